/*
 * Turns a double click on the note list into a press of the shared edit button, so
 * EditNoteListener runs, after the same non-empty selection check.
 */
package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NoteDoubleClickListener
  extends MouseAdapter
{
  final NoteListPanel panel;
  
  NoteDoubleClickListener(NoteListPanel paramNoteListPanel)
  {
    panel = paramNoteListPanel;
  }
  
  public void mouseClicked(MouseEvent paramMouseEvent) { if ((paramMouseEvent.getClickCount() == 2) && (panel.owner.notes != null) && (panel.owner.notes.length > 0) && (panel.owner.notes[0].toString().length() > 0))
    {
      panel.owner.noteButton.doClick();
    }
  }
}
