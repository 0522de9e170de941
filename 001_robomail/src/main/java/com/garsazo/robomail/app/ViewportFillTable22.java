package com.garsazo.robomail.app;

import javax.swing.JTable;

class ViewportFillTable22 extends JTable {

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Return true when the table's preferred height is smaller than the
        // viewport height, so the table stretches to fill the available space.
        boolean tracks;
        // Needs a parent, normally the viewport; with few rows the table grows to the viewport
        // height instead of leaving bare background.
        if (this.getPreferredSize().height < this.getParent().getHeight()) {
            tracks = true;
        }
        else {
            tracks = false;
        }
        return tracks;
    }

    ViewportFillTable22(final MainFrame mainFrame, final int i, final int j) {
        super(i, j);
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
