/*
 * Handles the URL dialog's cancel button: it clears the confirmed flag, so isConfirmed returns
 * false to the caller, then disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlCancelListener implements ActionListener {
  
  final UrlDialog urlDialog;
  
  UrlCancelListener(final UrlDialog urlDialog) {
    this.urlDialog = urlDialog;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    // dismiss dialog after pressing cancel
    this.urlDialog.confirmed = false;
    this.urlDialog.dispose();
  }
  
}
