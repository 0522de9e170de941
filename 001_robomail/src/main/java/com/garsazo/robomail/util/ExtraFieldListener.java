/*
 * Inserts one of ten numbered extra-field placeholders into the HTML editor when the user picks it
 * from a combo box, then returns the combo to its first entry. The label "Extra N" is matched as
 * an exact string to the token ${extraN}, for N from 1 to 10. The token is wrapped in a font
 * element and inserted by Swing's InsertHTMLTextAction into the editor pane resolved from the
 * event. The editor reference is kept but not read in this class.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.HTML;

/**
 * A private class to update extra field placeholders.
 */
class ExtraFieldListener implements ActionListener {
	final HtmlEditorPanel editor;
	private final JComboBox combo;

	ExtraFieldListener(HtmlEditorPanel editor, JComboBox combo) {
		this.editor = editor;
		this.combo = combo;
	}

	public void actionPerformed(ActionEvent e) {
		// Branches are tested in order until one matches. For example, selecting "Extra 3" fails
		// the first two equals checks and inserts <font>${extra3}</font>. Labels outside Extra 1
		// to Extra 10 insert nothing.
		if (((String)(this.combo.getSelectedItem())).equals("Extra 1")) {
			// Each branch builds a new one-shot action. Its first argument is only the action's
			// name. The tags say to add FONT under a P, or under BODY when no P encloses the
			// caret.
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 1", "<font>${extra1}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 2")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 2", "<font>${extra2}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 3")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 3", "<font>${extra3}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 4")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 4", "<font>${extra4}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 5")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 5", "<font>${extra5}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}														
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 6")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 6", "<font>${extra6}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 7")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 7", "<font>${extra7}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 8")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 8", "<font>${extra8}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 9")) {
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 9", "<font>${extra9}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}
		else if (((String)(this.combo.getSelectedItem())).equals("Extra 10")) {
			// The whole string is compared, so "Extra 10" is never taken for "Extra 1" even though
			// they share a prefix.
			new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("Extra 10", "<font>${extra10}</font>", HTML.Tag.P, 
					HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT).actionPerformed(e);
		}

		// The reset fires this listener again, so the entry at index 0 must not be any of the
		// labels above.
		this.combo.setSelectedIndex(0);
	}
}
