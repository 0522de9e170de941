/*
 * Fills the main window's tool bar with captioned icon buttons and a right-aligned status label.
 * Each button gets an action command that the shared multiplexer listener receives on a click. The
 * buttons whose state changes later are stored on MainFrame fields so other code can enable or
 * disable them. Edit, delete, stop and log start out disabled.
 */
package com.garsazo.robomail.app;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.ToolbarBuilder;
import com.garsazo.robomail.util.ToolbarButton;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
  * Main tool bar builder.
  */
class MainToolBar extends ToolbarBuilder {

	/**
	 * Frame whose button and label fields this builder assigns; addComponents dereferences it, so
	 * it must be non-null whenever that method runs.
	 */
	final MainFrame owner;

	@Override
	protected void addComponents(ActionListener multiplexer) {
		Object l = null;

		toolBar.setFloatable(true);
		toolBar.setAlignmentX(0);

		// Each createButton call takes an icon path, the action command, the tooltip text and the
		// listener, and setText then adds a visible caption to the button.
		owner.openButton = createButton("images/emailNew48.png", "NEW",
			messages.getString2("tip.newtemplate"), multiplexer);
		owner.openButton.setText(messages.getString2("tip.newEmail1"));
		toolBar.add(owner.openButton);

		owner.editButton = createButton("images/emailEdit48.png", "EDIT",
			messages.getString2("tip.edittemplate"), multiplexer);
		owner.editButton.setText(messages.getString2("tip.editEmail1"));
		owner.editButton.setEnabled(false);
		toolBar.add(owner.editButton);

		owner.deleteButton = createButton("images/emailDelete48.png", "DELETE",
			messages.getString2("tip.deletetemplate"), multiplexer);
		owner.deleteButton.setText(messages.getString2("tip.delEmail1"));
		owner.deleteButton.setEnabled(false);
		toolBar.add(owner.deleteButton);

		ToolbarButton b = createButton("images/sendtoCancel48.png", "CANCEL_EMAIL",
			messages.getString2("tip.cancel"), multiplexer);
		b.setText(messages.getString2("tip.cancel1"));
		toolBar.add(b);
		toolBar.addSeparator();

		b = createButton("images/addressBook48.png", "ADDRESSBOOK",
			messages.getString2("tip.addressbook"), multiplexer);
		b.setText(messages.getString2("tip.addrbook1"));
		toolBar.add(b);
		toolBar.addSeparator();

		owner.startButton = createButton("images/start48.png", "START",
			messages.getString2("tip.start"), multiplexer);
		owner.startButton.setText(messages.getString2("tip.start1"));
		toolBar.add(owner.startButton);

		owner.stopButton = createButton("images/stop48.png", "STOP",
			messages.getString2("tip.stop"), multiplexer);
		owner.stopButton.setText(messages.getString2("tip.stop1"));
		owner.stopButton.setEnabled(false);
		toolBar.add(owner.stopButton);

		toolBar.addSeparator();

		// The REPORT button is kept in owner.pasteButton and the LOG button in owner.copyButton;
		// TableSelectionListener toggles copyButton as the table selection changes.
		owner.pasteButton = createButton("images/report48.png", "REPORT",
			messages.getString2("tip.report"), multiplexer);
		owner.pasteButton.setText(messages.getString2("tip.report1"));
		toolBar.add(owner.pasteButton);

		owner.copyButton = createButton("images/viewLog48.png", "LOG",
			messages.getString2("tip.viewlog"), multiplexer);
		owner.copyButton.setText(messages.getString2("tip.viewlog1"));
		toolBar.add(owner.copyButton);
		owner.copyButton.setEnabled(false);

		// The status label is wrapped in a right-aligned FlowLayout panel and stays empty until
		// text is set through owner.statusLabel.
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		owner.statusLabel = new JLabel("");
		statusPanel.add(owner.statusLabel);
		toolBar.add(statusPanel);
	}

	MainToolBar(MainFrame owner) {
		super();
		this.owner = owner;
	}
}
