package com.garsazo.robomail.app;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list selection listener that manages the selection of links.
 *
 */
class LinkSelectionListener implements ListSelectionListener {

    final LinkListPanel owner;

    LinkSelectionListener(LinkListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        // JList returns -1 when nothing is selected, which OpenLinkListener treats as no
        // selection.
        owner.selectedIndex = owner.linkList.getSelectedIndex();
    }
}
