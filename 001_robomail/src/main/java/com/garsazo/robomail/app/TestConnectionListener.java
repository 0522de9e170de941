/*
 * Tests the smtp server settings through MailAccountChecker.checkSmtp, using the host, port,
 * smtpConnectionTypeName and credentials from the dialog. Success or failure is shown in a message
 * dialog titled with the test-connection text. The wait cursor stays until setVisible on that
 * dialog returns.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.MailAccountChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestConnectionListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Action event for testing SMTP settings.
     */
    TestConnectionListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        MailAccountChecker checker = new MailAccountChecker();
        String[] message = null;
        // The port is passed as a string by concatenating the spinner value, and the password's
        // char array is copied into a String.
        if (checker.checkSmtp(owner.smtpHostField.getText(), "" + owner.smtpPortSpinner.getValue(), owner.smtpConnectionTypeName, 
               owner.smtpUsernameField.getText(), new String(owner.smtpPasswordField.getPassword()))) {
            message = new String[] {owner.messages.getString("emailTrackFrame.success")};
        } else {
            String msg = owner.messages.getString("emailTrackFrame.failure");
            // The checker's last error is added in parentheses only when it is non-empty, as in
            // "failure text (error text)".
            if (checker.getLastError().length() > 0) msg += " (" + checker.getLastError() + ")";
            message = new String[] {msg};
        }
        MessageDialog mDialog = new MessageDialog(owner.parentFrame, owner.messages, owner.messages.getString("button.testConnection"),
           owner.messages.getString("button.testConnection"), message, null, IconLoader.loadIcon("images/info32.png"));
        mDialog.setVisible(true);
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }       
    
}
