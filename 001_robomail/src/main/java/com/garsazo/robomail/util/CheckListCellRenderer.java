package com.garsazo.robomail.util;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A type of JList special cell renderer that recognizes CheckListItems.
 * @see CheckListItem
 */
class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
	final CheckList owner;
	
	CheckListCellRenderer(CheckList owner) {
		super();
		this.owner = owner;
	}
	/**
	 * Accept a request to render an object.  We recognize and expect CheckListItem objects.
	 * @param list The list this object is a part of.
	 * @param value The item to render.
	 * @param index The position of the item in the list.
	 * @param isSelected Whether the user is tagging this selection.
	 * @param cellHasFocus Whether this cell has focus.
	 * @return The component with the description of this item.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setEnabled(list.isEnabled());
		// The checkbox reflects the item's checked state, not isSelected. With the list background
		// always used, the selection highlight never shows.
		setSelected(((CheckListItem) value).isSelected());
		setFont(list.getFont());
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		JLabel label = new JLabel(value.toString());
		label.setBackground(getBackground());
		// A new panel and label are built on every call, while this single checkbox is reused for
		// every row.
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		controlPanel.setBackground(getBackground());
		controlPanel.add(this);
		controlPanel.add(label);
		return controlPanel;
	}
}
