package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action listener for dealing with the button for applying changes.
 */
class ColumnSaveListener implements ActionListener {

    final ColumnOptionDialog dialog;

    ColumnSaveListener(ColumnOptionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The save runs before confirmed is set, so a caller that sees true knows saveSelections
        // has already run.
        dialog.saveSelections();
        dialog.confirmed = true;
        dialog.dispose();
    }
}
