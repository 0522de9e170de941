/*
 * Makes the price label act like a link: a click opens the order page with the menu source tag,
 * and the cursor becomes a hand while the pointer is over the component and returns to the default
 * on exit.
 */
package com.garsazo.robomail.app;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class PriceLabelMouseListener implements MouseListener {
	final UnregisteredLicenseDialog dialog;

	PriceLabelMouseListener(UnregisteredLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
        LicenseManager.openOrderPage("software", "menu", "inhouse");
	}
	
	@Override
	public void mousePressed(MouseEvent mouseEvent) {					
	}
	
	@Override
	public void mouseReleased(MouseEvent mouseEvent) {					
	}
	
	@Override
	public void mouseEntered(MouseEvent mouseEvent) {
		// The cursor is set on the event's own component, so the listener works on whichever
		// component it is attached to.
		Component gl = mouseEvent.getComponent();
		gl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		Component gl = mouseEvent.getComponent();
		gl.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


}
