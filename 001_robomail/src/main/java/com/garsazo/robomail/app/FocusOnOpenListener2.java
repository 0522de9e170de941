package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
  * Requests focus for the given button when the window is opened.
  */

class FocusOnOpenListener2 extends WindowAdapter {

    final AboutDialog owner;

    private final JButton button;

    FocusOnOpenListener2(AboutDialog owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }


    /**
     * Focus is requested only on open, since a button in a window not yet shown can't take focus.
     */
    public void windowOpened(WindowEvent e) {
        button.requestFocus();
    }

}
