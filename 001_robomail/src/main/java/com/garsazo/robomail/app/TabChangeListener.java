package com.garsazo.robomail.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the focus to the first field of the selected tab.
 */
class TabChangeListener implements ChangeListener {

  /** The contact dialog. */
  final ContactDialog2 dialog;

  /**
   * Instantiates a new tab change listener.
   *
   * @param aDialog
   *          the a dialog
   */
  TabChangeListener(final ContactDialog2 aDialog) {
    dialog = aDialog;
  }

  @Override
  public void stateChanged(final ChangeEvent arg0) {

    // Index 0 is the name, contacts and address tab, and index 1 is the additional information
    // tab. This follows the addTab order in showDialog.
    if (dialog.tabbedPane.getSelectedIndex() == 0) {
      dialog.firstNameField.requestFocusInWindow();
    } else if (dialog.tabbedPane.getSelectedIndex() == 1) {
      dialog.extra1Field.requestFocusInWindow();
    }
  }
}
