package com.garsazo.robomail.util;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * An event handler to switch the value of the checkboxes when the user clicks on the item.
 */
class CheckListToggler extends MouseAdapter {

	final CheckList owner;

	/**
	 * Construct an event handler.
	 * @param owner
	 */
	CheckListToggler(CheckList owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Respond to the click event, assumed to be a single left click by the user.
	 * @param evt The event context.
	 */
	public void mouseClicked(MouseEvent evt) {
		JList list = (JList) evt.getSource();
		// locationToIndex gives the nearest cell even for a click below the last row. The bounds
		// test ensures that only a click inside a cell toggles it.
		int index = list.locationToIndex(evt.getPoint());
		if (index < 0) return;
		CheckListItem item =
			(CheckListItem) list.getModel().getElementAt(index);
		Rectangle cellBounds = list.getCellBounds(index, index);
		if (cellBounds.contains(evt.getPoint())) {
			item.setSelected(!item.isSelected());
			// Repaint cell
			list.repaint(list.getCellBounds(index, index));
		}
	}
}
