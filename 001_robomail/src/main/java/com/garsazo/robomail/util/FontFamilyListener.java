/*
 * Applies the family chosen in a combo box by running the owner text component's named action,
 * then returns the box to its first item.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComboBox;

class FontFamilyListener implements ActionListener {
	final HtmlEditorPanel owner;

	private final JComboBox comboBox;

	FontFamilyListener(HtmlEditorPanel owner, final JComboBox comboBox) {
		this.owner = owner;
		this.comboBox = comboBox;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		for(int i = 0; i < this.owner.fontFamilies.length; i++)
		{	
		        if(((String) comboBox.getSelectedItem()).equals(owner.fontFamilies[i])) {
		        	// Actions are keyed as font-family- followed by the name, so one must be
		        	// registered for each entry in fontFamilies.
		        	Action action = this.owner.getTextComponent().getActionMap().get("font-family-" + owner.fontFamilies[i]);
		        	action.actionPerformed(actionEvent);
		        	break;
		        }
		}
		
		comboBox.setSelectedIndex(0);
	}
}
