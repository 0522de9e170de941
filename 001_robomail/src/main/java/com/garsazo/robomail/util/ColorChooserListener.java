/*
 * Opens a color chooser over the owner's dialog, starting at black, and applies the chosen color
 * to the selected text through StyledEditorKit's foreground action.
 */
package com.garsazo.robomail.util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.text.StyledEditorKit;

class ColorChooserListener implements ActionListener {
	final HtmlEditorPanel owner;

	ColorChooserListener(HtmlEditorPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		final Color color = JColorChooser.showDialog(owner.dialog, "Color Chooser", Color.BLACK);
		// Cancelling the dialog returns null, so no color is applied.
		if (color == null) {
			return;
		}
		final Action action = new StyledEditorKit.ForegroundAction("COLOR", color);
		action.actionPerformed(actionEvent);
	}
}
