/*
 * Lets a key binding press a button: doClick fires the button's listeners just as a mouse click
 * would.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ButtonClickAction extends AbstractAction {

    private JButton button;

    public ButtonClickAction(JButton button) {
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        button.doClick();
    }
}
