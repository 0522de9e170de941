package com.garsazo.robomail.util;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.data.AppConfig;

/**
 * <p>
 * Sets the Java look and feel of the application UI elements.
 *
 * <p>
 * The theme ({@code FLAT}, {@code DARK} or the OS-native LookAndFeel) and the
 * font zoom are read from the stored preferences. Outside macOS the
 * cross-platform LookAndFeel is selectable via the {@code USE_CROSSED_THEME}
 * preference.
 */
public class LookAndFeelSetup {

  public static void applyLookAndFeel() {

    try {
      // Open database, if possible
      Connection conn = DatabaseConnector.openDefaultConnection();

      // Load any customized font sizes or UI options
      AppConfig config;
      int curFontSize = 0;
      boolean useCrossedTheme;
      try {
      config = new AppConfig();
      config.setKeyName("ZOOM_FONT");
      config.load(conn);
      if (config.getKeyValue().length() > 0) {
        curFontSize = Integer.parseInt(config.getKeyValue());
      }
      config.setKeyName("USE_CROSSED_THEME");
      config.load(conn);
      useCrossedTheme = config.getKeyValue().equalsIgnoreCase("true");

      // Check if user set a theme
      config.setKeyName("THEME");
      config.load(conn);
      if (config.getKeyValue().length() > 0) {
        MainFrame.theme = config.getKeyValue();
      }
      } finally {
        conn.close();
      }


      if (AppUtils.isMac()) {
        // Move the menubar from each frame into the single macOS global
        // menubar at the top of the screen.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        // Set the name shown for the application menu.
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", "RoboMail");

        if (MainFrame.theme.equals("FLAT")) {
          UIManager.setLookAndFeel(new FlatLightLaf());
          overrideFonts(new javax.swing.plaf.FontUIResource(new javax.swing.JLabel().getFont().getFontName(),
            Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        } else if (MainFrame.theme.equals("DARK")) {
          UIManager.setLookAndFeel(new FlatDarkLaf());
          overrideFonts(new javax.swing.plaf.FontUIResource(new javax.swing.JLabel().getFont().getFontName(),
            Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        } else {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          overrideFonts(new FontUIResource("Dialog", Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        }
        UIManager.put("ProgressBarUI", "javax.swing.plaf.metal.MetalProgressBarUI");
        UIManager.put("ProgressBar.background", AppUtils.parseHexColor("#CACACA"));
        UIManager.put("ProgressBar.foreground", AppUtils.parseHexColor("#B2E6FC"));
        UIManager.put("ProgressBar.selectionBackground", Color.BLACK);
        UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
        // Tint disabled and inactive text fields gray.
        UIManager.put("TextField.disabledBackground", AppUtils.parseHexColor("#E3E3E3"));
        UIManager.put("TextField.inactiveBackground", AppUtils.parseHexColor("#E3E3E3"));
      } else if (useCrossedTheme) {
        // Check if user prefers cross-platform LAF even if OS supports it
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        overrideFonts(new FontUIResource("Dialog", Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
      } else {
        if (MainFrame.theme.equals("FLAT")) {
          UIManager.setLookAndFeel(new FlatLightLaf());
          overrideFonts(new javax.swing.plaf.FontUIResource(new javax.swing.JLabel().getFont().getFontName(),
            Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        } else if (MainFrame.theme.equals("DARK")) {
          UIManager.setLookAndFeel(new FlatDarkLaf());
          overrideFonts(new javax.swing.plaf.FontUIResource(new javax.swing.JLabel().getFont().getFontName(),
            Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        } else {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          overrideFonts(new FontUIResource("Dialog", Font.PLAIN, AppUtils.scaleByPercent(12, curFontSize)));
        }
      }

      ThemeColors.applyTheme();
    } catch (Exception e) {
      System.out.println("Error setting native LAF: " + e);
    }


  }




  /**
   * Global override of the specified font to all default UIManager entries.
   * Using this method causes all fonts in the user interface to use the font
   * specified.
   *
   * @param fontRes The font to override defaults system wide
   */
  public static void overrideFonts(javax.swing.plaf.FontUIResource fontRes) {
    java.util.Enumeration keys = UIManager.getDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);
      if (value != null && value instanceof javax.swing.plaf.FontUIResource) {
        UIManager.put(key, fontRes);
      }
    }
  }
}
