/*
 * Checks a mail tracking endpoint built from the URL typed in the settings dialog. The URL is
 * normalized to a mailtrack.php path, and a CREATE command is sent. Only if that answers DONE is a
 * TEST command sent, which must answer TRUE. The wait cursor is held during both requests, and the
 * outcome is shown in a message dialog that differs only in its message key.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.HttpFetcher;
import com.garsazo.robomail.util.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

class EmailTrackTestListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Action event for when the test button is pressed.
     */
    EmailTrackTestListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        String host = "";
        boolean secure = false;
        String trackUrl = owner.trackUrlField.getText().trim();
        if (trackUrl.endsWith("mailtrack.php")) {
            host = trackUrl;
        } else if (trackUrl.endsWith("/")) {
            host = trackUrl + "mailtrack.php";
        } else {
            host = trackUrl + "/mailtrack.php";
        }
        if (host.startsWith("https://")) secure = true;
        host = host.replace("http://", ""); 
        host = host.replace("https://", ""); 
        String result = "";
        boolean valid = false;
        HashMap params = new HashMap();
        params.put("cmd", "CREATE");
        try {
            result = HttpFetcher.fetch(host, params, secure);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result.trim().equals("DONE")) {
            params = new HashMap();
            params.put("cmd", "TEST");
            try {
                result = HttpFetcher.fetch(host, params, secure);
                if (result.trim().equals("TRUE")) {
                    valid = true;
                } else {
                    valid = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                valid = false;
            }
        }
        // The cursor is restored before the result dialog opens, so it is not left waiting while
        // the dialog is shown.
        owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        if (valid) {
            String[] message = new String[] {owner.messages.getString("emailTrackFrame.success")};
            MessageDialog mDialog = new MessageDialog(owner.parentFrame, owner.messages, owner.messages.getString("emailTrackFrame.emailTrack"),
              owner.messages.getString("emailTrackFrame.emailTrack"), message, null, IconLoader.loadIcon("images/info32.png"));
            mDialog.setVisible(true);
        } else {
            String[] message = new String[] {owner.messages.getString("emailTrackFrame.failure")};
            MessageDialog mDialog = new MessageDialog(owner.parentFrame, owner.messages, owner.messages.getString("emailTrackFrame.emailTrack"),
              owner.messages.getString("emailTrackFrame.emailTrack"), message, null, IconLoader.loadIcon("images/info32.png"));
            mDialog.setVisible(true);
        }
    }
}
