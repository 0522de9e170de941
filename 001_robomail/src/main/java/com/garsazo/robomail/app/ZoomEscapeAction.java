/*
 * Escape key action for the zoom dialog, bound in its constructor: it disposes the dialog without
 * saving and clears its dirty flag.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomEscapeAction extends AbstractAction {
  
  final ZoomDialog zoomDialog;
  
  ZoomEscapeAction(final ZoomDialog zoomDialog) {
    this.zoomDialog = zoomDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt) {
    // dispose zoom dialog without saving changes
    this.zoomDialog.dispose();
    this.zoomDialog.dirty = false;
  }
  
}
