/*
 * Turns the selected index of the given combo box into the owner's smtpChoice string, so the combo
 * items must stay in this order: 0 SMTP_1, 1 SMTP_2, 2 SMTP_RANDOM, 3 SMTP_TURNS, 4 SMTP_BUILTIN.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class SmtpProfileListener implements ItemListener {
    final SettingsDialog owner;
    private final JComboBox comboBox;
    
    /**
     * Updates the selected profile to use.
     */
    SmtpProfileListener(final SettingsDialog owner, final JComboBox comboBox) {
        this.owner = owner;
        this.comboBox = comboBox;
    }
    
    // Listens to the default choice of mail server combo box.
    public void itemStateChanged(ItemEvent e) {
        switch (comboBox.getSelectedIndex()) {
            case 0:
                owner.smtpChoice = "SMTP_1";
                break;
            case 1:
                owner.smtpChoice = "SMTP_2";
                break;
            case 2:
                owner.smtpChoice = "SMTP_RANDOM";
                break;
            case 3:
                owner.smtpChoice = "SMTP_TURNS";
                break;
            case 4:
                owner.smtpChoice = "SMTP_BUILTIN";
                break;
            // Any other index, including -1 when nothing is selected, falls back to SMTP_1, so
            // smtpChoice holds one of the five names after every event.
            default:
                owner.smtpChoice = "SMTP_1";
                break;
                
        }
    }
}
