/*
 * Copies the list's current selection into the storage dialog's notes array and records the first
 * selected index on every selection change; the edit, remove and double-click handlers rely on
 * both values.
 */
package com.garsazo.robomail.app;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NoteSelectionListener
  implements ListSelectionListener
{
  final NoteListPanel panel;
  
  NoteSelectionListener(NoteListPanel paramNoteListPanel)
  {
    panel = paramNoteListPanel;
  }
  
  public void valueChanged(ListSelectionEvent paramListSelectionEvent) { try {
      // An empty selection gives a zero-length array, which those handlers treat as nothing
      // selected.
      panel.owner.notes = new com.garsazo.robomail.data.MailAddress[panel.noteList.getSelectedValuesList().toArray().length];
      for (int i = 0; i < panel.noteList.getSelectedValuesList().toArray().length; i++) {
        panel.owner.notes[i] = ((com.garsazo.robomail.data.MailAddress)panel.noteList.getSelectedValuesList().toArray()[i]);
      }
      panel.selectedIndex = panel.noteList.getSelectedIndex();
    } catch (Exception localException) {}
  }
}
