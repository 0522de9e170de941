/*
 * Appends a placeholder token for the field chosen in a combo box to the end of the details
 * dialog's subject text. Each supported label maps to a lowercase ${...} token, such as "Phone" to
 * ${phone}. Choosing "Full Name" while the subject is "Hello " leaves "Hello ${name}". A label
 * that matches no branch changes nothing.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class InsertFieldListener implements ActionListener {
    final DetailsDialog owner; 
    
    /**
     * Items are compared as English label strings, so relabelled or translated entries would match
     * no branch.
     */
    private final JComboBox fieldChooser;
    
    /**
     * The combo box is fixed at construction, and the listener only reads its current selection.
     */
    InsertFieldListener(DetailsDialog dialog, JComboBox cb) {
        owner = dialog;
        fieldChooser = cb;
    }
    
    /**
     * The token always goes at the end of the subject, not at the caret. Each selection appends
     * again, so choosing the same label twice yields the token twice.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (((String)fieldChooser.getSelectedItem()).equals("Full Name")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${name}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Salutation")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${salutation}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Firstname")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${firstname}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Middlename")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${middlename}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Lastname")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${lastname}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Job Title")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${jobtitle}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Organization")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${organization}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Phone")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${phone}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Fax")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${fax}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Email")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${email}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Website")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${website}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Full Address")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${address}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Line 1")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${addrline1}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Line 2")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${addrline2}");
        else if (((String)fieldChooser.getSelectedItem()).equals("City")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${city}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Province")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${province}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Country")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${country}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 1")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra1}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 2")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra2}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 3")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra3}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 4")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra4}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 5")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra5}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 6")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra6}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 7")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra7}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 8")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra8}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 9")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra9}");
        else if (((String)fieldChooser.getSelectedItem()).equals("Extra 10")) 
            owner.subjectField.setText(owner.subjectField.getText() + "${extra10}");
    }
}
