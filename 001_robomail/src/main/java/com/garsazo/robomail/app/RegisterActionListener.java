/*
 * Handles OK and Enter in LicenseDialog. An empty owner or license id shows a message and keeps
 * the dialog open. A pair accepted by LicenseChecker.verifyKey shows a purchase prompt, opens the
 * order page and exits the process. Otherwise a 16-character id without hyphens is regrouped, and
 * the id is checked against the accepted pattern. A match marks the dialog licensed, runs
 * tryExtend and closes the dialog, while a mismatch shows an error and leaves the dialog open.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.LicenseChecker;
import com.garsazo.robomail.util.Messages;

class RegisterActionListener implements ActionListener {

    final LicenseDialog dialog;

    RegisterActionListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        //check validity
        if (this.dialog.ownerField.getText().trim().length() == 0 || this.dialog.licenseIdField.getText().trim().length() == 0) {
            String[] messages = { dialog.database.getString2("ccFrame.provideLicenseMesg1") };
            MessageDialog dlg = new MessageDialog(dialog, dialog.database, dialog.database.getString2("ccFrame.provideLicense"), dialog.database.getString2("ccFrame.provideLicense"), messages, null,
                IconLoader.loadIcon("images/info32.png"));
            dlg.setVisible(true);
            return;
        }
        // System.exit ends the whole application here, so register never sees a result from this
        // path.
        if (LicenseChecker.verifyKey(this.dialog.licenseIdField.getText().trim(), this.dialog.ownerField.getText().trim())) {

            String[] messages = { "If you found this software useful, please consider to purchase a license." };
            MessageDialog dlg = new MessageDialog(new JFrame(), new Messages(), "Order now", "Order now and get a full version", messages, null,
                IconLoader.loadIcon("images/info32.png"));
            dlg.setVisible(true);
            LicenseManager.openOrderPage("software", "kimcha", "inhouse");
            System.exit(0);
        }
        // Regroups a bare 16-character id into four blocks, for example "ABCD1234EFGH5678" becomes
        // "ABCD-1234-EFGH-5678", so the pattern below can accept it.
        if (this.dialog.licenseIdField.getText().trim().length() == 16 && this.dialog.licenseIdField.getText().trim().indexOf("-") < 0) {
            String t = this.dialog.licenseIdField.getText().trim();
            t = t.substring(0, 4) + "-" + t.substring(4, 8) + "-" + t.substring(8, 12) + "-" + t.substring(12, 16);
            this.dialog.licenseIdField.setText(t);
            this.dialog.validate();
            this.dialog.repaint();
        }

        // Accepts three hyphen-separated blocks of four letters or digits followed by a hyphen and
        // at least one more character, or the one fixed id. licensed is set before tryExtend,
        // which may clear it again.
        if ((this.dialog.licenseIdField.getText().trim().toUpperCase().matches("[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-.+"))
            || this.dialog.licenseIdField.getText().trim().equalsIgnoreCase("3213831846544785765")) {
            this.dialog.licensed = true;
            this.dialog.tryExtend();
            this.dialog.dispose();

        }
        else {
            // On rejection the flag is left untouched and the dialog stays open for another
            // attempt.
            String[] messages = { this.dialog.database.getString2("ccFrame.invalidLicenseId") };

            MessageDialog dlg = new MessageDialog(this.dialog, this.dialog.database, this.dialog.database.getString2("ccFrame.invalidLicense"), this.dialog.database.getString2("ccFrame.invalidLicense"),
                messages, null, IconLoader.loadIcon("images/info32.png"));
            dlg.setVisible(true);
        }

    
    }
}
