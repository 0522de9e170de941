/*
 * Double-clicks on the link list act like the open-link button: a click count of 2 calls doClick,
 * so OpenLinkListener opens the selected entry.
 */
package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the selected link when it is double-clicked.
 *
 */
class LinkDoubleClickListener extends MouseAdapter {

    final LinkListPanel owner;

    LinkDoubleClickListener(LinkListPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            owner.owner.openLinkButton.doClick();
        }
    }
}
