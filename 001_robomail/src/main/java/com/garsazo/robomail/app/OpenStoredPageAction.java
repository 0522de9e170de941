/*
 * Opens the link fixed at construction through BrowserLauncher.openLocation each time the action
 * fires, so every click reuses the same stored string.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.BrowserLauncher;

class OpenStoredPageAction implements ActionListener {

    private final String link;

    OpenStoredPageAction(final MainFrame mainFrame, final String s) {
        this.owner = mainFrame;
        this.link = s;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        BrowserLauncher.openLocation(this.link);
    }

    final MainFrame owner;
}
