/*
 * Table model with a single column that shows each string in the attachments list as one row. The
 * list is read by reference and can be swapped with setAttachments.
 */
package com.garsazo.robomail.app;

import java.util.ArrayList;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.garsazo.robomail.util.ColumnDef;
import com.garsazo.robomail.util.Messages;

public class AttachmentTableModel extends AbstractTableModel
   {
   private ColumnDef[] columns;
   private ArrayList attachments;
   private Messages database;

   public AttachmentTableModel(Messages database, ArrayList attachments)
      {
      super();
      columns = null;
      this.attachments = attachments;
      this.database = database;
      loadColumns();
      }
   
   public void loadColumns()
      {
      // Width 500 and left alignment, with the title taken from the
      // attachmentFrame.attachmentColumnFile message.
      columns = new ColumnDef[1];
      columns[0] = new ColumnDef(database.getString2("attachmentFrame.attachmentColumnFile"), 500, SwingConstants.LEFT);
      }

   public int getRowCount()
      {
      return attachments.size();
      }
      
   public int getColumnCount()
      {
      return columns.length;
      }
      
   public String getColumnName(int columnIndex)
      {
      return columns[columnIndex].getTitle();
      }
      
   public Class getColumnClass(int columnIndex)
      {
      Class rc = String.class;
            
      switch(columnIndex)
         {
         case 0: rc = String.class; break;
         default: break;
         }
            
      return rc;
      }
      
   public Object getValueAt(int rowIndex, int columnIndex)
      {
      Object rc = "";
      // Rows outside the list give an empty string; column -1 returns the same string as column 0,
      // and any other column gives an empty string.
      if(!((rowIndex < 0)||(rowIndex >= getRowCount())))
         {
         // Each element must be a String; any other type fails this cast.
         String string = (String) attachments.get(rowIndex);
         switch(columnIndex)
            {
            case -1:
               rc = string;
               break;
            case 0:
               rc = string;
               break;
            default:
               rc = "";
               break;
            }
         }
      return rc;
      }
   
   public void setAttachments(ArrayList newItems)
      {
      // No table event is fired here; AttachmentDialog.refreshTable calls fireTableDataChanged
      // right after this.
      attachments = newItems;
      }
   }
