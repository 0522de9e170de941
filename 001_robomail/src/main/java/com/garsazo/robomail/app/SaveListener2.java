package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;

/**
 * This listener is invoked when the save button is pressed.
 */
class SaveListener2 implements ActionListener {

  /** The contact frame calling listener */
  final ContactDialog2 dialog;

  /**
   * Instantiates a new save listener.
   *
   * @param aDialog
   *          the a dialog
   */
  SaveListener2(final ContactDialog2 aDialog) {
    dialog = aDialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    final EmailValidator emlVal = EmailValidator.getInstance();
    // If the email is rejected, the message is shown and the dialog stays open. Nothing is saved,
    // and accepted is left unchanged.
    if (!AppUtils.isValidEmail(emlVal, dialog.emailField.getText().trim())) {

      final String[] testEmailFailMesg = { dialog.database.getString2("settingsFrame.invalidEmail") };
      final MessageDialog msgFail = new MessageDialog(dialog.owner, dialog.database,
          dialog.database.getString2("addressBookFrame.addressBook"),
          dialog.database.getString2("addressBookFrame.addressBook"), testEmailFailMesg, null,
          IconLoader.loadIcon("images/info32.png"));

      msgFail.setVisible(true);
      return;
    }

    // A failed save has shown its error; the dialog stays open with the data typed in.
    if (!dialog.save()) {
      return;
    }

    // Set before dispose, so the flag is already in place when the modal showDialog call returns.
    dialog.accepted = true;
    dialog.dispose();
  }
}
