/*
 * Modal notice telling the user the program must be reinstalled and where to get it. The
 * constructor builds the whole dialog: an HTML heading and message, a blue download link label
 * chosen by UI language, a second message and a close button. It does not show itself, so the
 * caller must make it visible. The title-bar close button is disabled, so closing is left to the
 * button, the Escape action and the window listener added here.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class ReinstallDialog extends JDialog {
	private Messages messages;

	/**
	 * Creates a new window to display message.
	 * 
	 * @param frame
	 *            the parent frame
	 * @param m
	 *            The instance of Messages.
	 */
	public ReinstallDialog(JFrame frame, Messages m) {
		// Modal with an empty title; the real title is set once messages is available.
		super(frame, "", true);

		// escape key
		JRootPane rootPane = this.getRootPane();
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		// Escape runs CloseDialogAction2 for this dialog whichever child has focus.
		rootPane.getActionMap().put("escape", new CloseDialogAction2(this));

		messages = m;
		setTitle(messages.getString2("reinstallBox.title"));

		JPanel panel = new JPanel();
		// setup the user display panel
		String detailsText = messages.getString2("reinstallBox.title");

		JTextArea textComp = new JTextArea(detailsText);
		textComp.setBorder(new EmptyBorder(10, 10, 10, 10));
		// The 12-point size goes through AppUtils.scaleForDisplay so the text suits the display's
		// scaling.
		textComp.setFont(new Font(null, Font.BOLD, AppUtils.scaleForDisplay(12)));
		textComp.setEditable(false);
		textComp.setBackground(this.getBackground());

		JPanel content = new JPanel();
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		// HTML label using the message font family: a 20px bold title above the first statement at
		// 10px.
		detailsText = "<html><body><font style='font-family:" + messages.getFontFamily() + ";font-size:" + 10 + "px;font-weight:normal;color:" + "000000;'" + ">"
				+ " <font style='font-weight:bold;font-size:20px;color:#000000'>" + "<font style='color:#000000;'>" + messages.getString2("reinstallBox.title") + "</font> " + "</font>"
				+ " <br><br> " + messages.getString2("reinstallBox.stmt1") + " <br></font> " + "</body></html>";
		content.add(new JLabel(detailsText));

		// Default path segment; "zh" switches it to "chi" and "gb" to "s_chi", ignoring case.
		String country = "eng";
		String website = null;

		if (MainFrame.language.equalsIgnoreCase("zh")) {
			country = "chi";
		} else if (MainFrame.language.equalsIgnoreCase("gb")) {
			country = "s_chi";
		}

		// The download address built from the chosen language segment.
		website = "https://www.software-vendor.example/" + country + "/getfile.php?product=RBM";
		JLabel labelll = new JLabel(website);
		labelll.setForeground(Color.BLUE);
		// Shown in blue, with LinkMouseListener given the same address.
		labelll.addMouseListener(new LinkMouseListener(this, website));

		content.add(labelll);

		detailsText = "<html><body><font style='font-family:" + messages.getFontFamily() + ";font-size:" + 10 + "px;font-weight:normal;color:" + "000000;'" + ">" + "<br> "
				+ messages.getString2("reinstallBox.stmt2") + " <br></font> " + "</body></html>";
		content.add(new JLabel(detailsText));

		// dialog layout
		getContentPane().add(content, BorderLayout.CENTER);

		// setup the button panel
		JButton okButton = new JButton(messages.getString2("button.close"));
		okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		okButton.addActionListener(new DisposeListener5(this));
		// The window listener handles title-bar closing, since the default close action is turned
		// off below.
		this.addWindowListener(new ReinstallWindowListener(this));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);

		// dialog layout
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		setResizable(true);
		// Centred over the given frame after pack has fixed the size.
		setLocationRelativeTo(frame);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
}
