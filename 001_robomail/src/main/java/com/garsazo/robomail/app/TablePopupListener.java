/*
 * Right mouse press and release both select the row under the pointer. On whichever of the two the
 * platform reports as the popup trigger, the listener rebuilds the frame's table menu and shows it
 * at the click point.
 */
package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
  * Mouse listener for the main table.
  */
class TablePopupListener extends MouseAdapter {

	final MainFrame owner;

	@Override public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	@Override public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	private void showPopupIfTriggered(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			owner.selectionModel.setSelectionInterval(owner.table.rowAtPoint(e.getPoint()), owner.table.rowAtPoint(e.getPoint()));
			if (e.isPopupTrigger()) {
				owner.buildPopupMenu();
				owner.tableMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	TablePopupListener(MainFrame owner) {
		super();
		this.owner = owner;
	}
}
