/*
 * Editor action that asks for an image path and inserts an img tag for it. At caret position 1 it
 * rewrites the whole text, putting the image in its own paragraph after the literal "<body>" tag
 * and reloading through owner.setHtml. Anywhere else it inserts the tag at the caret with
 * HTMLEditorKit.insertHTML. Any failure shows a message dialog and prints the stack trace.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.ImageInputDialog;
import com.garsazo.robomail.app.MessageDialog;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Insert image in HTML text
 */
public class InsertImageAction extends StyledEditorKit.StyledTextAction {

    final HtmlEditorPanel owner;

    public InsertImageAction(HtmlEditorPanel owner) {

        super("InsertIMG");

        this.owner  = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        JEditorPane editor = getEditor(ae);

        // Without an editor pane from the event there is nothing to insert into.
        if (editor == null) {
            return;
        }

        // These casts assume an HTML editor kit and document; they run before the dialog and
        // outside the try block.
        HTMLEditorKit hekit = (HTMLEditorKit)editor.getEditorKit();
        HTMLDocument  hdoc  = (HTMLDocument)editor.getDocument();

        ImageInputDialog  dialog  = new ImageInputDialog(owner.dialog, owner.messages);
        dialog.showDialog();
        if (dialog.isConfirmed()) {

            String src = dialog.getPath();

            // if user entered nothing, just return
            if (src.trim().length() == 0) {
                return;
            }

            try {

                // Insert image at the start of the body if the caret is at the beginning
                if (editor.getCaretPosition() == 1) {

                    // Position 1 is taken as the start of the body. The whole text is rewritten
                    // instead of inserting at the caret.
                    String htm = editor.getText();

                    htm = AppUtils.replaceFirst(htm, "<body>", "<body><p><img src=\"" + src + "\"></p>");

                    owner.setHtml(htm);

                } else {

                    // With pop and push depth 0, the img is inserted at the caret inside the
                    // current paragraph.
                    hekit.insertHTML(hdoc, editor.getCaretPosition(), "<img src=\"" + src + "\">", 0, 0,
                                   HTML.Tag.IMG);
                }

            } catch(Exception e) {

                String[] array = {
                    "Image Not Loaded"
                };

                // The dialog is parented to a new JFrame and passes the detailsFrame.properties
                // string twice.
                new MessageDialog(new JFrame(),
                                                owner.messages,
                        owner.messages.getString("detailsFrame.properties"),
                                                owner.messages.getString("detailsFrame.properties"),
                                                array, null,
                                                IconLoader.loadIcon("images/info32.png")).setVisible(true);

                e.printStackTrace();
            }

        }
    }
}
