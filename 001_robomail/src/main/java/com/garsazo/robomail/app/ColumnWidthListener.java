/*
 * Listens to a table's column model and, whenever a column margin changes, gathers every column's
 * current width into one string that it passes to saveWidths.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

class ColumnWidthListener implements TableColumnModelListener {
	JTable table;

	public ColumnWidthListener(JTable table) {
		this.table = table;
	}

	public void columnAdded(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	public void columnMoved(TableColumnModelEvent e) {
	}

	public void columnMarginChanged(ChangeEvent e) {
		TableColumnModel tcm = table.getColumnModel();
		int numOfColumn = tcm.getColumnCount();
		// The string starts and ends with a comma, so three columns of widths 50, 80 and 120 give
		// ",50,80,120,".
		String widths = ",";
		for (int i = 0; i < numOfColumn; i++) {
			widths += tcm.getColumn(i).getWidth() + ",";
		}
		saveWidths(widths);
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	public void saveWidths(String widths) {
	}
}
