package com.garsazo.robomail.app;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

/**
 * Detects the current status of sending email. Show the message dialog after finish sending to indicate the number of email sent in this sending.
 */
class SendConfirmListener implements ActionListener {
	final AddAddressDialog addAddressDialog;

	/**
	 * Constructor.
	 * @param addressDlg the address dialog.
	 */
	SendConfirmListener(AddAddressDialog addressDlg) {
		this.addAddressDialog = addressDlg;
	}

	/**
	 * Detect the current status of sending email.
	 * @param ae the event to be processed.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Runs on each timer tick; the bar follows the task position until the task reports
		// finished.
		addAddressDialog.progressBar.setValue(addAddressDialog.task.getPosition());
		if (addAddressDialog.task.isFinished()) {
			Toolkit.getDefaultToolkit().beep();
			// The timer is stopped before the result dialog opens, so the result is shown once.
			addAddressDialog.progressTimer.stop();
			addAddressDialog.setCursor(null); // turn off the wait cursor
			DismissListener disL = new DismissListener(this);

			if (addAddressDialog.task.isFailed()) {
				// A failed task reports 0 sent, whatever its retry count.
				String[] details = { "0 " + addAddressDialog.messages.getString2("ccFrame.sendtoMsg1") };

				addAddressDialog.messageDialog = new MessageDialog(addAddressDialog.owner, addAddressDialog.messages, addAddressDialog.messages.getString2("ccFrame.sendto"),
						addAddressDialog.messages.getString2("ccFrame.sendto"), details, disL, IconLoader.loadIcon("images/info32.png"));
				addAddressDialog.messageDialog.setVisible(true); // open a new
																	// message
																	// dialog.
			} else {
				// getRetries() is shown as the sent count; exactly 1 uses the ccFrame.sendtoMsg1
				// text, any other count uses sendtoMsg2, so 3 shows "3 " followed by sendtoMsg2.
				if (addAddressDialog.task.getRetries() == 1) {
					String[] details = { addAddressDialog.task.getRetries() + " " + addAddressDialog.messages.getString2("ccFrame.sendtoMsg1") };

					addAddressDialog.messageDialog = new MessageDialog(addAddressDialog.owner, addAddressDialog.messages, addAddressDialog.messages.getString2("ccFrame.sendto"),
							addAddressDialog.messages.getString2("ccFrame.sendto"), details, disL, IconLoader.loadIcon("images/info32.png"));
					addAddressDialog.messageDialog.setVisible(true); // open a new
																		// message
																		// dialog.
				} else {
					String[] details = { addAddressDialog.task.getRetries() + " " + addAddressDialog.messages.getString2("ccFrame.sendtoMsg2") };

					addAddressDialog.messageDialog = new MessageDialog(addAddressDialog.owner, addAddressDialog.messages, addAddressDialog.messages.getString2("ccFrame.sendto"),
							addAddressDialog.messages.getString2("ccFrame.sendto"), details, disL, IconLoader.loadIcon("images/info32.png"));
					addAddressDialog.messageDialog.setVisible(true); // open a new
																		// message
																		// dialog.
				}
			}
		}
	}
}
