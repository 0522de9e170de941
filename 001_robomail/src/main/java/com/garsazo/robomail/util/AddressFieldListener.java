/*
 * Inserts an address placeholder token into the HTML editor when the user picks an entry from a
 * combo box, then resets the combo to its first entry. Each known label maps to a ${...} token
 * wrapped in a font element. Swing's InsertHTMLTextAction inserts it into the editor pane that it
 * resolves from the event. The editor field is stored but not read here.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.HTML;

/**
 * A private class to update address field placeholders.
 */
class AddressFieldListener implements ActionListener {
	final HtmlEditorPanel editor;
	/**
	 * Combo whose selected label picks the token. Index 0 is the resting entry the listener
	 * returns to.
	 */
	private final JComboBox combo;

	AddressFieldListener(HtmlEditorPanel editor, JComboBox combo) {
		this.editor = editor;
		this.combo = combo;
	}

	public void actionPerformed(ActionEvent e) {
		// Labels are compared as exact strings, so renaming or translating a combo item makes its
		// branch stop matching. A null selection throws NullPointerException, and a non-String
		// item throws ClassCastException.
		if (((String)(this.combo.getSelectedItem())).equals("Full Address")) {
			// The tags tell the action how to merge the fragment: put FONT under a P parent, or
			// put FONT under BODY when no P encloses the caret.
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Full Address", "<font>${address}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Line 1")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Line 1", "<font>${addrline1}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Line 2")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Line 2", "<font>${addrline2}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("City")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("City", "<font>${city}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Province")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Province", "<font>${province}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Country")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Country", "<font>${country}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}

		// setSelectedIndex fires this listener again. The item at index 0 must therefore match
		// none of the labels above, or its token would be inserted a second time.
		this.combo.setSelectedIndex(0);
	}
}
