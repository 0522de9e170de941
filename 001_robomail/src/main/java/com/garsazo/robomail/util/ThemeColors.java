/*
 * Static color palette that applyTheme fills from MainFrame.theme. The fields stay null until
 * applyTheme is called, and MainFrame.theme must be non-null when it is.
 */
package com.garsazo.robomail.util;

import java.awt.Color;

import com.garsazo.robomail.app.MainFrame;

public class ThemeColors
{
  public static Color background;
  public static Color foreground;
  public static Color secondary;
  public static Color secondaryForeground;
  public static Color accent;
  public static Color accentForeground;
  public static Color alert;

  public static
    void applyTheme()
  {
      // The alert color is the same for every theme.
      alert = AppUtils.parseHexColor("#f10500");

      // DARK uses grey background and secondary colors, while FLAT and any other value get the
      // same light colors. Theme names are matched case-sensitively, so "dark" falls through to
      // the last branch.
      if (MainFrame.theme.equals ("DARK")) {
          background = AppUtils.parseHexColor ("#9D9D9D");
          foreground = Color.BLACK;
          secondary = AppUtils.parseHexColor ("#B1B1B1");
          secondaryForeground = Color.BLACK;
          accent = AppUtils.parseHexColor ("#3F8CCA");
          accentForeground = Color.BLACK;
      } else if (MainFrame.theme.equals ("FLAT")) {
          background = AppUtils.parseHexColor ("#ECECEC");
          foreground = Color.BLACK;
          secondary = Color.WHITE;
          secondaryForeground = Color.BLACK;
          accent = AppUtils.parseHexColor ("#3F8CCA");
          accentForeground = Color.BLACK;
      } else {
          background = AppUtils.parseHexColor ("#ECECEC");
          foreground = Color.BLACK;
          secondary = Color.WHITE;
          secondaryForeground = Color.BLACK;
          accent = AppUtils.parseHexColor ("#3F8CCA");
          accentForeground = Color.BLACK;
      }
  }
}
