/*
 * Thread that, once started, shows a borderless always-on-top window with an icon beside an
 * enlarged message. The window is placed relative to the owning frame or dialog, stays up for
 * displayMillis and is then disposed. The build, show, wait and dispose steps all run inside
 * run(). A Thread can be started only once, so each instance shows its message once.
 */
package com.garsazo.robomail.util;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A class to display a simple message dialog with no user-interaction
 */
public class MessageSplash extends Thread {

    JWindow window = new JWindow();
    String message;
    JFrame frame;
    JDialog dialog;
    /**
     * Time in milliseconds before the window is disposed.
     */
    int displayMillis = 2000;
    JLabel label;
    /**
     * Points added to the label's default font size, so a default size of 12 becomes 19.
     */
    int fontGrowth = 7;
    ImageIcon icon;

    public MessageSplash (JDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    public MessageSplash (JFrame frame, String message) {
        this.frame = frame;
        this.message = message;
    }

    public void run() {
        try {

            JPanel panel = new JPanel();
            panel.setBorder (new CompoundBorder (
                new LineBorder (AppUtils.parseHexColor ("#BBBBBB")),
                new EmptyBorder (10,15,10,15)));

            label = new JLabel (message);
            label.setFont (
                new Font (label.getFont().getName(), Font.PLAIN,
                          label.getFont().getSize() + fontGrowth));

            // If the icon field is left null, the default info image is shown.
            if (icon == null)
                panel.add (new
                    JLabel (IconLoader.loadIcon ("images/info32.png")));
            else
                panel.add (new JLabel (icon));

            panel.add (Box.createHorizontalStrut(5));
            panel.add (label);

            window.getContentPane().add (panel, BorderLayout.CENTER);
            window.pack();

            // The frame wins when both are set. With neither set, the window keeps its default
            // location.
            if (frame != null) window.setLocationRelativeTo (frame);
            else if (dialog != null) window.setLocationRelativeTo (dialog);
            window.setAlwaysOnTop (true);
            window.setVisible (true);

            Thread.sleep (displayMillis);

            window.dispose();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
