/*
 * Builds a modal dialog saying the trial has ended or how many uses remain, with Close and Order
 * buttons. The remain argument picks the text: -1 gives the first title and message, built with a
 * fixed 51, and any other value gives the second pair with that number filled in. Close disposes
 * the dialog through TrialEndedCloseListener, while Order only opens the order page through
 * TrialOrderListener and leaves the dialog open.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.AntialiasedButtonUI;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class TrialEndedDialog extends JDialog {
	private Messages database;
	
	
	public TrialEndedDialog(JFrame parent, Messages database, int remain) {
		super(parent, "", true);
		
		this.database = database;
		this.setTitle(this.database.getString2("unregisteredBox.trialsEndTitle1"));
		
		// Only -1 keeps the first title; for example remain 5 switches to the second title here
		// and to the second message with 5 filled in below.
		if (remain != -1) {
			this.setTitle(this.database.getString2("unregisteredBox.trialsEndTitle2"));
		}
		
		
		JPanel iconPanel = new JPanel();
		iconPanel.setBorder(new EmptyBorder(5,5,5,5));
		JLabel ilabel = new JLabel(IconLoader.loadIcon("images/info32.png"));
		iconPanel.add(ilabel);
		this.getContentPane().add(iconPanel, BorderLayout.WEST);
		
		
		JPanel bodyPanel = new JPanel();
		bodyPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
		
		// HTML lets the JLabel show a bold heading and line breaks.
		String msg = "<html><body><font style='font-weight:bold'>"+this.database.getString2("unregisteredBox.trialsEndTitle1")+"</font> <br><br> "+
				this.database.format("unregisteredBox.trialsEndMesg1", new String [] {"51"})+"<br><br>";
		if (remain != -1) {
			msg = "<html><body><font style='font-weight:bold'>"+this.database.getString2("unregisteredBox.trialsEndTitle2")+"</font> <br><br> "+
					this.database.format("unregisteredBox.trialsEndMesg2", new String [] {remain+""})+"<br><br>";
		}
		JLabel msgLabel = new JLabel(msg);
		bodyPanel.add(msgLabel);
		

		this.getContentPane().add(bodyPanel, BorderLayout.CENTER);
		

		// tempLabel is never shown; it only supplies the default label font name, used with sizes
		// scaled by AppUtils.scaleForDisplay.
		JLabel tempLabel = new JLabel();
		Font boldFont = new Font(tempLabel.getFont().getName(), Font.BOLD, AppUtils.scaleForDisplay(12));
		Font normFont = new Font(tempLabel.getFont().getName(), Font.PLAIN, AppUtils.scaleForDisplay(12));
		JButton cButton = new JButton(this.database.getString2("button.close"));
		ActionListener cl = new TrialEndedCloseListener(this);
		cButton.setFont(normFont);
		cButton.addActionListener(cl);
		
		
		JButton oButton = new JButton(this.database.getString2("button.order"));
		ActionListener ol = new TrialOrderListener(this);
		oButton.setFont(boldFont);
		// The order button is drawn bold in a red hex colour and, under the FLAT theme, with
		// AntialiasedButtonUI.
		oButton.setForeground(AppUtils.parseHexColor("b33232"));
		oButton.setOpaque(true);
		oButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		if (MainFrame.theme.equalsIgnoreCase("FLAT")) {
			oButton.setUI(new AntialiasedButtonUI());
		}
		oButton.addActionListener(ol);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(0,0,10,0));
		
		// One GridBagConstraints is reused for every cell, so each add sets gridx, gridy and
		// anchor again; the money-back label sits in column 1 under the order button.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0 ,5 ,5 ,5);
		
		Font moneyBackFont = new Font(tempLabel.getFont().getName(), Font.ITALIC, AppUtils.scaleForDisplay(12));
		JLabel moneyBackLabel = new JLabel(this.database.getString2("unregisteredBox.moneyback1"));
		moneyBackLabel.setFont(moneyBackFont);
		
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		buttonPanel.add(cButton, gbc);
		gbc.gridx = 1;		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		buttonPanel.add(oButton, gbc);
		
		
		gbc.gridx = 1;		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		buttonPanel.add(moneyBackLabel, gbc);
		
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		
		// pack runs after every panel is added so the fixed, non-resizable size fits the content.
		this.pack();
		this.setResizable(false);
		// Enter triggers the order button, which also asks for initial focus.
		this.getRootPane().setDefaultButton(oButton);
		oButton.requestFocusInWindow();
		
		this.setLocationRelativeTo(parent);
		// Closing from the window frame does nothing; only the Close button disposes the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

}
