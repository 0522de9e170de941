package com.garsazo.robomail.util;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A JList with checkboxes instead of highlights for multiple selection.
 */
public class CheckList extends JList {

	/**
	 * Construct a checkbox list.
	 */
	public CheckList() {
		super();
		setCellRenderer(new CheckListCellRenderer(this));
		// Single selection governs only the list's own highlight. Checked state lives in each
		// CheckListItem and is toggled by the mouse listener.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new CheckListToggler(this));
	}
	
	/**
	 * Add a set of items.
	 * @param lines A vector of lines to add to this list.
	 */
	public void setItems(Vector lines) {
		// Every element is wrapped in a CheckListItem. The other methods cast model elements to
		// that type, so data must be set through this method.
		Vector items = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			items.add(new CheckListItem(this,lines.get(i)));
		}
		super.setListData(items);
	}

	/**
	 * Set which checkboxes are checked.
	 * @param selected The selected indices.
	 */
	public void setSelectedIndices(int[] selected) {
		// Checks only the given indices and leaves all others as they are. The JList selection
		// itself is not changed.
		for (int i = 0; i < selected.length; i++) {
			((CheckListItem) getModel().getElementAt(selected[i])).setSelected(true);
			repaint(getCellBounds(selected[i], selected[i]));
		}
	}

	/**
	 * Get the indices that are currently checked.
	 * @return The indices.
	 */
	public int[] getSelectedIndices() {
		// Returns checkbox state in ascending index order, not the JList selection. The array is
		// empty when nothing is checked.
		ArrayList selectedList = new ArrayList();
		for (int i = 0; i < getModel().getSize(); i++) {
			if (((CheckListItem) getModel().getElementAt(i)).isSelected()) {
				selectedList.add(new Integer(i));
			}
		}
		if (selectedList.size() == 0) { // No selections are made
			return new int [0];
		} else {
			int returnValues[] = new int [selectedList.size()];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = ((Integer) selectedList.get(i)).intValue();
			}
			return returnValues;
		}
	}

	/**
	 * Get the items that are currently checked.
	 * @return The item values.
	 */
	public Object[] getCheckedItems() {
		// Returns the values passed to setItems, not their CheckListItem wrappers.
		ArrayList selectedList = new ArrayList();
		for (int i = 0; i < getModel().getSize(); i++) {
			CheckListItem item = ((CheckListItem) getModel().getElementAt(i));
			if (item.isSelected()) {
				selectedList.add(item.getValue());
			}
		}
		if (selectedList.size() == 0) { // No selections are made
			return new Object [0];
		} else {
			Object returnValues[] = new Object [selectedList.size()];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = selectedList.get(i);
			}
			return returnValues;
		}
	}

}
