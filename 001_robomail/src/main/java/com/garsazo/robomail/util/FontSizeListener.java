package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComboBox;

/**
 * Applies the size chosen in a combo box by running the owner text component's named action, then
 * returns the box to its first item.
 */
class FontSizeListener implements ActionListener {
	final HtmlEditorPanel owner;

	private final JComboBox comboBox;

	FontSizeListener(HtmlEditorPanel owner, final JComboBox comboBox) {
		this.owner = owner;
		this.comboBox = comboBox;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		for(int i = 0; i < this.owner.FONT_SIZES.length; i++)
		{	
		        // Each FONT_SIZES value is compared as a string, so 12 matches the item "12" and
		        // runs the font-size-12 action.
		        if(((String) comboBox.getSelectedItem()).equals("" + this.owner.FONT_SIZES[i])) {
		        	Action action = this.owner.getTextComponent().getActionMap().get("font-size-" + owner.FONT_SIZES[i]);
		        	action.actionPerformed(actionEvent);
		        	break;
		        }
		}
		
		comboBox.setSelectedIndex(0);
	}
}
