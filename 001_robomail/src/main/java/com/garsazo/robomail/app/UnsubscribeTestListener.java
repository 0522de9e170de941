/*
 * Tests the unsubscribe mailbox through MailAccountChecker.checkPop3, using the host, port, SSL
 * checkbox state and credentials from the dialog. The result is reported with the unsubFrame
 * success or failure texts in a message dialog. The wait cursor stays until setVisible on that
 * dialog returns.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.MailAccountChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnsubscribeTestListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Action event for testing POP3 settings.
     */
    UnsubscribeTestListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        MailAccountChecker checker = new MailAccountChecker();
        String[] message = null;
        // The port goes in as a string built from the spinner value. SSL is passed as the
        // checkbox's boolean, unlike the SMTP tests, which pass a connection type name.
        if (checker.checkPop3(owner.unsubscribePop3HostField.getText(), "" + owner.unsubscribePortSpinner.getValue(), 
           owner.unsubscribeSslCheck.isSelected(), owner.unsubscribeUsernameField.getText(), new String(owner.unsubscribePasswordField.getPassword()))) {
            message = new String[] {owner.messages.getString("unsubFrame.success")};
        } else {
            String msg = owner.messages.getString("unsubFrame.failure");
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
