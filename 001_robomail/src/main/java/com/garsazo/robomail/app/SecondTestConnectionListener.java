/*
 * Tests the smtp2 server settings through MailAccountChecker.checkSmtp, using the host, port,
 * smtp2ConnectionTypeName and credentials from the dialog. Success or failure is shown in a
 * message dialog titled with the test-connection text. The wait cursor is set first and restored
 * only after setVisible on that dialog returns.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.MailAccountChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondTestConnectionListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Action event for testing SMTP settings.
     */
    SecondTestConnectionListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        MailAccountChecker checker = new MailAccountChecker();
        String[] message = null;
        // The port is passed as a string by concatenating the spinner value, and the password's
        // char array is copied into a String for the checker.
        if (checker.checkSmtp(owner.smtp2HostField.getText(), "" + owner.smtp2PortSpinner.getValue(), owner.smtp2ConnectionTypeName, 
               owner.smtp2UsernameField.getText(), new String(owner.smtp2PasswordField.getPassword()))) {
            message = new String[] {owner.messages.getString("emailTrackFrame.success")};
        } else {
            String msg = owner.messages.getString("emailTrackFrame.failure");
            // The failure text gets the checker's last error in parentheses when there is one, as
            // in "failure text (error text)"; an empty error leaves the plain failure text.
            if (checker.getLastError().length() > 0) msg += " (" + checker.getLastError() + ")";
            message = new String[] {msg};
        }
        MessageDialog mDialog = new MessageDialog(owner.parentFrame, owner.messages, owner.messages.getString("button.testConnection"),
           owner.messages.getString("button.testConnection"), message, null, IconLoader.loadIcon("images/info32.png"));
        mDialog.setVisible(true);
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }       
    
}
