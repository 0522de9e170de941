/*
 * Modal dialog that lists attachments in a one-column table, with two icon buttons wired to
 * AddAttachmentAction and RemoveAttachmentAction and a FileDropListener hooked to the table's
 * scroll pane. showDialog builds the content, then blocks in setVisible until the Close button or
 * Escape disposes the dialog. The dialog, its AttachmentTableModel and the caller share one
 * attachments list. refreshTable pushes that list back into the model and restores a valid
 * selection after the list changes.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.garsazo.robomail.util.DocumentBinder;
import com.garsazo.robomail.util.DropHintScrollPanel;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class AttachmentDialog extends JDialog
   {
   JDialog owner;
   JTable table;
   AttachmentTableModel tableModel;
   private ListSelectionModel selectionModel;
   String title;
   ArrayList attachments;
   Messages database;
   /**
    * Shared with the Close button; it disposes this dialog.
    */
   private ActionListener closeListener = new CloseButtonListener(this);

   private AttachmentSelectionListener selectionListener;

   // Escape closes the dialog
   private AttachmentDialog(JDialog owner, Messages database)
      {
      // Modal, so showDialog does not return until the dialog is disposed.
      super(owner, "", true);
      JRootPane rootPane = this.getRootPane();
      rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
      rootPane.getActionMap().put("escape", new DisposeAction(this));

      table = new ViewportFillTable(this, 0, 5);
      this.owner = owner;
      this.database = database;
      // Starts empty so the dialog has a list even before the public constructor replaces it.
      this.attachments = new ArrayList();
      }

   // Shows the given list of attachments
   public AttachmentDialog(JDialog owner, Messages database, ArrayList attachmentModel)
      {
      this(owner, database);
      // The caller's list is kept, not copied, so changes to attachments show in the caller's
      // list.
      this.attachments = attachmentModel;
      }

   /**
    * Sets the title, adds the list and button panels, then packs the dialog and centres it on its
    * owner.
    */
   public void showDialog()
      {
      setTitle(database.getString2("attachmentFrame.attachmentList"));
      getContentPane().add(buildListPanel(), BorderLayout.CENTER);
      getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);

      pack();
      setResizable(true);
      setLocation(owner.getToolkit().getScreenSize().width/2-owner.getWidth()/2,owner.getToolkit().getScreenSize().height/2-owner.getHeight()/2);
      setLocationRelativeTo(owner);
      // Blocks here while the modal dialog is open.
      setVisible(true);
      }

   /**
    * The table and selection model set up here are the ones refreshTable later uses, so this must
    * run before refreshTable.
    */
   private JPanel buildListPanel()
      {
      JPanel listPanel = new JPanel(new BorderLayout());
      listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));

      JPanel addRemoveButtonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

      JButton button;
      button = new JButton(IconLoader.loadIcon("images/add.png"));      
      button.setToolTipText(database.getString2("tip.add"));
      button.setSize(20,20);
      button.setMargin(new Insets(0,0,0,0));
      button.addActionListener(new AddAttachmentAction(this));
      addRemoveButtonPanel.add(button);

      button = new JButton(IconLoader.loadIcon("images/remove.png"));
      button.setToolTipText(database.getString2("tip.remove"));
      button.setSize(20,20);
      button.setMargin(new Insets(0,0,0,0));
      button.addActionListener(new RemoveAttachmentAction(this));
      addRemoveButtonPanel.add(button);
      listPanel.add(addRemoveButtonPanel);

      // The model reads the same list object that the dialog holds.
      tableModel = new AttachmentTableModel(database, attachments);
      table.setAutoCreateColumnsFromModel(false);
      table = new ViewportFillTable2(this, 0, 5);
      table.setModel(tableModel);

      table.setTableHeader( table.getTableHeader() );
      // Only one row can be selected, so getMinSelectionIndex in refreshTable gives the selected
      // row.
      table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
      table.setOpaque(false);

      DefaultTableCellRenderer align = new DefaultTableCellRenderer();
      align.setHorizontalAlignment(SwingConstants.LEFT);
      table.getColumnModel().getColumn(0).setCellRenderer(align);

      // Stored so refreshTable can read the selected row and restore it.
      selectionModel = table.getSelectionModel();
      selectionListener = new AttachmentSelectionListener(this);
      selectionModel.addListSelectionListener(selectionListener);

      DropHintScrollPanel jsp = new DropHintScrollPanel(table);
      listPanel.add(jsp, BorderLayout.CENTER);

      // Drops onto the scroll pane go to a FileDropListener for this dialog.
      new DocumentBinder(jsp, new FileDropListener(this));
      return listPanel;
      }

   private JPanel buildButtonPanel()
      {
      JPanel buttonPanel = new JPanel();
      JPanel gridPanel = new JPanel( new GridLayout(1,2,5,5) );
      JButton close = new JButton(database.getString2("button.close"));
      close.setIcon(IconLoader.loadIcon("images/ok16.png"));
      close.addActionListener(closeListener);
      gridPanel.add(close);
      buttonPanel.add(gridPanel);
      return buttonPanel;
      }

   final void refreshTable()
      {
      // Holds -1 when nothing is selected.
      int currRow = selectionModel.getMinSelectionIndex();
      tableModel.setAttachments(attachments);
      tableModel.fireTableDataChanged();
      // If the selected row no longer exists, the last row is selected instead. Example: with row
      // 2 of three selected and one item removed, size is 2, so row 1 is selected.
      if(currRow >= attachments.size())
         {
         selectionModel.setSelectionInterval(attachments.size()-1, attachments.size()-1);
         }
      else
         {
         selectionModel.setSelectionInterval(currRow, currRow);
         }
      }
      
   /**
    * Returns the same list object that the dialog and its table model use.
    */
   public ArrayList getAttachments()
      {
      return attachments;
      }

   }
