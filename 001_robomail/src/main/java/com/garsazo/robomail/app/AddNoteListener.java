/*
 * Add-button handler: it opens a modal note edit dialog seeded with a blank MailAddress and the
 * panel's note list, then reloads the list from the database.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddNoteListener
  implements ActionListener
{
  final NoteListPanel panel;
  
  AddNoteListener(NoteListPanel paramNoteListPanel)
  {
    panel = paramNoteListPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    NoteEditDialog localNoteEditDialog = new NoteEditDialog(panel.owner, panel.parentFrame, panel.owner.database, new com.garsazo.robomail.data.MailAddress(), panel.notes);
    localNoteEditDialog.initContent();
    // initContent shows the modal dialog and blocks, so this reload runs only after the dialog is
    // closed.
    panel.reload();
  }
}
