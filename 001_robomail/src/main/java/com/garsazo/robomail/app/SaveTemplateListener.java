/*
 * Writes the current template details, then opens an address group dialog for that template. If
 * the user confirms, the email list is rebuilt from the stored send records for the template id.
 * Any exception is printed and reported in a message over the parent frame.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.IconLoader;

class SaveTemplateListener implements ActionListener {
    final DetailsDialog owner;

    SaveTemplateListener(DetailsDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent l) {
        // The connection stays open while the modal group dialog is shown, and try-with-resources
        // closes it afterwards, also on failure.
        try (Connection conn = DatabaseConnector.openDefaultConnection()) {
           // update then save run before the dialog opens, on the same connection that the reload
           // later reads from.
           owner.emailDetails.update(conn);
           owner.emailDetails.save(conn);
           
           AddressGroupDialog dialog = new AddressGroupDialog(owner, owner.database, owner.emailDetails);
           dialog.display();
           if (dialog.isConfirmed()) {
               // The list is cleared and refilled, not merged, so it mirrors the stored records
               // for this template id.
               owner.emailListModel.removeAllElements(); 
               ArrayList<String> emailContents = SendRecord.findEmailsByTemplateId(conn, owner.emailDetails.getId());
               Iterator<String> it = emailContents.iterator();
               while (it.hasNext()) {
                   owner.emailListModel.addElement(it.next());
               }
               // The delete button is only enabled here. An empty result leaves it as it was.
               if (owner.emailListModel.size() > 0) {
                   owner.deleteButton.setEnabled(true);
               }
           }
           
        }
        catch (Exception ex) {
           ex.printStackTrace();
           String[] str = new String[1];
           str[0] = owner.database.getString2("detailsFrame.saveTemplate");
           MessageDialog dialog = new MessageDialog(owner.parentFrame, owner.database, owner.database.getString2("detailsFrame.emailTemplate"),
                owner.database.getString2("detailsFrame.emailTemplate"), str, null, IconLoader.loadIcon("images/info32.png"));
           dialog.setVisible(true);
        }
    }
}
