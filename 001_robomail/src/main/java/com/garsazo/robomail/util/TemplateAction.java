/*
 * Editor action that queues TemplateLoader on the Swing event thread with invokeLater, so the
 * library dialog opens after the current event finishes.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Load Template
 */
public class TemplateAction extends AbstractAction {

    final HtmlEditorPanel owner;

    public TemplateAction(HtmlEditorPanel owner) {

        this.owner  = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        SwingUtilities.invokeLater(new TemplateLoader(this));
    }
}
