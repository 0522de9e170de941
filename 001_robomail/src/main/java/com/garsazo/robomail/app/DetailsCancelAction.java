/*
 * Swing action that abandons the details dialog: it clears the saved flag, stores the window size,
 * then disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DetailsCancelAction extends AbstractAction {
    final DetailsDialog owner;

    DetailsCancelAction(DetailsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent l) {
        owner.saved = false;
        owner.saveWindowSize();
        owner.dispose();
    }
}
