/*
 * Handles the zoom dialog's cancel button: it disposes the dialog without calling saveSettings and
 * clears the dirty flag, so none of the chosen values reaches the database.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomCancelListener implements ActionListener {
  
  final ZoomDialog zoomDialog;
  
  ZoomCancelListener(final ZoomDialog zoomDialog) {
    this.zoomDialog = zoomDialog;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    // dispose zoom dialog without saving changes
    this.zoomDialog.dispose();
    this.zoomDialog.dirty = false;
  }
  
}
