/*
 * Loads an icon from the classpath under /com/garsazo/robomail/support/ and scales it with
 * AppUtils.scaleIcon, returning null when the resource is missing.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.MainFrame;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Load application icons
 */
public class IconLoader {

    public static ImageIcon loadIcon(String name) {

        ImageIcon icon = null;

        if ((MainFrame.theme.equals("FLAT") || MainFrame.theme.equals("DARK")) && name.startsWith("images/")) {
            // substring(7) drops the seven-character "images/" prefix, so images/help24.png
            // becomes flatimages/help24.png under the FLAT or DARK theme.
            name = "flatimages/" + name.substring(7);
        }

        URL url = IconLoader.class.getResource("/com/garsazo/robomail/support/" + name);
        if (url != null) {

            icon = AppUtils.scaleIcon(new ImageIcon(url));
        }

        return icon;
    }
}
