/*
 * Handles the cancel-list toolbar's add button. It opens the modal CancelEmailDialog. Only when
 * that dialog ends confirmed does it report how many addresses were entered and reload the panel's
 * list from file.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

class AddListener implements ActionListener {

    /**
     * The list panel. Its r field is the CancelListDialog, whose database supplies every message
     * text used here.
     */
    final CancelListPanel r;

    AddListener(CancelListPanel aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // bring up the add dialog.        
        CancelEmailDialog addDialog = new CancelEmailDialog(r.frame, this.r.r.database);

        // The dialog is modal, so this call returns only after save, cancel or Escape has disposed
        // it.
        addDialog.showDialog();

        // Only a save whose database commit succeeded sets confirmed, so failed saves and cancels
        // skip the message and reload.
        if (addDialog.getConfirmed() == true) {                             
            // display the number of addresses added.
            String[] msgString = { this.r.r.database.getString2("ccFrame.cancelEmailMesg1") + addDialog.getCount() + " " + r.r.database.getString2("ccFrame.cancelEmailMesg3")};                
            
            MessageDialog cancelDialog = new MessageDialog(r.frame, this.r.r.database, this.r.r.database.getString2("ccFrame.cancelEmail"), 
                    this.r.r.database.getString2("ccFrame.cancelEmail"), msgString, null, IconLoader.loadIcon("images/info32.png"));                
            
            cancelDialog.setVisible(true);     

            // Rereads the list file, so the entries stored by the save appear in sorted order.
            this.r.reloadList();
        }
    }
}
