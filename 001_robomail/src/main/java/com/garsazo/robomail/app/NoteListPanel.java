/*
 * Panel inside the storage dialog holding the note list and its add, edit and remove buttons.
 * createToolbar wires those buttons to their listener classes, and createListPanel fills the JList
 * from the notes list. reload fetches all notes from the database again and refills the list after
 * each change. NoteSelectionListener copies the list's selection into the owner's notes array,
 * which the edit and remove handlers read.
 */
package com.garsazo.robomail.app;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

class NoteListPanel
  extends JPanel
{
  JFrame parentFrame;
  /**
   * Index of the first selected row, -1 before any selection; the edit and remove handlers use it
   * to replace or drop the matching entry in notes.
   */
  int selectedIndex;
  /**
   * Notes behind the list; replaced by a fresh database result on each successful reload and
   * shared with the edit dialogs.
   */
  ArrayList notes;
  /**
   * Vector passed to setListData, rebuilt from notes each time the list is filled.
   */
  private Vector listModel;
  final JList noteList = new JList();
  final NoteStorageDialog owner;
  
  final JPanel createToolbar()
  {
    JButton localJButton1 = new JButton(com.garsazo.robomail.util.IconLoader.loadIcon("images/more24.png"));
    JButton localJButton2 = new JButton(com.garsazo.robomail.util.IconLoader.loadIcon("images/less24.png"));
    
    JPanel localJPanel1 = new JPanel();
    localJPanel1.setLayout(new BoxLayout(localJPanel1, BoxLayout.PAGE_AXIS));
    localJPanel1.add(com.garsazo.robomail.data.HtmlLabelPanels.createHtmlPanel("textMesg.note"));
    
    JPanel localJPanel2 = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    localJButton1.setToolTipText(owner.database.getString2("tip.addNote"));
    localJButton1.setSize(20, 20);
    localJButton1.setMargin(new Insets(0, 0, 0, 0));
    localJButton1.addActionListener(new AddNoteListener(this));
    localJPanel2.add(localJButton1);
    
    // The edit button is a field of the owner, so NoteDoubleClickListener can call doClick on it.
    owner.noteButton.setToolTipText(owner.database.getString2("tip.editNote"));
    owner.noteButton.setSize(20, 20);
    owner.noteButton.setMargin(new Insets(0, 0, 0, 0));
    owner.noteButton.addActionListener(new EditNoteListener(this));
    localJPanel2.add(owner.noteButton);
    
    localJButton2.setToolTipText(owner.database.getString2("tip.removeNote"));
    localJButton2.setSize(20, 20);
    localJButton2.setMargin(new Insets(0, 0, 0, 0));
    localJButton2.addActionListener(new RemoveNoteListener(this));
    localJPanel2.add(localJButton2);
    
    localJPanel1.add(localJPanel2);
    
    return localJPanel1;
  }
  
  final JScrollPane createListPanel()
  {
    listModel = new Vector();
    Iterator localIterator = notes.iterator();
    while (localIterator.hasNext()) {
      com.garsazo.robomail.data.MailAddress localMailAddress = (com.garsazo.robomail.data.MailAddress)localIterator.next();
      listModel.add(localMailAddress);
    }
    // Show an empty placeholder entry when there are no notes
    if (listModel.size() == 0) {
      listModel.add(new com.garsazo.robomail.data.MailAddress());
    }
    noteList.setListData(listModel);
    // A fixed cell width and a 300 by 300 preferred size keep the list from growing with its
    // content; the scroll pane around it asks for 350 by 400.
    noteList.setFixedCellWidth(300);
    // Remove deletes all selected notes; edit uses only the first.
    noteList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    noteList.setPreferredSize(new Dimension(300, 300));
    noteList.addListSelectionListener(new NoteSelectionListener(this));
    noteList.addMouseListener(new NoteDoubleClickListener(this));
    
    com.garsazo.robomail.util.FastScrollPane localFastScrollPane = new com.garsazo.robomail.util.FastScrollPane(noteList);
    localFastScrollPane.setPreferredSize(new Dimension(350, 400));
    return localFastScrollPane;
  }
  
  final void reload()
  {
    Connection localConnection = null;
    try
    {
      localConnection = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();
      
      notes = com.garsazo.robomail.data.MailAddress.findAll(localConnection, false);
    } catch (com.garsazo.robomail.util.DatabaseException localDatabaseException) {
      localDatabaseException.printStackTrace();
    }
    finally {
      if (localConnection != null) {
        try {
          localConnection.close();
        } catch (SQLException localSQLException) {
          localSQLException.printStackTrace();
        }
      }
    }
    // If findAll failed, notes keeps its previous contents and the list is refilled with those.
    listModel.clear();
    Iterator localIterator = notes.iterator();
    while (localIterator.hasNext()) {
      com.garsazo.robomail.data.MailAddress localMailAddress = (com.garsazo.robomail.data.MailAddress)localIterator.next();
      listModel.add(localMailAddress);
    }
    // setListData builds a new model from the refilled Vector, so the list shows the new rows.
    noteList.setListData(listModel);
    repaint();
  }
  
  NoteListPanel(NoteStorageDialog paramNoteStorageDialog, JFrame paramJFrame, ArrayList paramArrayList) {
    owner = paramNoteStorageDialog;
    selectedIndex = -1;
    // This empty list is replaced by the argument a few lines below, before createListPanel reads
    // notes.
    notes = new ArrayList();
    listModel = new Vector();
    
    parentFrame = paramJFrame;
    notes = paramArrayList;
  }
}
