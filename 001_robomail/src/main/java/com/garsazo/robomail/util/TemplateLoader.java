/*
 * Shows the template library dialog and, when the user accepts, reads template/<name>.html under
 * the AppConfig path. It inlines the file's style attributes with HtmlCleaner, adds the resulting
 * CSS rules to the editor kit's style sheet, then replaces the editor content. These are the same
 * cleaning steps as ImportStyleSheetAction, with a file as the source.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.TemplateLibraryDialog;
import com.garsazo.robomail.data.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Load Template
 */
class TemplateLoader implements Runnable {

    final TemplateAction action;

    TemplateLoader(TemplateAction t) {

        this.action = t;
    }

    public void run() {

        TemplateLibraryDialog dialog = new TemplateLibraryDialog(action.owner.dialog, action.owner.messages);
        dialog.initAndShow();
        if (dialog.isAccepted()) {

            try {

                // The selected name is lower-cased to form the file name, so a selection
                // "Newsletter" reads newsletter.html.
                File   file = new File(AppConfig.getPath("template"), dialog.getSelectedTemplate().toLowerCase() + ".html");

                // if selected file exists, we can proceed
                if (file.exists()) {

                    // Reached only when the file exists; a missing template leaves the editor
                    // unchanged and shows no message.
                    String html = FileUtil.readText(file);

                    HtmlCleaner cleaner = new HtmlCleaner(html);
                    cleaner.inlineStyles();

                    HTMLEditorKit kit = action.owner.getEditorKit();
                    StyleSheet css = kit.getStyleSheet();

                    ArrayList rules = cleaner.getCssRules();
                    Iterator iter = rules.iterator();
                    while (iter.hasNext()) {
                        css.addRule( (String) iter.next());
                    }

                    action.owner.setHtml(cleaner.getHtml());
                }

            } catch(IOException e) {

                // Read errors are only printed.
                e.printStackTrace();
            }

        }

    }
}
