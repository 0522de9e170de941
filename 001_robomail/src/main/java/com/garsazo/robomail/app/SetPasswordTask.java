/*
 * After the password change dialog reports a save, tells the user whether the password was cleared
 * or updated. Nothing is shown when the dialog was not saved.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;

class SetPasswordTask implements Runnable {
	SetPasswordTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final PasswordChangeDialog pass = new PasswordChangeDialog(
				owner.frame, owner.frame.messages);
		pass.showDialog();
		if (pass.isSaved()) {
			// An empty new-password field at save time counts as clearing the password and selects
			// the cleared message. Any other length selects the updated message. Both dialogs use
			// the same title and heading.
			if (pass.newPasswordField.getPassword().length == 0) {
				final String message = owner.frame.messages
						.getString2("documentFrame.pwdClear");
				final String[] messageLines = { message };
				final MessageDialog  update = new MessageDialog(
						owner.frame,
						owner.frame.messages,
						owner.frame.messages
								.getString2("ccFrame.setPassword"),
						owner.frame.messages
								.getString2("ccFrame.setPassword"),
						messageLines ,
						 null,
						IconLoader
								.loadIcon("images/info32.png"));
				update.setVisible(true);
			} else {
				final String message = owner.frame.messages
						.getString2("documentFrame.pwdUpdated");
				final String[] messageLines = { message };
				final MessageDialog  update = new MessageDialog(
						owner.frame,
						owner.frame.messages,
						owner.frame.messages
								.getString2("ccFrame.setPassword"),
						owner.frame.messages
								.getString2("ccFrame.setPassword"),
						messageLines ,
						 null,
						IconLoader
								.loadIcon("images/info32.png"));
				update.setVisible(true);
			}
		}
	}

	final CommandListener owner;

}
