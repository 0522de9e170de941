package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Check box action listener.
 * 
 * @see ImportDialog2
 */
class CheckBoxListener implements ActionListener {
	/**
	 * Reference to the outer class.
	 */
	final ImportDialog2 frame;
	
	/**
	 * Check box component.
	 */
	private final JCheckBox checkBox;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *        Parent dialog.
	 */
	CheckBoxListener(ImportDialog2 frame, JCheckBox checkBox) {
		this.frame = frame;
		this.checkBox = checkBox;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeps frame.ignoreEmpty in step with the box on each click; a setSelected call from code
		// fires no action event, so the flag must then be set separately.
		if (checkBox.isSelected()) {
			frame.ignoreEmpty = true;
		} else {
			frame.ignoreEmpty = false;
		}

	}

}
