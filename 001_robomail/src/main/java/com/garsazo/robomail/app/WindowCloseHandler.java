/*
 * Hides the main frame on window close without disposing it, so a tray double-click can show it
 * again.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
    @Override
    public void windowClosing(final WindowEvent e) {
        this.owner.setVisible(false);
    }

    WindowCloseHandler(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
