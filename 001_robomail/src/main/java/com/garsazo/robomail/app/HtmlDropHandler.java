package com.garsazo.robomail.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.text.html.StyleSheet;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.FilesCallback;
import com.garsazo.robomail.util.HtmlCleaner;

/**
 * Callback for selected files: loads the first one as HTML.
 */
class HtmlDropHandler implements FilesCallback
{
    final DetailsDialog outer;

    HtmlDropHandler(DetailsDialog outer)
    {
        this.outer = outer;
    }

    @Override public void onFilesSelected(File[] selectedFiles)
    {
        // Only the first file is loaded and the rest are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        loadHtmlFile(selectedFiles[0]);
    }

    /**
     * Load html from file to preview pane. Clean html when loading.
     */
    private void loadHtmlFile(File f)
    {
        // The extension check ignores case. Files not ending in htm or html are silently ignored.
        if (AppUtils.getFileExtension(f).equalsIgnoreCase("htm") ||
            AppUtils.getFileExtension(f).equalsIgnoreCase("html"))
        {
            try
            {
                String html = FileUtil.readText(f);

                // process the html, then add its CSS rules to the editor's style sheet
                HtmlCleaner hc = new HtmlCleaner(html);
                hc.inlineStyles();

                StyleSheet ss = outer.templateEditor.getEditorKit().getStyleSheet();
                ArrayList<String> rules = hc.getCssRules();

                // Rules go into the editor's style sheet before the HTML is set, so they are
                // present when the document is rendered.
                for (String rule : rules)
                {
                    ss.addRule(rule);
                }

                outer.templateEditor.setHtml(hc.getHtml());
            }
            catch (IOException e)
            {
                // On a read error the editor keeps its previous content.
                e.printStackTrace();
            }
        }
    }
}
