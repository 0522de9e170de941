package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the contact dialog without saving.
 */
class CancelListener2 implements ActionListener {

  /** The dialog frame. */
  final ContactDialog2 dialog;

  /**
   * Instantiates a new cancel listener.
   *
   * @param aDialog
   *          the a dialog
   */
  CancelListener2(final ContactDialog2 aDialog) {
    dialog = aDialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Used by the cancel button and by Escape. The dialog closes with accepted false and the
    // database is not touched.
    dialog.accepted = false;
    dialog.dispose();
  }
}
