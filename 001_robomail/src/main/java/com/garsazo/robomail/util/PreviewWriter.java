/*
 * Writes the editor's current HTML, compacted by HtmlCleaner.compactHtml, to _preview.html at the
 * AppConfig path and opens that file through BrowserLauncher. PreviewAction queues it on the Swing
 * event thread, so the file is written there.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.data.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import javax.swing.JEditorPane;

/**
 * Create a preview
 */
class PreviewWriter implements Runnable {

    final PreviewAction action;

    PreviewWriter(PreviewAction t) {

        this.action = t;
    }

    public void run() {

        try {

            StringWriter sw = new StringWriter();
            JEditorPane comp = (JEditorPane)action.owner.getTextComponent();
            sw.write(comp.getText());
            sw.close();

            String html = sw.toString();
            html = HtmlCleaner.compactHtml(html);

            // preview file
            File   file = new File(AppConfig.getPath("_preview.html"));

            // write the HTML file and open it in the default browser
            FileWriter fwrite = new FileWriter(file);
            // The same preview file is overwritten on each run.
            fwrite.write(html);
            fwrite.close();

            BrowserLauncher.openLocation(file.getAbsolutePath());

        } catch(Exception e) {
            // Any failure is only printed; the user sees no message.
            e.printStackTrace();
        }

    }
}
