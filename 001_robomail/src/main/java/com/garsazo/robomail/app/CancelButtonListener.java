package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * In TemplateLibrary select templates dialog, Event handler for "cancel" push button.
 * <p>
 * If cancel is hit, the dialog is closed without being accepted.
 */
class CancelButtonListener implements ActionListener
{
    final TemplateLibraryDialog outer;

    CancelButtonListener(TemplateLibraryDialog outer)
    {
        this.outer = outer;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        // selectedTemplate is left as it was. Callers must check isAccepted first.
        outer.accepted = false;
        outer.dispose();
    }
}
