/*
 * Header renderer that wraps the header's previous renderer. When that renderer returns a JLabel,
 * a fresh opaque label replaces it, showing the column name plus an up or down triangle for the
 * primary sort key's order. getSortOrder2 reads that order from the table's RowSorter.
 */
package com.garsazo.robomail.util;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer headers for certain reports.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer {

    DefaultTableCellRenderer defaultRenderer;

    public SortHeaderRenderer(JTable table) {
        // The constructor must run while the header still has its previous renderer. If this
        // instance were captured, each render call would call itself.
        this.defaultRenderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component dr = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (dr instanceof JLabel) {

            JLabel defLabel = (JLabel) dr;
            // A new label is made on each call, so the default label's font, colors and sort icon
            // are not carried over; only its preferred size is copied.
            JLabel label = new JLabel();

            if (getSortOrder2(table, column) == SortOrder.ASCENDING) {
                label.setText(" " + value + " \u25B2");
            } else if (getSortOrder2(table, column) == SortOrder.DESCENDING) {
                label.setText(" " + value + " \u25BC");
            } else {
                label.setText(" " + value);
            }

            label.setIcon(null); // remove the sort icon

            // The last column gets no right border, so only the column separators and the bottom
            // line are drawn.
            if (column == table.getColumnCount() - 1) {
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
            } else {
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            }

            label.setOpaque(true);
            label.setPreferredSize(defLabel.getPreferredSize());

            return label;
        }

        return dr;
    }

    /**
     * Returns null when there is no table, no sorter or no sort key, or when the first key is
     * another column. Only the first sort key counts.
     */
    public static SortOrder getSortOrder2(JTable table, int col) {

        SortOrder order = null;

        if (table == null || table.getRowSorter() == null) {
            return order;
        }

        List sortKeys = table.getRowSorter().getSortKeys();
        // col is a view index and is converted to the model index that sort keys use, so reordered
        // columns still match.
        if (sortKeys.size() > 0 && ((RowSorter.SortKey)sortKeys.get(0)).getColumn() == table.convertColumnIndexToModel(col)) {
            order = ((RowSorter.SortKey)sortKeys.get(0)).getSortOrder();
        }
        return order;
    }

}
