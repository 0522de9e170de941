/*
 * Window-closing handler for the details dialog that stores its size and disposes it without
 * touching the saved flag.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DetailsWindowCloseListener extends WindowAdapter {
    final DetailsDialog owner;

    DetailsWindowCloseListener(DetailsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        owner.saveWindowSize();
        owner.dispose();
    }
}
