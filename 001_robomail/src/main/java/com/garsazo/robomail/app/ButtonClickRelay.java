/*
 * Forwards any action event to one fixed button by calling doClick, so that button's own listeners
 * run as if it had been pressed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickRelay implements ActionListener {
    final DetailsDialog owner;
    private final JButton button;

    ButtonClickRelay(DetailsDialog dialog, JButton button) {
        owner = dialog;
        this.button = button;
    }
    
    @Override
    public void actionPerformed(ActionEvent l) {
        button.doClick();
    }
}
