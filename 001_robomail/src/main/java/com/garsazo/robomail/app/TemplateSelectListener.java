package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * In TemplateLibrary select templates dialog, Event handler for *any* JToggleButton with a template
 * image.
 */
class TemplateSelectListener implements ActionListener
{
    final TemplateLibraryDialog outer;

    TemplateSelectListener(TemplateLibraryDialog outer)
    {
        this.outer = outer;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        // get name of template chosen by user
        outer.selectedTemplate = e.getActionCommand();
    }
}
