/*
 * Cancel handler for the details dialog. It clears the saved flag, stores the window size, then
 * disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsCancelListener implements ActionListener {
    final DetailsDialog owner;

    DetailsCancelListener(DetailsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent l) {
        owner.saved = false;
        owner.saveWindowSize();
        owner.dispose();
    }
}
