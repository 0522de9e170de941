/*
 * Inserts a contact placeholder (phone, fax, email or website token) into the HTML editor when the
 * user picks a label from a combo box, then resets the combo. An exact label match selects a
 * ${...} token wrapped in a font element, and Swing's InsertHTMLTextAction inserts it.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.HTML;

/**
 * A private class to update contact field placeholders.
 */
class ContactFieldListener implements ActionListener {
	final HtmlEditorPanel editor;
	private final JComboBox combo;

	ContactFieldListener(HtmlEditorPanel editor, JComboBox combo) {
		this.editor = editor;
		this.combo = combo;
	}

	public void actionPerformed(ActionEvent e) {
		// A label that matches no branch inserts nothing, but the combo is still reset below.
		if (((String)(this.combo.getSelectedItem())).equals("Phone")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Phone", "<font>${phone}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Fax")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Fax", "<font>${fax}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Email")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Email", "<font>${email}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Website")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Website", "<font>${website}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}

		// JComboBox fires this listener again on reset, so the entry at index 0 must match none of
		// the labels above to avoid a second insertion.
		this.combo.setSelectedIndex(0);
	}												
}
