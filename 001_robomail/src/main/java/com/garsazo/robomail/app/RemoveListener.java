package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.DatabaseException;

/**
 * Removes the selected addresses after a yes/no confirmation.
 */
class RemoveListener implements ActionListener {

    final CancelListPanel r;

    RemoveListener(CancelListPanel aThis) {
        this.r = aThis;           
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // nothing to remove when no addresses are selected.       
        if (this.r.r.selectedEmails == null || this.r.r.selectedEmails.size() < 1) {
            // The guard also covers a null selection, which holds until the list is first clicked.
            return;
        }

        // bring up the confirm dialog.
        ConfirmDialog confirmDlg = new ConfirmDialog(r.frame, this.r.r.database, 
                this.r.r.database.getString2("cancelEmailFrame.removeConfirm"), 
                this.r.r.database.getString2("ccFrame.confirmation"));

        // Any response other than YES_OPTION removes nothing.
        int response = confirmDlg.showDialog();

        // if the user agreed, then remove the selected addresses
        if (response == JOptionPane.YES_OPTION) {
            // iterate through the list and remove each item.
            for (int x = 0; x < this.r.r.selectedEmails.size(); x++) {
                // A failed removal is printed and the loop carries on with the next address; the
                // list is reloaded either way.
                try {
                    // delete each email
                    SentRecord.removeEmail(this.r.r.selectedEmails.get(x).toString());
                } catch (DatabaseException err) {
                    err.printStackTrace();
                }
            }

            this.r.reloadList();                
        }   
    }
}
