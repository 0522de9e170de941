/*
 * Table model that shows one OutgoingMessage per row in eight columns. initColumns fixes each
 * column's localized title, width and alignment, and getValueAt maps a column number to a message
 * getter. Besides the visible columns, getValueAt answers -1 with the whole message and 999 with
 * its id, which lets callers such as TableSelectionListener fetch the selected object through the
 * table.
 */
package com.garsazo.robomail.app;

import java.util.ArrayList;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.ColumnDef;
import com.garsazo.robomail.util.Messages;

public class StatsTableModel extends AbstractTableModel {

	private ColumnDef[] columns = null;

	/**
	 * Backing list, stored as given; every element must be an OutgoingMessage or getValueAt throws
	 * ClassCastException.
	 */
	private ArrayList rows;

	private Messages context;

	public StatsTableModel(Messages context, ArrayList rows) {
		super();
		this.rows = rows;
		this.context = context;

		// Initialize the columns.
		initColumns();
	}

	/**
	 * This array fixes the column count at eight, and getColumnCount and getColumnName rely on it,
	 * which is why the constructor calls this method.
	 */
	public void initColumns() {
		columns = new ColumnDef[8];
		columns[0] = new ColumnDef(context.getString2("ccFrame.columnTitle"), 200, SwingConstants.LEFT);
		columns[1] = new ColumnDef(context.getString2("ccFrame.columnSent"), 20, SwingConstants.RIGHT);
		columns[2] = new ColumnDef(context.getString2("ccFrame.columnNotSend"), 20, SwingConstants.RIGHT);
		columns[3] = new ColumnDef(context.getString2("ccFrame.columnSendFail"), 20, SwingConstants.RIGHT);
		columns[4] = new ColumnDef(context.getString2("ccFrame.columnOpen"), 80, SwingConstants.CENTER);
		columns[5] = new ColumnDef(context.getString2("ccFrame.columnLastSent"), 80, SwingConstants.CENTER);
		columns[6] = new ColumnDef(context.getString2("ccFrame.columnPriority"), 100, SwingConstants.CENTER);
		columns[7] = new ColumnDef(context.getString2("ccFrame.columnActive"), 100, SwingConstants.CENTER);
	}

	/**
		* Implement the interface <code>TableModel</code>
		*/
	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int column) {
		return columns[column].getTitle();
	}

	public Class getColumnClass(int col) {
		switch (col) {
			case 0:
				return String.class;
			case 1:
				return Long.class;
			case 2:
				return Long.class;
			case 3:
				return Long.class;
			case 4:
				return Long.class;
			case 5:
				return String.class;
			case 6:
				return Integer.class;
			case 7:
				return Boolean.class;
			default:
				return String.class;
		}
	}

	public Object getValueAt(int row, int column) {
		// A row outside 0 to size-1 yields an empty string rather than throwing.
		if (row < 0 || row >= getRowCount()) { return ""; }
		OutgoingMessage template = (OutgoingMessage) rows.get(row);
		switch (column) {
			case 999:
				return template.getId();
			case -1:
				return template;
			case 0:
				return template.getRecipient();
			case 1:
				return template.getCreatedTime();
			case 2:
				return template.getOwnerId();
			case 3:
				return template.getSentTime();
			case 4: // Email open
				// The open column shows getSourceFile only when isConfirmed returns the text true
				// in any letter case, and N/A otherwise.
				if (template.isConfirmed().equalsIgnoreCase("true")) {
					return template.getSourceFile();
				}
				return "N/A";
			case 5:
				return AppUtils.formatTimestamp(template.getSendDate(), "Y-M-D h:m");
			case 6:
				return template.getRetryCount();
			case 7:
				// Active is true only when the status equals OK, ignoring case.
				return ((template.getStatus().equalsIgnoreCase("OK")) ? true : false);
		}
		return "";
	}

	public ArrayList getRows() {
		return rows;
	}

	/**
	 * Replaces the backing list without firing any table event, so an attached JTable redraws only
	 * after a fire method is called.
	 */
	public void setRows(ArrayList rows) {
		this.rows = rows;
	}
}
