/*
 * Paints JTable cells in alternating colour bands taken from ThemeColors and applies one
 * horizontal alignment. Selection colours are applied last, so they win over the band colours. The
 * colour references are read once in the constructor, so a renderer built before ThemeColors is
 * reassigned keeps the earlier colours.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.util.ThemeColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AlternatingRowRenderer extends DefaultTableCellRenderer {

	private Color oddBackground;
	private Color oddForeground;
	private Color evenBackground;
	private Color evenForeground;
	private Color selectedBackground;
	private Color selectedForeground;
	
	/**
	 * The constructor stores exactly one entry, and the length-1 branch then applies it to every
	 * column.
	 */
	private int[] columnAlignments;

	public AlternatingRowRenderer(int colAlignment) {
		super();
		this.oddBackground = ThemeColors.background;
		this.oddForeground = ThemeColors.foreground;
		this.evenBackground = ThemeColors.secondary;
		this.evenForeground = ThemeColors.secondaryForeground;
		this.selectedBackground = ThemeColors.accent;
		this.selectedForeground = ThemeColors.accentForeground;
		columnAlignments = new int[] { colAlignment };
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Row 0 counts as even, so the first row gets the secondary colours and row 1 gets the
		// background colours.
		if (row % 2 == 0) {
			c.setBackground(evenBackground);
			c.setForeground(evenForeground);
		} else {
			c.setBackground(oddBackground);
			c.setForeground(oddForeground);
		}
		if (columnAlignments != null && columnAlignments.length == 1) {
			setHorizontalAlignment(columnAlignments[0]);
		} else if (columnAlignments != null && columnAlignments.length > column) {
			setHorizontalAlignment(columnAlignments[column]);
		}
		// Checked after the band colours so that a selected row overrides them.
		if (isSelected) {
			c.setForeground(this.selectedForeground);
			c.setBackground(this.selectedBackground);
		}
		return c;
	}
}
