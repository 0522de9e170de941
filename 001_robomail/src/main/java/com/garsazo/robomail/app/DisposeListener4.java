/*
 * Close-button handler for the note storage dialog: disposing the modal dialog returns control to
 * the showDialog call that opened it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener4
  implements ActionListener
{
  final NoteStorageDialog owner;
  
  DisposeListener4(NoteStorageDialog paramNoteStorageDialog)
  {
    owner = paramNoteStorageDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) { owner.dispose(); }
}
