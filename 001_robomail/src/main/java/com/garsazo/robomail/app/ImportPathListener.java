/*
 * Handles the import action. An empty or whitespace-only path shows a message asking for a file;
 * otherwise the trimmed path goes to ImportDialog2.importFile.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

/**
 * Import action listener.
 * 
 * @see ImportDialog2
 */
class ImportPathListener implements ActionListener {
	/**
	 * Reference to the outer class.
	 */
	final ImportDialog2 dialog;

	/**
	 * Constructor.
	 * 
	 * @param dialog
	 *        Parent dialog.
	 */
	ImportPathListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog.fileField.getText().trim().length() == 0) {
			String mesg[] = { dialog.database.getString("emailImporter.specifyFile") };
			MessageDialog message = new MessageDialog(dialog.owner, dialog.database,
					dialog.database.getString("emailImporter.importEmails"),
					dialog.database.getString("emailImporter.importEmails"), mesg, null,
					IconLoader.loadIcon("images/info32.png"));
			message.setVisible(true);
		} else {
			// The path is trimmed again here, so a field holding " a.xls " reaches importFile as
			// "a.xls".
			dialog.importFile(dialog.fileField.getText().trim());
		}
	}

}
