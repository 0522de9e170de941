package com.garsazo.robomail.util;

import javax.swing.JFrame;
import javax.swing.JWindow;

/**
 * Class to handle displaying the splash screen.
 */
public class SplashWindow extends JWindow {

    /**
     * Creates a new instance of SplashWindow.
     *
     */
    public SplashWindow (Messages messages,
                         JFrame initFrame,
                         JFrame mainFrame,
                         String windowState,
                         int mainFrameWidth,
                         int mainFrameHeight) {
        // subclass of JWindow
        super (initFrame);

        // create the runnable that removes the splash screen
        // and shows the main window.
        Runnable mainFrameFinalizer = new SplashDismisser (this, windowState,
            mainFrame, mainFrameWidth, mainFrameHeight);

        // now create the runnable that does all the work
        Runnable r = new SplashRunnable (this, mainFrameFinalizer,
            mainFrame, messages);

        // display the splash screen
        setVisible (true);
        new Thread (r, "SplashThread").start();
    }
}
