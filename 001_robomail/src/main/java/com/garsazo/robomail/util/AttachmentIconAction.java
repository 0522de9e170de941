/*
 * Opens the attachment dialog for an HTML editor panel and stores the list it returns back on the
 * panel. It then refreshes the attachment button's tooltip and icon to match the attachment count.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A private class to open the attachment dialog.
 */
public class AttachmentIconAction extends AbstractAction {
	final HtmlEditorPanel editor;

	public void actionPerformed(ActionEvent ev) {
		com.garsazo.robomail.app.AttachmentDialog dialog = new com.garsazo.robomail.app.AttachmentDialog(
					this.editor.dialog, this.editor.messages, this.editor.attachments);

		// Set visible and get the attachment
		dialog.showDialog();
		// Replaces the panel's list with whatever the dialog returns, so the size checks below
		// read the updated list.
		this.editor.attachments = dialog.getAttachments();
		
		// Set the tooltip
		if (editor.attachments.size() == 1) {
			final String info = "" + editor.attachments.size() + " " + editor.messages.getString2("htmlEditorFrame.attachmentExist");
			editor.attachmentButton.setToolTipText(info);
			editor.attachmentButton.setIcon(IconLoader.loadIcon("images/attachment-exist.png"));
		}
		else if (editor.attachments.size() > 1) {
			final String info = "" + editor.attachments.size() + " " + editor.messages.getString2("htmlEditorFrame.attachmentExists");
			editor.attachmentButton.setToolTipText(info);
			editor.attachmentButton.setIcon(IconLoader.loadIcon("images/attachment-exist.png"));
		}
		else {
			// Zero attachments restore the plain icon and the descriptive tooltip.
			editor.attachmentButton.setToolTipText(editor.messages.getString2("htmlEditorFrame.attachmentDesc"));
			editor.attachmentButton.setIcon(IconLoader.loadIcon("images/attachment.png"));
		}
	}

	public AttachmentIconAction(HtmlEditorPanel editor) {
		this.editor = editor;
	}
}
