/*
 * Finds an address typed in a search field within the details dialog's email list. On the field's
 * action it compares the trimmed text against each shown entry. It selects and scrolls to the
 * first exact match, or else shows an information message naming the address.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;

import com.garsazo.robomail.util.IconLoader;

class AddressSearchListener implements ActionListener {
    final DetailsDialog owner;
    
    private final JTextField searchField;
    private final ArrayList addressList;
    
    AddressSearchListener(DetailsDialog dialog, JTextField field, ArrayList list) {
        owner = dialog;
        searchField = field;
        addressList = list;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // Nothing happens for blank input or when the field holds the fixed text "email address
        // ...", so no message appears in those cases.
        if (searchField.getText().trim().length() <= 0 || searchField.getText().equals("email address ...")) return;
        
        boolean found = false;
        // The shown list is searched, so addresses added or removed since the dialog opened count.
        int index = -1;
        // Collections.list copies the model's enumeration into a list, and index counts entries in
        // step with the JList rows.
        Iterator it = java.util.Collections.list(owner.emailListModel.elements()).iterator();
        while (it.hasNext()) {
            index++;
            String ad = (String)it.next();
            // The comparison is exact and case-sensitive. The break keeps the first match selected
            // when an address appears twice.
            if (ad.equals(searchField.getText().trim())) {
                owner.emailList.setSelectedIndex(index);
                owner.emailList.ensureIndexIsVisible(index);
                found = true;
                break;
            }
        }
        if (!found) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("addressBookFrame.noEmailFound") + " " + searchField.getText().trim();
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("addressBookFrame.email"),
                owner.database.getString2("addressBookFrame.email"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
        }
    }
}
