package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * In TemplateLibrary select templates dialog, Event handler for "load" push button: marks the
 * dialog as accepted and closes it.
 */
class LoadButtonListener implements ActionListener
{
    final TemplateLibraryDialog outer;

    LoadButtonListener(TemplateLibraryDialog outer)
    {
        this.outer = outer;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        // accept() always sets accepted, so Load disposes the dialog even when no template was
        // clicked.
        outer.accept();

        if (outer.accepted)
        {
            outer.dispose();
        }
    }
}
