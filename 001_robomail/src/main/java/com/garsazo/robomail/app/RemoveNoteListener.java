/*
 * Remove-button handler: when a non-empty note is selected, it asks for confirmation and deletes
 * every selected note over one connection, then commits. It then drops the entry at the selected
 * index from the panel's list and reloads from the database.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import javax.swing.JOptionPane;

class RemoveNoteListener
  implements ActionListener
{
  final NoteListPanel panel;
  
  RemoveNoteListener(NoteListPanel paramNoteListPanel)
  {
    panel = paramNoteListPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) { if ((panel.owner.notes != null) && (panel.owner.notes.length > 0) && (panel.owner.notes[0].toString().length() > 0)) {
      com.garsazo.robomail.util.ConfirmDialog localConfirmDialog = new com.garsazo.robomail.util.ConfirmDialog(panel.parentFrame, panel.owner.database, panel.owner.database.getString2("noteFrame.deleteNoteConfirmation"), panel.owner.database.getString2("noteFrame.confirmation"));
      
      // A showDialog result of 0 is taken as confirmation; any other result leaves everything
      // unchanged.
      if (localConfirmDialog.showDialog() == 0)
      {
        Connection localConnection = null;
        try {
          localConnection = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();
          
          // Every element of owner.notes, that is the whole multi-row selection, is deleted using
          // the same connection.
          for (int i = 0; i < panel.owner.notes.length; i++) {
            panel.owner.notes[i].delete(localConnection);
          }
          
          localConnection.commit();
        } catch (SQLException localSQLException1) {
          // On failure the error is shown and the method returns before the list is touched; the
          // finally block still closes the connection.
          JOptionPane.showMessageDialog(null, localSQLException1.toString());
          return;
        } catch (com.garsazo.robomail.util.DatabaseException localDatabaseException) {
          JOptionPane.showMessageDialog(null, localDatabaseException.toString());
          return;
        } finally {
          if (localConnection != null) {
            try {
              localConnection.close();
            } catch (SQLException localSQLException2) {}
          }
        }
        
        // Only the entry at selectedIndex is removed locally; reload then replaces the list with
        // the database contents.
        panel.notes.remove(panel.selectedIndex);
        if (panel.notes.size() == 0) {
          // An emptied list gets a blank placeholder entry.
          panel.notes.add(new com.garsazo.robomail.data.MailAddress());
        }
        panel.reload();
      }
    }
  }
}
