package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.BrowserLauncher;

/**
 * Action listener that opens a stored URL in the default web browser.
 */
class OpenStoredUrlAction implements ActionListener {

    /**
     * Set once in the constructor; each action event opens this same value.
     */
    private final String link;

    OpenStoredUrlAction(final MainFrame mainFrame, final String s) {
        this.owner = mainFrame;
        this.link = s;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        BrowserLauncher.openLocation(this.link);
    }

    final MainFrame owner;
}
