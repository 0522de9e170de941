/*
 * Save-button handler: it runs the edit dialog's saveNote, then sets saved to true regardless of
 * what saveNote left in it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveNoteListener
  implements ActionListener
{
  final NoteEditDialog dialog;
  
  SaveNoteListener(NoteEditDialog paramNoteEditDialog)
  {
    dialog = paramNoteEditDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    dialog.saveNote();
    dialog.saved = true;
  }
}
