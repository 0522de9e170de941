/*
 * Disposes the main frame, then ends the process with status 0, so nothing after System.exit runs.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.dispose();
        System.exit(0);
    }

    ExitAction(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
