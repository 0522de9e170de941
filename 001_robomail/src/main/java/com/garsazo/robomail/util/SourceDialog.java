/*
 * Modal dialog that shows the editor panel's HTML as editable text and records whether the user
 * saved or cancelled. The constructor fills a text area from the editor pane and turns numeric
 * character references back into characters. It wires Save, Cancel and Escape to listeners that
 * close the dialog; Save also strips meta tags through the editor panel and sets saved. After the
 * modal dialog returns, isSaved and getSourceText give the outcome.
 */
package com.garsazo.robomail.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A Dialog that will display the source view of the inner HTML text.
 */
class SourceDialog extends JDialog {

	private JTextArea textArea;
	/**
	 * Set by the Save and Cancel listeners. Escape closes the dialog without touching it, so it
	 * stays false from construction.
	 */
	boolean saved;
	final HtmlEditorPanel editor;

	final boolean isSaved() {
		return saved;
	}

	final void setSourceText(String text) {
		textArea.setText(text);
	}

	public String getSourceText() {
		return textArea.getText();
	}

	SourceDialog(HtmlEditorPanel editor, JDialog parent) {

		super(parent, "", true);
		this.editor = editor;

		JRootPane rootPane = getRootPane();
		// Escape is bound at the root pane for any focused descendant, so it closes the dialog
		// even while the text area has focus.
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		rootPane.getActionMap().put("escape", new CloseAction(this));

		textArea = new JTextArea();
	
		try {
			// TextArea
			StringWriter stringWriter = new StringWriter();
			editor.editorPane.write(stringWriter);

			// Replace all the codes to its actual character
			Pattern pattern = Pattern.compile("(&#[0-9]+;)");
			String mailText = editor.editorPane.getText();

			StringBuffer sb = new StringBuffer();
			// Only decimal references such as &#233; are matched, and each is unescaped to its
			// character (&#233; becomes é). Named entities such as &amp; and hex references stay
			// as written.
			Matcher matcher = pattern.matcher(mailText);

			while (matcher.find()) {
				// quoteReplacement stops a decoded $ or backslash from being read as a group
				// reference by appendReplacement.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(StringEscapeUtils.unescapeHtml4(matcher.group())));
			}

			// appendTail copies the text after the last match; without it the end of the document
			// would be lost.
			matcher.appendTail(sb);
			textArea.setText(sb.toString());

			textArea.setFont(new Font("Courier", Font.PLAIN, AppUtils.scaleForDisplay(12)));
		}
		catch (Exception ex) {
			// On failure the trace is printed and the dialog is still built, possibly with an
			// empty text area and the default font.
			ex.printStackTrace();
		}

		// Panel
		setTitle("Source");
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 5, 10));
		panel.add(new FastScrollPane(textArea), BorderLayout.CENTER);
		
		// Button
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JPanel innerPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		JButton button = new JButton(editor.messages.getString2("button.save"));
		SaveSourceListener listener = new SaveSourceListener(this);

		button.setIcon(IconLoader.loadIcon("images/ok16.png"));
		button.addActionListener(listener);
		innerPanel.add(button);

		button = new JButton(editor.messages.getString2("button.cancel"));
		button.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		button.addActionListener(new CancelSourceListener(this));
		innerPanel.add(button);

		buttonPanel.add(innerPanel);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		// The 700 by 600 starting size is fixed and not scaled like the font. The dialog stays
		// resizable.
		setSize(new Dimension(700, 600));
		getContentPane().add(panel, BorderLayout.CENTER);
		setResizable(true);


		// Centres the dialog on the parent. This comes after setSize so the placement uses the
		// final size.
		setLocationRelativeTo(parent);
	}
}
