/*
 * Keeps the disk id field in step with the license id the user types. The field is enabled only
 * while the id ends with "-" followed by the last BuildInfo.slotOrder[2] characters of the
 * encrypted hardware id, in upper case. Otherwise the field is cleared and disabled.
 */
package com.garsazo.robomail.app;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.garsazo.robomail.util.BuildInfo;

class LicenseIdDocumentListener implements DocumentListener {

    final LicenseDialog dialog;

    LicenseIdDocumentListener(LicenseDialog dialog, String hardwareId) {
        this.dialog = dialog;
        this.hardwareId = hardwareId;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateDiskIdState();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateDiskIdState();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateDiskIdState();
    }

    private void updateDiskIdState() {

        // Example: if hardwareId ends "x9Qa" and slotOrder[2] is 4, any id ending "-X9QA" enables
        // the field.
        if (this.dialog.licenseIdField.getText().endsWith("-" + hardwareId.substring(hardwareId.length() - BuildInfo.slotOrder[2]).toUpperCase())) {
            this.dialog.diskIdField.setEnabled(true);
        }
        else {
            // Clearing the text on disable means register cannot take the offline disk-id path
            // with a leftover value.
            this.dialog.diskIdField.setText("");
            this.dialog.diskIdField.setEnabled(false);
        }

    }

    private final String hardwareId;
}
