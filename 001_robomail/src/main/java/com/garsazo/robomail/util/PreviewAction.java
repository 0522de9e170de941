/*
 * Editor action that queues PreviewWriter on the Swing event thread with invokeLater, so the
 * preview runs after the current event finishes.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Create a preview
 */
public class PreviewAction extends AbstractAction {

    final HtmlEditorPanel owner;

    public PreviewAction(HtmlEditorPanel owner) {

        this.owner  = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        SwingUtilities.invokeLater(new PreviewWriter(this));
    }
}
