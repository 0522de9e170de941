/*
 * Scroll pane whose three constructors each set the vertical scroll bar's unit increment to
 * MainFrame.maxRetries, read once at construction, so one wheel or arrow step moves that many
 * pixels.
 */
package com.garsazo.robomail.util;

import java.awt.Component;

import javax.swing.JScrollPane;

import com.garsazo.robomail.app.MainFrame;

public class FastScrollPane extends JScrollPane {

	
	public FastScrollPane() {
		super();
		getVerticalScrollBar().setUnitIncrement(MainFrame.maxRetries);
	}
	
	public FastScrollPane(Component view) {
		super(view);
		getVerticalScrollBar().setUnitIncrement(MainFrame.maxRetries);
	}
	
	public FastScrollPane(Component view,
			int vsbPolicy,
			int hsbPolicy) {
		super(view,vsbPolicy,hsbPolicy);
		getVerticalScrollBar().setUnitIncrement(MainFrame.maxRetries);
	}

}
