/*
 * Inserts a template placeholder for the contact field named by the selected combo item into an
 * HTML editor, then returns the box to its first item. Each of the seven labels maps to one ${...}
 * placeholder wrapped in a font element, and any other label inserts nothing.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class InsertFieldListener implements ActionListener {
	final HtmlEditorPanel owner;

	private final JComboBox comboBox;

	InsertFieldListener(HtmlEditorPanel owner, final JComboBox comboBox) {
		this.owner = owner;
		this.comboBox = comboBox;
	}

	public void actionPerformed(final ActionEvent actionEvent) {		
		// Inserts the placeholder matching the selected field name
        if(((String) comboBox.getSelectedItem()).equals("Full Name")) {
        	// The arguments are the action name, the HTML, the parent and added tags used inside a
        	// paragraph, and the alternate pair used at body level, so the fragment lands in a
        	// font element either way. Because the event comes from the combo box, the action uses
        	// the most recently focused text component as its editor.
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Full Name","<font>${name}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Salutation")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Salutation","<font>${salutation}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Firstname")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Firstname","<font>${firstname}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Middlename")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Middlename","<font>${middlename}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Lastname")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Lastname","<font>${lastname}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Job Title")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Job Title","<font>${jobtitle}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }else if(((String) comboBox.getSelectedItem()).equals("Organization")){
        	Action action = new HTMLEditorKit.InsertHTMLTextAction("Organization","<font>${organization}</font>",HTML.Tag.P,HTML.Tag.FONT,HTML.Tag.BODY,HTML.Tag.FONT);
        	action.actionPerformed(actionEvent);
        }
		
		comboBox.setSelectedIndex(0);
	}
}
