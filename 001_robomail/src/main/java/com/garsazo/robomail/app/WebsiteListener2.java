package com.garsazo.robomail.app;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens the website entered in the dialog in the browser.
 */
class WebsiteListener2 implements ActionListener {

  /** The dialog frame. */
  final ContactDialog2 dialog;

  /**
   * Instantiates a new website listener.
   *
   * @param aDialog
   *          the a dialog
   */
  WebsiteListener2(final ContactDialog2 aDialog) {
    dialog = aDialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    try {
      if (dialog.websiteField.getText().trim().length() > 0) {
        String ws = dialog.websiteField.getText().trim();

        if (!ws.toLowerCase().startsWith("http")) {
          ws = "http://" + ws;
        }

        final Desktop dtp = Desktop.getDesktop();
        // new URI throws URISyntaxException for text that is not a valid URI, such as text with
        // spaces. That exception is only printed.
        dtp.browse(new URI(ws));
      }

    } catch (final IOException e1) {
      e1.printStackTrace();
    } catch (final URISyntaxException e1) {
      e1.printStackTrace();
    }

  }
}
