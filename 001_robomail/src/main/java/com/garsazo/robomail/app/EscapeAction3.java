package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This escape action is invoked once user presses the escape key.
 */
class EscapeAction3 extends AbstractAction {

  /** The contact dialog. */
  final ContactDialog2 dialog;

  /**
   * Instantiates a new escape action.
   *
   * @param aDialog
   *          the a dialog
   */
  EscapeAction3(final ContactDialog2 aDialog) {
    dialog = aDialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Same effect as the cancel listener: the dialog closes with accepted false, and nothing is
    // written to the database.
    dialog.accepted = false;
    dialog.dispose();
  }
}
