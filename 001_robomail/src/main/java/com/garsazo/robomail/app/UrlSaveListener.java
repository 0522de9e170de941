/*
 * Handles the URL dialog's save button. With non-blank text it calls readUrl to store the trimmed
 * URL and confirm, then disposes the dialog. Blank text leaves the dialog open and unchanged.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlSaveListener implements ActionListener {
  
  final UrlDialog urlDialog;
  
  UrlSaveListener(final UrlDialog urlDialog) {
    this.urlDialog = urlDialog;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    if (this.urlDialog.urlField.getText().trim().length() > 0) {
      
      this.urlDialog.readUrl();
      
      // dispose dialog after pressing save
      this.urlDialog.confirmed = true;
      this.urlDialog.dispose();
    }
  }
  
}
