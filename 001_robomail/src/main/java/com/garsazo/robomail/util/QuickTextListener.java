/*
 * Inserts a stored quick text into the HTML editor when the user picks it from a combo box, then
 * resets the combo.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.HTML;

/**
 * A private class to respond a quick text selection.
 */
class QuickTextListener implements ActionListener {

	final HtmlEditorPanel editor;
	private final JComboBox combo;

	QuickTextListener(HtmlEditorPanel editor, JComboBox combo) {
		this.editor = editor;
		this.combo = combo;
	}

	public void actionPerformed(ActionEvent e) {
		if (this.combo.getSelectedIndex() > 0) {
			// Combo index i maps to quickTexts entry i-1, because index 0 is the resting entry.
			// CRLF and LF line breaks become <br></br>, so multi-line text keeps its lines.
			String html = this.editor.quickTexts.get(this.combo.getSelectedIndex() - 1).getEmail().replaceAll("(\r\n|\n)", "<br></br>");

			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("QuickText", "<font>" + html + "</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);	

			// The reset fires this listener again, but index 0 fails the guard above, so nothing
			// is inserted twice.
			this.combo.setSelectedIndex(0);
		}
	}
}
