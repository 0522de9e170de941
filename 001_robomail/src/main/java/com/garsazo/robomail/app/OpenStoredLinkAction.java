package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.BrowserLauncher;

/**
 * Action listener that opens a stored link in the default web browser.
 */
class OpenStoredLinkAction implements ActionListener {

    /**
     * Fixed at construction, so every click opens this same location.
     */
    private final String link;

    OpenStoredLinkAction(final MainFrame mainFrame, final String s) {
        this.owner = mainFrame;
        this.link = s;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        BrowserLauncher.openLocation(this.link);
    }

    final MainFrame owner;
}
