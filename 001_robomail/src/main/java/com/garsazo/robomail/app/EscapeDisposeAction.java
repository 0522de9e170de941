/*
 * Escape-key action bound in the note storage dialog's root pane; it closes the dialog just as the
 * close button does.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeDisposeAction
  extends AbstractAction
{
  final NoteStorageDialog owner;
  
  EscapeDisposeAction(NoteStorageDialog paramNoteStorageDialog)
  {
    owner = paramNoteStorageDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) { owner.dispose(); }
}
