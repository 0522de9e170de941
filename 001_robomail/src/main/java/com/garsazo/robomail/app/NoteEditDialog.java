/*
 * Modal dialog for creating or editing one note, with a name field and a content area. initContent
 * builds the dialog and shows it. The save button calls saveNote, which rejects blank content and
 * checks the passed note list for duplicate content. It then inserts a new record or updates the
 * selected one through a fresh database connection. The note's id decides between insert and
 * update, while an update writes to owner.notes[0], the storage dialog's current selection.
 */
package com.garsazo.robomail.app;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

class NoteEditDialog
  extends JDialog
{
  private JFrame parentFrame;
  private com.garsazo.robomail.util.Messages database;
  /**
   * Set by saveNote and by the save, cancel and escape handlers; it is false from construction
   * until one of them runs.
   */
  boolean saved;
  private JTextArea contentArea;
  private JTextField nameField;
  private com.garsazo.robomail.data.MailAddress note;
  /**
   * Holds the trimmed content once a save passes the empty check; the stored record is written
   * from the untrimmed text.
   */
  private String content;
  /**
   * List shared with NoteListPanel; it is the source for the duplicate check and receives each
   * newly inserted note.
   */
  private ArrayList notes;
  private ActionListener saveListener = new SaveNoteListener(this);
  private ActionListener cancelListener = new CancelNoteListener(this);
  /**
   * Storage dialog whose notes array holds the list selection; updates are written to its first
   * element.
   */
  final NoteStorageDialog owner;
  
  /**
   * Call once after construction: it builds the form from the note's name and email, then blocks
   * in setVisible until the modal dialog is closed.
   */
  public void initContent()
  {
    setTitle(database.getString2("noteFrame.note"));
    
    JPanel localJPanel = new JPanel();
    // The rows stack vertically, and each row below is aligned to the leading edge.
    localJPanel.setLayout(new BoxLayout(localJPanel, BoxLayout.PAGE_AXIS));
    localJPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    nameField = new JTextField(15);
    nameField.setText(note.getName());
    JPanel localJPanel2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
    localJPanel2.add(new JLabel(database.getString2("noteFrame.name") + " : "));
    localJPanel2.add(nameField);
    localJPanel.add(localJPanel2);
    
    JPanel localJPanel3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
    localJPanel3.add(
      new JLabel(database.getString2("noteFrame.content") + " : "));
    localJPanel.add(localJPanel3);
    
    // Twelve rows by 80 columns set the preferred size that pack uses below.
    contentArea = new JTextArea(12, 80);
    contentArea.setText(note.getEmail());
    
    localJPanel.add(new com.garsazo.robomail.util.FastScrollPane(contentArea));
    
    getContentPane().add(localJPanel, "Center");
    getContentPane().add(createButtonPanel(), "South");
    
    pack();
    
    setResizable(true);
    setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
    // This call replaces the location computed on the previous line and centers the dialog over
    // the parent frame.
    setLocationRelativeTo(parentFrame);
    
    setVisible(true);
  }
  
  /**
   * The one-row, two-column grid gives save and cancel equal width with 5-pixel gaps, and the
   * outer panel's default flow layout centers the pair.
   */
  private JPanel createButtonPanel() {
    JPanel localJPanel1 = new JPanel();
    
    JPanel localJPanel2 = new JPanel(new GridLayout(1, 2, 5, 5));
    
    JButton localJButton1 = new JButton(database.getString2("button.save"));
    localJButton1.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/ok16.png"));
    localJButton1.addActionListener(saveListener);
    localJPanel2.add(localJButton1);
    
    JButton localJButton2 = new JButton(database.getString2("button.cancel"));
    localJButton2.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/cancel16.png"));
    localJButton2.addActionListener(cancelListener);
    localJPanel2.add(localJButton2);
    
    localJPanel1.add(localJPanel2);
    
    return localJPanel1;
  }
  
  final void saveNote()
  {
    // Content that trims to nothing, for example only spaces, shows a message and returns with the
    // dialog still open.
    if (contentArea.getText().trim().length() == 0) {
      String[] arrayOfString = { database.getString2("noteFrame.noteRequired") };
      
      MessageDialog localMessageDialog = new MessageDialog(parentFrame, database, database.getString2("noteFrame.note"), database.getString2("noteFrame.note"), arrayOfString, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png"));
      localMessageDialog.setVisible(true);
      saved = false;
      return;
    }
    try
    {
      content = contentArea.getText().trim();
      // saved is set before any database work and reset to false only if a database exception is
      // caught.
      saved = true;
      Connection localConnection = null;
      try
      {
        localConnection = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();
        // An id of -1 selects the insert path; any other id is treated as an existing record to
        // update.
        int i; if (note.getAddressId() == -1L) {
          // New note: refuse content that already exists
          i = 1;
          if (notes != null) {
            Iterator localIterator = notes.iterator();
            
            while (localIterator.hasNext()) {
              com.garsazo.robomail.data.MailAddress localMailAddress = (com.garsazo.robomail.data.MailAddress)localIterator.next();
              // The comparison uses the raw text, so "abc " and "abc" count as different content.
              if (localMailAddress.getEmail().equals(contentArea.getText())) {
                i = 0;
              }
            }
          }
          
          if (i == 1) {
            com.garsazo.robomail.data.MailAddress localMailAddress1 = new com.garsazo.robomail.data.MailAddress();
            // The new id comes from IdSeeder for the NOTE key, using the same connection as the
            // save.
            localMailAddress1.setAddressId(com.garsazo.robomail.data.IdSeeder.nextId(localConnection, "NOTE"));
            localMailAddress1.setName(nameField.getText());
            localMailAddress1.setEmail(contentArea.getText());
            localMailAddress1.save(localConnection);
            // Adding to the shared list keeps it in step with the row just saved.
            notes.add(localMailAddress1);
          } else {
            String[] arrayOfString1 = { database.getString2("ccFrame.duplicateRecord1") };
            MessageDialog localMessageDialog1 = new MessageDialog(parentFrame, database, database.getString2("noteFrame.note"), database.getString2("noteFrame.note"), arrayOfString1, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png"));
            localMessageDialog1.setVisible(true);
          }
        }
        else {
          // Existing note: content may only match the note being edited
          i = 1;
          if (notes != null) {
            Iterator localIterator = notes.iterator();
            while (localIterator.hasNext()) {
              com.garsazo.robomail.data.MailAddress localMailAddress2 = (com.garsazo.robomail.data.MailAddress)localIterator.next();
              // A match on the edited note's own id is allowed, so saving unchanged content still
              // succeeds.
              if ((localMailAddress2.getEmail().equals(contentArea.getText())) && (localMailAddress2.getAddressId() != owner.notes[0].getAddressId()))
              {
                i = 0;
              }
            }
          }
          
          if (i == 1) {
            // EditNoteListener passes owner.notes[0] as the note, so these setters change the same
            // object the form was filled from.
            owner.notes[0].setEmail(contentArea.getText());
            owner.notes[0].setName(nameField.getText());
            owner.notes[0].update(localConnection);
          }
          else {
            String[] arrayOfString2 = { database.getString2("ccFrame.duplicateRecord2") };
            MessageDialog localMessageDialog2 = new MessageDialog(parentFrame, database, database.getString2("noteFrame.note"), database.getString2("noteFrame.note"), arrayOfString2, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png"));
            localMessageDialog2.setVisible(true);
          }
        }
        
        // The commit runs on both paths, including when a duplicate was found and nothing was
        // written.
        localConnection.commit();
        localConnection.close();
      }
      catch (SQLException | com.garsazo.robomail.util.DatabaseException localException) {
        saved = false;
        String[] arrayOfString3 = { String.valueOf(localException.getMessage()) };
        MessageDialog localMessageDialog3 = new MessageDialog(parentFrame, database, database.getString2("noteFrame.note"), database.getString2("noteFrame.note"), arrayOfString3, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png"));
        localMessageDialog3.setVisible(true);
      }
      finally {
        // Closes the connection when an exception skipped the close above.
        if (localConnection != null) {
          try { localConnection.close(); } catch (SQLException localSQLException2) {}
        }
      }
      
      // Reached after any attempt past the empty check, whether a duplicate was found or a
      // database error was reported.
      dispose();
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  /**
   * Only stores the references and binds Escape; the form itself is built later by initContent.
   */
  NoteEditDialog(NoteStorageDialog paramNoteStorageDialog, JFrame paramJFrame, com.garsazo.robomail.util.Messages paramMessages, com.garsazo.robomail.data.MailAddress paramMailAddress, ArrayList paramArrayList)
  {
    // Modal with an empty title; initContent sets the real title.
    super(paramJFrame, "", true);
    owner = paramNoteStorageDialog;
    
    JRootPane localJRootPane = getRootPane();
    localJRootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    localJRootPane.getActionMap().put("escape", new EscapeCancelAction(this));
    
    saved = false;
    parentFrame = paramJFrame;
    database = paramMessages;
    note = paramMailAddress;
    notes = paramArrayList;
  }
}
