/*
 * Edit-button handler: when a non-empty note is selected, it opens the edit dialog on the first
 * selected note, then puts that note back into the panel's list and reloads.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditNoteListener
  implements ActionListener
{
  final NoteListPanel panel;
  
  EditNoteListener(NoteListPanel paramNoteListPanel)
  {
    panel = paramNoteListPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    // owner.notes holds the current selection, filled by NoteSelectionListener, and with several
    // rows selected only the first is edited.
    if ((panel.owner.notes != null) && (panel.owner.notes.length > 0) && (panel.owner.notes[0].toString().length() > 0))
    {
      NoteEditDialog localNoteEditDialog = new NoteEditDialog(panel.owner, panel.parentFrame, panel.owner.database, panel.owner.notes[0], panel.notes);
      
      localNoteEditDialog.initContent();
      
      panel.notes.set(panel.selectedIndex, panel.owner.notes[0]);
      panel.reload();
    }
  }
}
