/*
 * Each branch either hands the work to a task that holds this listener or acts on the frame
 * itself. The tasks reach the frame, its messages and its controls through the frame field. START
 * and STOP share two timers: the frame's scheduler, which runs the sending, and this listener's
 * stopTimer, which ends the run at a chosen time. START creates both timers and STOP cancels both.
 * An exception in any branch is caught at the end of actionPerformed and printed, and the rest of
 * that branch is skipped.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.BrowserLauncher;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.LicenseChecker;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.PreviewFrame;

/**
 * Dispatches the main frame's menu and toolbar commands. Most commands are queued with
 * invokeLater, so the dialog opens after this handler returns. START, STOP, REFRESH, OPEN,
 * GARSAZO_HOME and QSG run inline, and an unknown command does nothing.
 */
class CommandListener implements ActionListener {
	CommandListener(final MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String actionCommand = e.getActionCommand();
		try {
			if (actionCommand.equals("NEW")) {
				SwingUtilities.invokeLater(new NewItemTask(this));
			} else if (actionCommand.equals("EDIT")) {
				SwingUtilities.invokeLater(new MergeDialogAction(this));
			} else if (actionCommand.equals("DELETE")) {
				SwingUtilities.invokeLater(new DeleteTemplateAction(this));
			} else if (actionCommand.equals("COPY")) {
				SwingUtilities.invokeLater(new CopyTemplateAction(this));
			} else if (actionCommand.equals("PASTE")) {
				SwingUtilities.invokeLater(new DuplicateTemplateAction(this));
			} else if (actionCommand.equals("LIST_SUCCESS")) {
				SwingUtilities.invokeLater(new SuccessReportTask(this));
			} else if (actionCommand.equals("LIST_FAIL")) {
				SwingUtilities.invokeLater(new FailReportTask(this));
			} else if (actionCommand.equals("TEMPLATE_COLUMN")) {
				SwingUtilities.invokeLater(new RunWorkerTask(this));
			} else if (actionCommand.equals("ADDRESSBOOK")) {
				SwingUtilities.invokeLater(new RunOtherWorkerTask(this));
			} else if (actionCommand.equals("SENDTO")) {
			} else if (actionCommand.equals("CANCEL_EMAIL")) {
				SwingUtilities.invokeLater(new CancelEmailTask(this));
			} else if (actionCommand.equals("START")) {
				// Connect to the database
				final Connection connection = DatabaseConnector
						.openDefaultConnection();
				// The connection opened for START is closed by the matching finally, also when the
				// SMTP alert returns early.
				try {

				/*
				 * check if an unlicensed user still uses the default SMTP
				 * profile without a user name
				 */
				if ((!MainLauncher.licensed)
						&& (MainFrame.smtpProfile.equalsIgnoreCase("SMTP_1"))
						&& (MainFrame.smtpHost.trim().equalsIgnoreCase(""))) {
					/*
					 * show the SMTP setup alert only once
					 */
					final AppConfig ac = new AppConfig();
					// SMTP_SETTED records that the alert has been shown. Its value is set to
					// "true" and stored before the dialog appears, so later STARTs skip the alert.
					// Any other stored value counts as not yet shown.
					ac.setKeyName("SMTP_SETTED");
					ac.load(connection);

					if (!(ac.getKeyValue().equalsIgnoreCase("true"))) {

						ac.setKeyValue("true");
						ac.store(connection);

						final String message = frame.messages
								.getString2("ccFrame.alertSetSMTP");
						final String[] messageLines = { message };
						final MessageDialog setting = new MessageDialog(
								new JFrame(),
								frame.messages,
								frame.messages
										.getString2("settingsFrame.settings"),
								frame.messages
										.getString2("settingsFrame.settings"),
								messageLines, null, IconLoader
										.loadIcon("images/info32.png"));
						setting.setVisible(true);

						// Returning here ends this START without scheduling anything, so the user
						// must issue START again.
						return;
					}
				}

				/*
				 * Ask unlicensed users to purchase a license
				 */
				if (!LicenseChecker.isLicensed()) {
					// This reminder uses fixed English text and a fresh Messages object. Showing
					// it does not stop the start sequence.
					final String message = "If you found this software useful, please consider purchase a license.";
					final String[] messageLines = { message };
					final MessageDialog order = new MessageDialog(
							new JFrame(), new Messages(), "Order now",
							"Order now and get a full version", messageLines,
							null, IconLoader.loadIcon("images/info32.png"));
					order.setVisible(true);
				}

				// Check if there are any unsent messages before
				// starting the scheduler
				final boolean hasUnsent = OutgoingMessage
						.hasUnsent(connection);
				// hasUnsent is read through the START connection. When nothing is unsent, only the
				// information dialog appears and no timer is created.
				if (!hasUnsent) {
					final String message = frame.messages
							.getString2("ccFrame.noActive");
					final String[] messageLines = { message };
					final MessageDialog none = new MessageDialog(frame,
							frame.messages, frame.messages
									.getString2("ccFrame.schedulerStart"),
							frame.messages
									.getString2("ccFrame.noActiveTemplate"),
							messageLines, null, IconLoader
									.loadIcon("images/info32.png"));
					none.setVisible(true);
				} else {
					// Ask for scheduling preferences
					final StartScheduleDialog schedule = new StartScheduleDialog(
							frame, frame.messages);
					schedule.showDialog();

					// Continue if user completed dialog
					if (schedule.isConfirmed()) {
						String scheduleStart = "";
						String scheduleStop = "";

						// The status bar shows the dialog's start and stop text. The send timers
						// below use SCHEDULE_START and SCHEDULE_STOP from the database, while the
						// stop timer uses the dialog's stop text.
						frame.updateStatus(schedule.getStartText(),
								schedule.getStopText());
						frame.reloadTable();

						// sendRate falls back to 2 when CFG_SEND_RATE cannot be read or parsed.
						// Because the reads run in order, a parse failure also skips
						// SCHEDULE_START and SCHEDULE_STOP, leaving both empty.
						int sendRate = 2;
						Connection connection2 = null;
						// The settings are read on a second connection, which the finally closes.
						// The catch swallows every exception, so a bad setting never aborts the
						// start.
						try {
							// Read the rate and schedule settings
							connection2 = DatabaseConnector
									.openDefaultConnection();
							final AppConfig ac = new AppConfig();
							ac.setKeyName("CFG_SEND_RATE");
							ac.load(connection2);
							sendRate = Integer.parseInt(ac.getKeyValue());
							ac.setKeyName("SCHEDULE_START");
							ac.load(connection2);
							if (ac.getKeyValue().length() > 0) {
								scheduleStart = ac.getKeyValue();
							}

							ac.setKeyName("SCHEDULE_STOP");
							ac.load(connection2);

							if (ac.getKeyValue().length() > 0) {
								scheduleStop = ac.getKeyValue();
							}
						} catch (final Exception ex) {
						} finally {
							if (connection2 != null) {
								connection2.close();
							}
						}

						// Button and menu items are toggled in pairs, and STOP reverses both
						// pairs.
						frame.startButton.setEnabled(false);
						frame.stopButton.setEnabled(true);

						frame.startItem.setEnabled(false);
						frame.stopItem.setEnabled(true);

						frame.stopButton.requestFocus();

						if (frame.trayIcon != null)
							frame.trayIcon
									.setToolTip(frame.messages
											.getString2("ccFrame.roboMailSoftware")
											+ "\n- "
											+ frame.messages
													.getString2("ccFrame.started"));

						// Start a new timer
						frame.scheduler = new Timer();

						// RANDOM_SENDING is read through the START connection, which is still open
						// at this point.
						final AppConfig ac = new AppConfig();
						ac.setKeyName("RANDOM_SENDING");
						ac.load(connection);
						final String randomSend = ac.getKeyValue();
						// "TRUE", after trimming and ignoring case, schedules one
						// RandomSendTimerTask with no delay. Any other value runs SendTimerTask at
						// a fixed rate starting now, with a period of sendRate × 980 ms: the
						// default rate 2 gives 1960 ms and a rate of 5 gives 4900 ms. A rate of
						// zero or less gives a non-positive period, for which scheduleAtFixedRate
						// throws IllegalArgumentException; the final catch prints it.
						if (randomSend.trim().equalsIgnoreCase("TRUE")) {
							frame.scheduler
									.schedule(new RandomSendTimerTask(frame,
											scheduleStart, scheduleStop), 0);
						} else {
							// Each unit of the sending rate is almost 1 second

							frame.scheduler.scheduleAtFixedRate(
									new SendTimerTask(frame, scheduleStart,
											scheduleStop), 0, (sendRate * 980));

						}
						// Any failure while setting up the stop timer, such as stop text that
						// Timestamp.valueOf cannot parse, is swallowed, and sending then runs with
						// no scheduled stop.
						try {
							// The stop text must be a date and time to the minute, yyyy-mm-dd
							// hh:mm. The appended ":00.000" supplies the seconds and fraction that
							// Timestamp.valueOf expects.
							if (!(schedule.getStopText() == "")) {
								/*
								 * Create a Java Timestamp object from the String
								 * date and time
								 */
								final Timestamp timestamp = Timestamp
										.valueOf(schedule.getStopText()
												+ ":00.000");

								/* Create the Timer and TimerTask objects */
								if (stopTimer != null) {
									stopTimer.cancel();
								}
								// Cancelling the previous timer first keeps at most one stop
								// pending. A stop time already in the past makes Timer run the
								// task at once.
								stopTimer = new Timer();
								final StopSendingTask stopTask = new StopSendingTask(
										frame);

								/*
								 * Schedule the stopTask for the time we have
								 * just retrieved
								 */
								stopTimer.schedule(stopTask, new Date(timestamp
										.getTime()));

							}
						} catch (final Exception ef) {
						}

					}
				}

				} finally {
					connection.close();
				}

			} else if (actionCommand.equals("STOP")) {
				// STOP shows its message dialog first, and only then resets the controls and
				// cancels the timers.
				final String message = frame.messages
						.getString2("ccFrame.schedulerStopMesg1");
				final String[] messageLines = { message };
				final MessageDialog stop = new MessageDialog(frame,
						frame.messages, frame.messages
								.getString2("ccFrame.schedulerStop"),
						frame.messages.getString2("ccFrame.schedulerStop"),
						messageLines, null, IconLoader
								.loadIcon("images/info32.png"));
				stop.setVisible(true);

				// Stop the timer
				frame.startButton.setEnabled(true);
				frame.stopButton.setEnabled(false);

				frame.startItem.setEnabled(true);
				frame.stopItem.setEnabled(false);

				frame.startButton.requestFocus();

				if (frame.trayIcon != null)
					frame.trayIcon.setToolTip(frame.messages
							.getString2("ccFrame.roboMailSoftware")
							+ "\n- "
							+ frame.messages.getString2("ccFrame.stopped"));

				// Timer.cancel lets a task that is already running finish, but starts no further
				// runs.
				frame.running = false;
				frame.scheduler.cancel();
				// Nulling stopTimer marks that no stop is pending, which START checks before
				// cancelling.
				if (stopTimer != null) {
					stopTimer.cancel();
					stopTimer = null;
				}
				frame.updateStatus("", "");
				// Reset the starting and sending after restart flags
				final Connection connection2 = DatabaseConnector
						.openDefaultConnection();
				// One AppConfig object serves both keys, with its name and value reset before each
				// store. Both flags are committed explicitly before the connection closes.
				final AppConfig ac2 = new AppConfig();
				ac2.setKeyName("STARTING");
				ac2.setKeyValue("false");
				ac2.store(connection2);
				ac2.setKeyName("SENDING_AFTER_RESTART");
				ac2.setKeyValue("false");
				ac2.store(connection2);
				connection2.commit();
				connection2.close();

				frame.reloadTable();
			} else if (actionCommand.equals("REPORT")) {
				SwingUtilities.invokeLater(new EmailTrackingReportTask(this));
			} else if (actionCommand.equals("LOG")) {
				SwingUtilities.invokeLater(new LogViewTask(this));
			} else if (actionCommand.equals("ABOUT")) {
				SwingUtilities.invokeLater(new AboutTask(this));
			} else if (actionCommand.equals("REFRESH")) {
				// REFRESH reloads the table directly within this handler, without opening a
				// dialog.
				frame.reloadTable();
			} else if (actionCommand.equals("SETTINGS")) {
				SwingUtilities.invokeLater(new SettingsTask(this));
			} else if (actionCommand.equals("VIEW")) {
				SwingUtilities.invokeLater(new AddressBookViewTask(this));
			} else if (actionCommand.equals("RECOVERY")) {
				SwingUtilities.invokeLater(new RecoveryTask(this));
			} else if (actionCommand.equals("PASSWORD")) {
				SwingUtilities.invokeLater(new SetPasswordTask(this));
			} else if (actionCommand.equals("NOTE")) {
				SwingUtilities.invokeLater(new NoteTask(this));
			} else if (actionCommand.equals("BACKUP")) {
				SwingUtilities.invokeLater(new BackupTask(this));
			} else if (actionCommand.equals("RESTORE")) {
				SwingUtilities.invokeLater(new RestoreAction(this));
			} else if (actionCommand.equals("ZOOM")) {
				SwingUtilities.invokeLater(new ShowOkDialogAction(this));
			} else if (actionCommand.equals("REGULAR_BACKUP")) {
				SwingUtilities.invokeLater(new SettingsAction(this));
			} else if (actionCommand.equals("HELP")) {
				SwingUtilities.invokeLater(new HelpAction(this));
			} else if (actionCommand.equals("ONLINE_DOC")) {
				SwingUtilities.invokeLater(new OnlineDocsAction(this));
			} else if (actionCommand.equals("ORDER")) {
				SwingUtilities.invokeLater(new TrackMenuUsageAction(this));
			} else if (actionCommand.equals("UPDATE")) {
				SwingUtilities.invokeLater(new RefreshAction(this));
			} else if (actionCommand.equals("CONTACT")) {
				SwingUtilities.invokeLater(new ShowAboutDialogAction(this));
			} else if (actionCommand.equals("TRIAL_LICENSE")) {
				SwingUtilities.invokeLater(new ShowOptionsDialogAction(this));
			} else if (actionCommand.equals("REGISTER")) {
				SwingUtilities.invokeLater(new ReloadFrameAction(this));
			} else if (actionCommand.equals("OPEN")) {
				frame.restore();
			} else if (actionCommand.equals("QUIT")) {
				SwingUtilities.invokeLater(new ShowTemplatesAction(this));
			} else if (actionCommand.equals("GARSAZO_HOME")) {
				final String url = "https://www.software-vendor.example";
				BrowserLauncher.openLocation(url);
			} else if (actionCommand.equals("QSG")) {
				// Show the preview window
				final PreviewFrame window = new PreviewFrame(frame,
						frame.messages);
				// QSG builds the preview window directly rather than through invokeLater.
				window.buildUi();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shared with every task created here; the tasks read its messages, templateStore and controls
	 * through owner.frame.
	 */
	final MainFrame frame;

	/**
	 * Timer for the scheduled stop of the current run, if any.
	 */
	private Timer stopTimer;

}
