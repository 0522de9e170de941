/*
 * Collects the distinct link targets and image sources of the editor's HTML document, in order of
 * first appearance. It then opens LinkCheckDialog on that list, with the editor's messages and the
 * frame that holds the editor's dialog.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Opens the link check dialog with the link targets and image sources of the message.
 */
public class CheckLinksAction extends AbstractAction {
	final HtmlEditorPanel editor;

	public void actionPerformed(ActionEvent ev) {
		ArrayList<String> urls = new ArrayList<String>();
		ElementIterator it = new ElementIterator(this.editor.editorPane.getDocument());
		for (Element e = it.first(); e != null; e = it.next()) {
			AttributeSet attributes = e.getAttributes();
			Object url = null;
			// Swing's HTML document keeps a link as an attribute set under the A tag on the text
			// it covers, so several elements can carry one href; the contains check keeps a single
			// copy.
			if (attributes.getAttribute(HTML.Tag.A) instanceof AttributeSet) {
				url = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF);
			} else if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
				url = attributes.getAttribute(HTML.Attribute.SRC);
			}
			// e-mail links are left out, as UrlChecker leaves them out of the list shown
			if (url != null && url.toString().indexOf("@") <= 0 && !urls.contains(url.toString())) {
				urls.add(url.toString());
			}
		}
		new com.garsazo.robomail.app.LinkCheckDialog((JFrame) JOptionPane.getFrameForComponent(this.editor.dialog),
				this.editor.messages, urls).display();
	}

	public CheckLinksAction(HtmlEditorPanel editor) {
		this.editor = editor;
	}
}
