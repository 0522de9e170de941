/*
 * Escape key action for the URL dialog: it marks the dialog as not confirmed and disposes it, so
 * callers see isConfirmed return false.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UrlEscapeAction extends AbstractAction {
  
  final UrlDialog urlDialog;
  
  UrlEscapeAction(final UrlDialog urlDialog) {
    this.urlDialog = urlDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // dismiss dialog after pressing escape
    this.urlDialog.confirmed = false;
    this.urlDialog.dispose();
  }
  
}
