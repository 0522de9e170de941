/*
 * Editor action that lets the user paste HTML source into a SourceDialog and runs it through
 * HtmlCleaner.inlineStyles. It then adds the collected CSS rules to the editor kit's style sheet
 * and replaces the editor content with the cleaned HTML.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Import external style sheet
 */
public class ImportStyleSheetAction extends AbstractAction {

    final HtmlEditorPanel owner;

    public ImportStyleSheetAction(HtmlEditorPanel owner) {

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        SourceDialog dlg = new SourceDialog(owner, owner.dialog);

        dlg.setVisible(true);

        // if user canceled, go back
        if (!dlg.isSaved()) {
            // Nothing changes when the dialog was closed without saving.
            return;
        }

        HtmlCleaner cleaner = new HtmlCleaner(dlg.getSourceText());

        cleaner.inlineStyles();

        HTMLEditorKit kit = owner.getEditorKit();
        StyleSheet css = kit.getStyleSheet();

        // The rules include the generated class rules that replace the inline style attributes,
        // and they reach the style sheet before setHtml loads the content.
        ArrayList rules = cleaner.getCssRules();
        Iterator iter = rules.iterator();
        while (iter.hasNext()) {
            css.addRule( (String) iter.next());
        }

        owner.setHtml(cleaner.getHtml());
    }
}
