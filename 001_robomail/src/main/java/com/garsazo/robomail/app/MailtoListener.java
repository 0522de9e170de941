package com.garsazo.robomail.app;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens the mail client for the email address entered in the dialog.
 */
class MailtoListener implements ActionListener {

  /** The enclosing dialog. */
  final ContactDialog2 dialog;

  /**
   * This constructor defines the form from which this action listener is created.
   *
   * @param aDialog
   *          The original form where this action listener was called
   */
  MailtoListener(final ContactDialog2 aDialog) {

    /* set enclosing dialog for easy access */
    dialog = aDialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    try {
      // A blank or whitespace-only address does nothing. Otherwise the trimmed address is opened
      // in the system mail client through a mailto URI.
      if (dialog.emailField.getText().trim().length() > 0) {
        final String tOEmail = dialog.emailField.getText().trim();
        final Desktop dtp = Desktop.getDesktop();
        dtp.mail(new URI("mailto", tOEmail, null));
      }

    } catch (final IOException | URISyntaxException e1) {
      // A failure to launch the mail client is only printed, and the dialog stays open.
      e1.printStackTrace();
    }

  }
}
