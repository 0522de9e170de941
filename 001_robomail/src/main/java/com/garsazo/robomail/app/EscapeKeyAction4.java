package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * In TemplateLibrary select templates dialog, Event handler for escape key.
 */
class EscapeKeyAction4 extends AbstractAction
{
    final TemplateLibraryDialog outer;

    EscapeKeyAction4(TemplateLibraryDialog outer)
    {
        this.outer = outer;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        // Escape counts as a cancel, so a previously clicked template is not accepted.
        outer.accepted = false;
        outer.dispose();
    }
}
