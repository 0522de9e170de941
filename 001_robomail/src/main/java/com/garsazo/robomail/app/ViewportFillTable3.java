package com.garsazo.robomail.app;

import javax.swing.JTable;

class ViewportFillTable3 extends JTable {

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Return true when the table's preferred height is smaller than the
        // viewport height, so the table stretches to fill the available space.
        boolean tracks;
        // The parent is expected to be the scroll pane's viewport; when the rows are shorter, the
        // table stretches so the empty area below them belongs to the table.
        if (this.getPreferredSize().height < this.getParent().getHeight()) {
            tracks = true;
        }
        else {
            tracks = false;
        }
        return tracks;
    }

    ViewportFillTable3(final MainFrame mainFrame, final int i, final int j) {
        super(i, j);
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
