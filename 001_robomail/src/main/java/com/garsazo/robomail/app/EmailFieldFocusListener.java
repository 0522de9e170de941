package com.garsazo.robomail.app;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Focus listener for DetailsDialog to handle gaining focus for main TO: email text field.
 * When focus is gained, the text "email address ..." should be removed and text color set back to black.
 * In constructor, pass the email field.
 */
class EmailFieldFocusListener implements FocusListener
{
    /**
     * The enclosing DetailsDialog.
     */
    final DetailsDialog outer;
    /**
     * Reference to main TO: email text field.
     */
    private final JTextField emailField;

    /**
     * New Listener for DetailsDialog to handle gaining focus in main TO: email text field.
     * When focus is gained, the text "email address ..." should be removed and text color set back to black.
     * In constructor, pass the email field.
     */
    EmailFieldFocusListener(DetailsDialog outer, JTextField emailField)
    {
        this.outer = outer;
        this.emailField = emailField;
    }

    @Override public void focusGained(FocusEvent e)
    {
        // Only the exact placeholder text is cleared. Any other text, including a real address, is
        // left as is and keeps its colour.
        if (emailField.getText().equals("email address ..."))
        {
            emailField.setText("");
            emailField.setForeground(Color.BLACK);
        }
    }

    /**
     * The placeholder is not restored when focus leaves an empty field.
     */
    @Override public void focusLost(FocusEvent e)
    {
        // do nothing
    }
}
