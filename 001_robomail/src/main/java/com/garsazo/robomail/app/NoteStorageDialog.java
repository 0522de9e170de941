/*
 * Modal dialog that lists stored notes. The constructors set the icons and bind Escape to close.
 * showDialog loads all notes from the database and builds a NoteListPanel with its toolbar and
 * list plus a close button. It then sizes and centers the dialog and shows it, blocking until it
 * is closed. The notes array and noteButton are shared state that the list panel's listeners fill
 * with the selection and trigger.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class NoteStorageDialog
  extends JDialog
{
  private JFrame parentFrame;
  /**
   * Text lookup by key through getString2, read by the list panel and its listeners for titles,
   * labels and tooltips.
   */
  com.garsazo.robomail.util.Messages database;
  final JButton noteButton = new JButton(com.garsazo.robomail.util.IconLoader.loadIcon("images/writeDocument24.png"));
  /**
   * Current list selection, set by NoteSelectionListener; null until the first selection change.
   */
  com.garsazo.robomail.data.MailAddress[] notes;
  ActionListener closeListener = new DisposeListener4(this);
  
  public NoteStorageDialog(JFrame paramJFrame, com.garsazo.robomail.util.Messages paramMessages)
  {
    // Delegates to the three-argument constructor with no editor panel.
    this(paramJFrame, paramMessages, null);
  }
  
  public NoteStorageDialog(JFrame paramJFrame, com.garsazo.robomail.util.Messages paramMessages, com.garsazo.robomail.util.HtmlEditorPanel paramHtmlEditorPanel)
  {
    super(paramJFrame, "", true);
    
    setIconImages(com.garsazo.robomail.util.AppUtils.getAppIcons());
    JRootPane localJRootPane = getRootPane();
    // Escape is bound while focus is anywhere inside the dialog.
    localJRootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    localJRootPane.getActionMap().put("escape", new EscapeDisposeAction(this));
    
    parentFrame = paramJFrame;
    database = paramMessages;
  }
  
  public void showDialog()
  {
    try
    {
      // This connection feeds only the initial findAll and is closed after the modal dialog
      // returns.
      Connection localConnection = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();
      
      setTitle(database.getString2("noteFrame.noteStorage"));
      
      JPanel localJPanel = new JPanel(new BorderLayout());
      
      NoteListPanel localNoteListPanel = new NoteListPanel(this, parentFrame, com.garsazo.robomail.data.MailAddress.findAll(localConnection, false));
      localJPanel.add(localNoteListPanel.createToolbar(), "North");
      localJPanel.add(localNoteListPanel.createListPanel(), "Center");
      localJPanel.add(createButtonPanel(), "South");
      
      getContentPane().add(localJPanel, "Center");
      pack();
      
      // Widen slightly, but keep the dialog within the screen
      int i = getWidth() + 20;
      int j = getHeight();
      
      if (i > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
        i = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
      }
      if (j > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
        j = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
      }
      // setBounds fixes the computed size at the origin; the two calls below then move the dialog.
      setBounds(0, 0, i, j);
      setResizable(true);
      setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
      // setLocationRelativeTo overrides the previous location and centers the dialog over the
      // parent frame.
      setLocationRelativeTo(parentFrame);
      
      // Since the dialog is modal, this call blocks until it is disposed.
      setVisible(true);
      
      localConnection.close();
    }
    catch (SQLException localSQLException)
    {
      // A failure before setVisible means the dialog is never shown, and errors are only printed.
      localSQLException.printStackTrace();
    }
    catch (com.garsazo.robomail.util.DatabaseException localDatabaseException) {
      localDatabaseException.printStackTrace();
    }
  }
  
  private JPanel createButtonPanel() {
    JPanel localJPanel1 = new JPanel();
    
    JPanel localJPanel2 = new JPanel(new GridLayout(1, 2, 5, 5));
    JButton localJButton1 = new JButton(database.getString2("button.close"));
    localJButton1.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/ok16.png"));
    localJButton1.addActionListener(closeListener);
    localJPanel2.add(localJButton1);
    
    localJPanel1.add(localJPanel2);
    
    return localJPanel1;
  }
}
