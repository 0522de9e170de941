/*
 * Closes the About dialog, then runs checkForUpdates on the frame, which must be a MainFrame or
 * the cast throws ClassCastException.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CloseDialogAction implements ActionListener {

    private final JFrame frame;

    CloseDialogAction(final AboutDialog aboutDialog, final JFrame jFrame) {
        this.owner = aboutDialog;
        this.frame = jFrame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.dispose();
        ((MainFrame) this.frame).checkForUpdates();
    }

    final AboutDialog owner;
}
