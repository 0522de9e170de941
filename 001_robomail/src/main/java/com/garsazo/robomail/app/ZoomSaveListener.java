/*
 * Handles the zoom dialog's save button. It stores all settings through saveSettings, shows a
 * message box with the localized restart text under the zoom title, and finally disposes the zoom
 * dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

class ZoomSaveListener implements ActionListener {
  
  final ZoomDialog zoomDialog;
  
  ZoomSaveListener(final ZoomDialog zoomDialog) {
    this.zoomDialog = zoomDialog;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    // Saving runs first, so the restart notice appears even when saveSettings has only printed an
    // error.
    this.zoomDialog.saveSettings();
    
    // inform user to restart program
    MessageDialog messageDialog;
    String[] messageStrings = new String[] {
        zoomDialog.resources.getString2("zoomFrame.restart")
    };
    messageDialog = new MessageDialog(zoomDialog.owner, zoomDialog.resources,
        zoomDialog.resources.getString2("zoomFrame.zoom"),
        zoomDialog.resources.getString2("zoomFrame.zoom"), messageStrings, null,
        IconLoader.loadIcon("images/info32.png"));
    messageDialog.setVisible(true);
    
    this.zoomDialog.dispose();
  }
}
