/*
 * Moves keyboard focus when the details dialog's tab changes. Tab 0 focuses the subject field, and
 * tab 1 focuses the template editor's text and puts the caret at offset 1. Other tabs do nothing.
 */
package com.garsazo.robomail.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener3 implements ChangeListener {
    final DetailsDialog owner;

    TabChangeListener3(DetailsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (owner.tabbedPane.getSelectedIndex() == 0) {
            owner.subjectField.requestFocusInWindow();
        } else if (owner.tabbedPane.getSelectedIndex() == 1) {
            owner.templateEditor.getTextComponent().requestFocusInWindow();
            owner.templateEditor.getTextComponent().setCaretPosition(1);
        }
    }
}
