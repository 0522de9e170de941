/*
 * Editor action that toggles a link tag on the input attributes. If the tag is already defined it
 * removes it; otherwise it adds the tag with the entered URL under the given attribute. It then
 * applies the result as character attributes. UrlDialog is shown on every invocation, even when
 * the action ends up removing the link.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.UrlDialog;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

/**
 * Add URL link
 */
public class LinkAction extends StyledEditorKit.StyledTextAction {

    private HTML.Tag tag;
    private HTML.Attribute attribute;

    final HtmlEditorPanel owner;

    public void actionPerformed(ActionEvent ae) {

        JEditorPane editor = getEditor(ae);

        if (editor != null) {

            // ask the user for a link
            UrlDialog dialog = new UrlDialog(owner.dialog, owner.messages);
            dialog.display();
            String url = "";
            if (dialog.isConfirmed()) {

                url = dialog.getUrl();

                // make sure user entered smth
                if (url.replaceAll("https://", "").replaceAll("http://", "").length() > 0) {
                    MutableAttributeSet inputAttributes = getStyledEditorKit(editor).getInputAttributes();
                    // Removal also needs a confirmed, non-empty URL, and the entered URL is then
                    // ignored.
                    if (inputAttributes.isDefined(tag)) {
                        inputAttributes.removeAttribute(tag);
                    } else {
                        SimpleAttributeSet attrs = new SimpleAttributeSet();
                        attrs.addAttribute(attribute, url);
                        inputAttributes.addAttribute(tag, attrs);
                    }
                    // false merges these attributes into the existing ones instead of replacing
                    // them.
                    setCharacterAttributes(editor, inputAttributes, false);
                }
            }
        }
    }

    LinkAction(HtmlEditorPanel owner, HTML.Tag tag, String name, HTML.Attribute attr) {

        super(name);

        this.owner = owner;

        this.tag = tag;
        attribute = attr;
    }
}
