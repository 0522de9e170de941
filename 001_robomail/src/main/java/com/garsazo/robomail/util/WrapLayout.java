/*
 * Places children two per row, even indexes in the caption column and odd ones in the control
 * column. layoutSize answers the size queries from preferred or minimum sizes of both columns.
 * layoutContainer sizes the caption column from preferred widths only and stretches each control
 * to the right inset. Both read the children under the tree lock.
 */
package com.garsazo.robomail.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Two-column form layout. The children come in pairs, a caption and its control; a blank label
 * fills an empty caption or an empty row. The caption column is as wide as the widest caption,
 * the control column takes the rest, and the rows are stacked from the top.
 */
public class WrapLayout implements LayoutManager {

    private static final int HGAP = 5;
    private static final int VGAP = 5;

    /**
     * Children are read by index from the container, so names and constraints are ignored.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            Component[] children = parent.getComponents();
            // widths[0] is the widest caption and widths[1] the widest control; with an odd count
            // the last child is measured as a caption.
            int[] widths = new int[2];
            int height = 0;
            for (int i = 0; i < children.length; i += 2) {
                int rowHeight = 0;
                for (int j = i; j < Math.min(i + 2, children.length); j++) {
                    Dimension d = preferred ? children[j].getPreferredSize() : children[j].getMinimumSize();
                    widths[j - i] = Math.max(widths[j - i], d.width);
                    rowHeight = Math.max(rowHeight, d.height);
                }
                // A gap goes only between rows: three rows of height 20 give 20 + 25 + 25 = 70.
                height += rowHeight + (i > 0 ? VGAP : 0);
            }
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + widths[0] + HGAP + widths[1] + insets.right,
                    insets.top + height + insets.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Component[] children = parent.getComponents();
            Insets insets = parent.getInsets();
            int captionWidth = 0;
            for (int i = 0; i < children.length; i += 2) {
                captionWidth = Math.max(captionWidth, children[i].getPreferredSize().width);
            }
            int controlX = insets.left + captionWidth + HGAP;
            // Clamped at zero when the container is narrower than the caption column plus the gap.
            int controlWidth = Math.max(0, parent.getWidth() - insets.right - controlX);
            int y = insets.top;
            for (int i = 0; i < children.length; i += 2) {
                int rowHeight = children[i].getPreferredSize().height;
                // A last caption with no control still gets a row of its own height.
                if (i + 1 < children.length) {
                    rowHeight = Math.max(rowHeight, children[i + 1].getPreferredSize().height);
                    children[i + 1].setBounds(controlX, y, controlWidth, rowHeight);
                }
                children[i].setBounds(insets.left, y, captionWidth, rowHeight);
                // Example: with zero insets and captions 60 and 80 wide, controlX is 85, and
                // controls in a 300-wide container are 215 wide.
                y += rowHeight + VGAP;
            }
        }
    }
}
