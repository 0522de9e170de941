/*
 * Supplies a Swing table of recipients whose columns are picked at run time from database
 * settings. The constructor calls loadColumns, which reads eighteen AddressEntry records in a
 * fixed order and keeps as columns only those whose row id is 1. It also records in fieldCodes
 * which of the eighteen fields each shown column stands for. getColumnName, getColumnClass and
 * getValueAt all read columns or fieldCodes, so loadColumns must have run before the table asks
 * for anything. Rows are the Recipient list handed in, read by position, and can be swapped with
 * setRows.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.garsazo.robomail.data.AddressEntry;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.ColumnDef;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.Messages;

public class AddressTableModel extends AbstractTableModel
   {
   /**
    * Maps a shown column index to the position of its field in the fixed eighteen-field order,
    * with Long keys and values; the extra key 999 maps to itself so that getValueAt(row, 999)
    * yields the list id.
    */
   private HashMap fieldCodes;
   /**
    * One entry per shown column, in field order; its length is the column count.
    */
   private ColumnDef[] columns;
   /**
    * Recipient objects, one per table row; the list given by the caller is kept, not copied.
    */
   private ArrayList rows;
   /**
    * Passed to AddressEntry.resolveFieldLabel to build the column titles.
    */
   private Messages database;

   public AddressTableModel(Messages database, ArrayList recipients)
      {
      super();
      fieldCodes = new HashMap();
      columns = null;
      rows = recipients;
      this.database = database;
      // Columns must exist before getColumnCount or getColumnName is called, so they are built
      // here.
      loadColumns();
      }
   
   public void loadColumns()
      {
      // i counts every loaded entry and so gives the field position; column counts only the shown
      // ones.
      int columnCount = 0;
      int column = 0;
      int i = 0;
   
      // Holds the loaded entries in field order; an entry's index here is the field code that
      // getValueAt switches on, so the order of the blocks below must match the case numbers
      // there.
      ArrayList visibleList = new ArrayList();
      Connection con = null;
      try
         {
         // One connection serves all eighteen loads and is closed in the finally block however the
         // loads end.
         con = DatabaseConnector.openDefaultConnection();
         AddressEntry addressEntry = null;

         // Each entry is named, loaded, then added; an entry whose load throws is never added and
         // the loads after it are skipped, so visibleList holds only the fields before the
         // failure, still at their right positions.
         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_NAME");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_JOBTITLE");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_ORGANIZATION");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_PHONE");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_FAX");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EMAIL");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_WEBSITE");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_ADDRESS");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         // EXTRA1 to EXTRA10 take field codes 8 to 17.
         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA1");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA2");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA3");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA4");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA5");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA6");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA7");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA8");
         addressEntry.load(con);
         visibleList.add(addressEntry);
         
         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA9");
         addressEntry.load(con);
         visibleList.add(addressEntry);
         
         addressEntry = new AddressEntry();
         addressEntry.setName("ADDRESS_EXTRA10");
         addressEntry.load(con);
         visibleList.add(addressEntry);

         }
      catch(DatabaseException de)
         {
         // A database failure is only printed; the method goes on and builds columns from whatever
         // entries were loaded, possibly none, which gives a table with zero columns.
         de.printStackTrace();
         }
      finally
         {
         // con stays null if opening failed, so there is nothing to close.
         if(con != null)
            {
            try
               {
               con.close();
               }
            catch(SQLException closeEx)
               {
               closeEx.printStackTrace();
               }
            }
         }
         
      // The first pass only counts shown entries so the array can be sized exactly.
      Iterator it = visibleList.iterator();
      AddressEntry entry;
      while(it.hasNext())
         {
         entry = (AddressEntry) it.next();
         // A row id of 1 marks the field as shown; any other value hides it.
         if(entry.getRowId() == 1L)
            {
            columnCount++;
            }
         }
   
      columns = new ColumnDef[columnCount];

      // The second pass fills the array; i advances for every entry, shown or not, while column
      // advances only for shown ones. Example: if only NAME, EMAIL and ADDRESS are shown, columns
      // gets three titles and fieldCodes gets 0 to 0, 1 to 5 and 2 to 7.
      it = visibleList.iterator();
      while(it.hasNext())
         {
         entry = (AddressEntry) it.next();
         if(entry.getRowId() == 1L)
            {
            // Every shown column gets width 100 and left alignment; its title comes from the entry
            // name through resolveFieldLabel.
            columns[column] = new ColumnDef(AddressEntry.resolveFieldLabel(database, entry.getName()), 100, SwingConstants.LEFT);
            fieldCodes.put(Long.valueOf(column), Long.valueOf(i));
            column++;            
            }
         i++;
         }
         
       // Key 999 lies outside the shown range, so it never becomes a visible column, but it lets
       // getValueAt return the list id for that index.
       fieldCodes.put(Long.valueOf(999), Long.valueOf(999));
      }

   public int getRowCount()
      {
      // Follows the size of the current rows list at each call.
      return rows.size();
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
      // The lookup goes through fieldCodes as in getValueAt, but every field code from 0 to 17,
      // and the default branch, leaves the result as String.
      Class rc = String.class;

      long columnNumber = ((Long)fieldCodes.get(Long.valueOf(columnIndex))).longValue();

      switch((int)columnNumber)
         {
         case 0: rc = String.class; break;
         case 1: rc = String.class; break;
         case 2: rc = String.class; break;
         case 3: rc = String.class; break;
         case 4: rc = String.class; break;
         case 5: rc = String.class; break;
         case 6: rc = String.class; break;
         case 7: rc = String.class; break;
         case 8: rc = String.class; break;
         case 9: rc = String.class; break;
         case 10: rc = String.class; break;
         case 11: rc = String.class; break;
         case 12: rc = String.class; break;
         case 13: rc = String.class; break;
         case 14: rc = String.class; break;
         case 15: rc = String.class; break;
         case 16: rc = String.class; break;
         case 17: rc = String.class; break;
         default: break;
         }
            
      return rc;
      }
      
   public Object getValueAt(int rowIndex, int columnIndex)
      {
      Object rc = "";
      // Rows outside 0 to size-1 yield an empty string instead of an exception.
      if(!((rowIndex < 0)||(rowIndex >= getRowCount())))
         {
         Recipient recipient = (Recipient)rows.get(rowIndex);

         // JTable never asks for column -1; it gives callers direct access to the recipient's list
         // id.
         if(columnIndex == -1)
            {
            rc = recipient.getListId();
            }
         else
            {
            // A column index without a mapping yields an empty string.
            if(fieldCodes.get(Long.valueOf(columnIndex)) != null)
               {
               long columnNumber = ((Long) fieldCodes.get(Long.valueOf(columnIndex))).longValue();
               // The switch is on the field code, not on the table column; the codes follow the
               // order of the entries in loadColumns.
               switch((int)columnNumber)
                  {
                  case 0:
                     // The name starts from the salutation as is, then adds first, middle and last
                     // name, each with a leading space, only when non-null and non-empty. Example:
                     // salutation Dr, first Ann, empty middle, last Lee gives Dr Ann Lee.
                     String nameValue = recipient.getSalutation();
                     if(recipient.getFirstName() != null && recipient.getFirstName().length() > 0)
                        {
                        nameValue += ( " " + recipient.getFirstName() );
                        }
                     if(recipient.getMiddleName() != null && recipient.getMiddleName().length() > 0)
                        {
                        nameValue += ( " " + recipient.getMiddleName() );
                        }
                     if(recipient.getLastName() != null && recipient.getLastName().length() > 0)
                        {
                        nameValue += ( " " + recipient.getLastName() );
                        }
                     rc = nameValue;
                     break;
                  case 1: rc = recipient.getJobTitle(); break;
                  case 2: rc = recipient.getOrganization(); break;
                  case 3: rc = recipient.getPhone(); break;
                  case 4: rc = recipient.getFax(); break;
                  case 5: rc = recipient.getEmail(); break;
                  case 6: rc = recipient.getWebsite(); break;
                  case 7:
                     String addrValue = recipient.getAddressLine1();
                     if(recipient.getAddressLine2() != null && recipient.getAddressLine2().length() > 0)
                        {
                        addrValue += ( " " + recipient.getAddressLine2() );
                        }
                     if(recipient.getCity() != null && recipient.getCity().length() > 0)
                        {
                        addrValue += ( " " + recipient.getCity() );
                        }
                     if(recipient.getProvince() != null && recipient.getProvince().length() > 0)
                        {
                        addrValue += ( " " + recipient.getProvince() );
                        }
                     if(recipient.getCountry() != null && recipient.getCountry().length() > 0)
                        {
                        addrValue += ( " " + recipient.getCountry() );
                        }
                     rc = addrValue;
                     break;
                  case 8: rc = recipient.getExtra1(); break;
                  case 9: rc = recipient.getExtra2(); break;
                  case 10: rc = recipient.getExtra3(); break;
                  case 11: rc = recipient.getExtra4(); break;
                  case 12: rc = recipient.getExtra5(); break;
                  case 13: rc = recipient.getExtra6(); break;
                  case 14: rc = recipient.getExtra7(); break;
                  case 15: rc = recipient.getExtra8(); break;
                  case 16: rc = recipient.getExtra9(); break;
                  case 17: rc = recipient.getExtra10(); break;
                  // Reached through the 999 key added in loadColumns.
                  case 999: rc = recipient.getListId(); break;
                  default: rc = ""; break;
                  }
               }
            else
               {
               rc = "";
               }
            }
          }
      return rc;
      }
      
   public void setRows(ArrayList newRows)
      {
      // Swaps the backing list without firing a table event; the table redraws only after a
      // fireTable call.
      rows = newRows;
      }
      
   }
