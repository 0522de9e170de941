/*
 * Shows the About dialog when the macOS application menu's About item is chosen, passing the frame
 * and messages given at construction to a new dialog for each request.
 */
package com.garsazo.robomail.util;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;

import javax.swing.JFrame;

import com.garsazo.robomail.app.AboutDialog;

/**
 * <p>
 * Platform "About" menu item (RoboMail → About on macOS app menu).
 */
class MacAboutHandler implements AboutHandler {

    private final JFrame frame;
    private final Messages messages;

    MacAboutHandler(JFrame frame, Messages messages) {
        this.frame = frame;
        this.messages = messages;
    }

    @Override
    public void handleAbout(AboutEvent event) {
        // The dialog is rebuilt on every About event and uses the 32x32 icon path shared with
        // getAppIcons.
        AboutDialog aboutDlg = new AboutDialog(frame, messages, IconLoader.loadIcon("images/icon_32x32.png"));
        aboutDlg.setVisible(true);
    }

}
