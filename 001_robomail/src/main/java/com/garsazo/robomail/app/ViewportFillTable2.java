/*
 * Same as ViewportFillTable: while the preferred height is less than the parent's height the table
 * fills the parent, so the empty area below the rows still belongs to the table.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;

class ViewportFillTable2 extends JTable {

    @Override
    public boolean getScrollableTracksViewportHeight() {
        if (getPreferredSize().height < getParent().getHeight()) {
            return true;
        }
        return false;
    }

    ViewportFillTable2(AttachmentDialog dialog, int rows, int cols) {
        super(rows, cols);
        this.owner = dialog;
    }

    final AttachmentDialog owner;
}
