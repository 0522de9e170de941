/*
 * Ends the splash phase on the event dispatch thread. It hides the splash, shows the main frame
 * either maximized or at the given size, and then disposes the splash.
 */
package com.garsazo.robomail.util;

import java.awt.Frame;

import javax.swing.JFrame;

class SplashDismisser implements Runnable {
    final SplashWindow splash;
    private final String windowState;
    private final JFrame frame;
    private final int width;
    private final int height;

    SplashDismisser (SplashWindow splash, String windowState,
        JFrame frame, int width, int height) {
        this.splash = splash;
        this.windowState = windowState;
        this.frame = frame;
        this.width = width;
        this.height = height;
    }

    public void run() {
        splash.setVisible(false);
        if (windowState.equalsIgnoreCase("MAX")) {
            frame.setExtendedState (Frame.MAXIMIZED_BOTH);
        }
        frame.setVisible(true);

        // Size is applied only when both values are positive. Unless the frame is maximized it is
        // also centered: a frame 800 wide on a 1920-wide screen gets x = 560.
        if (width > 0 && height > 0) {
            frame.setSize (width, height);

            if (!windowState.equalsIgnoreCase("MAX")) {
                frame.setLocation (
                    splash.getToolkit().getScreenSize().width/2 - frame.getWidth()/2,
                    splash.getToolkit().getScreenSize().height/2 - frame.getHeight()/2);
            }
        }

        splash.dispose();
    }
}
