package com.garsazo.robomail.app;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.UIManager;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.StringDictionary;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.Configuration2;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.HttpFetcher;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.SplashWindow;

/**
 * Runs once at application startup and configures the main frame.
 *
 * <p>Responsibilities include:
 * <ul>
 *   <li>loading application settings and the language file</li>
 *   <li>showing the password dialog when one is configured</li>
 *   <li>building the menu bar, toolbar, status panel, and main UI</li>
 *   <li>setting up the system tray icon</li>
 *   <li>opening the splash window</li>
 *   <li>checking whether an update reminder should be shown</li>
 * </ul>
 *
 * <p>If sending after restart is enabled the sending is also resumed here.</p>
 */
class StartupInitializer implements Runnable {

    @Override
    public void run() {

        Connection conn = null;
        String tempStr = "";
        String scheduleStartDate = "";
        String updateReminderDate = "";
        boolean suppressUpdateReminder = false;

        new StringDictionary();

        try {
            // Load the stored settings.
            conn = DatabaseConnector.openDefaultConnection();
            // Settings are read into sd once, and the connection is committed and closed before
            // any dialog or UI is built.
            final StringDictionary sd = AppConfig.fetch(conn);
            conn.commit();
            conn.close();

            // Set the application icon images shown in the window title bar and taskbar.
            this.owner.setIconImages(AppUtils.getAppIcons());

            // Restore the interface language, font zoom, icon zoom, theme, and scroll speed
            // from the persisted settings. Use the defaults from MainFrame when a setting
            // has not been saved yet.
            if (sd.getOrEmpty("LANG").length() > 0) {
                MainFrame.language = sd.getOrEmpty("LANG");
            }

            if (sd.getOrEmpty("ZOOM_FONT").length() > 0) {
                // Each numeric setting must parse as a decimal integer; a NumberFormatException is
                // not caught by this method and ends startup here.
                MainFrame.sentCount = Integer.parseInt(sd.getOrEmpty("ZOOM_FONT"));
            }

            if (sd.getOrEmpty("ZOOM_ICON").length() > 0) {
                MainFrame.failedCount = Integer.parseInt(sd.getOrEmpty("ZOOM_ICON"));
            }

            if (sd.getOrEmpty("THEME").length() > 0) {
                MainFrame.theme = sd.getOrEmpty("THEME");
            }

            if (sd.getOrEmpty("SCROLLING_SPEED").length() != 0) {
                MainFrame.maxRetries = Integer.parseInt(sd.getOrEmpty("SCROLLING_SPEED"));
            }

            // Initialize the message bundle and apply it to the main frame.
            this.owner.messages = new Messages();
            AppUtils.setupMacHandlers(this.owner, this.owner.messages);
            // Put into the UIManager defaults before any file chooser exists, so choosers pick up
            // the translated Cancel text.
            UIManager.getDefaults().put("FileChooser.cancelButtonText", this.owner.messages.getString2("button.cancel"));

            // Show the password dialog when SID1 is set.
            if (sd.getOrEmpty("SID1").length() > 0) {
                // The password check runs before any window is built; a rejected dialog exits with
                // status 0.
                final String SID1 = sd.getOrEmpty("SID1");
                final String SID2 = sd.getOrEmpty("SID2");
                final MainPasswordDialog dialog = new MainPasswordDialog(this.owner, this.owner.messages, SID1, SID2);
                dialog.showDialog();
                // Stop the application when the dialog was not accepted.
                if (!dialog.isAccepted()) {
                    System.exit(0);
                }
            }

            int windowWidth = 0;
            int windowHeight = 0;

            // Restore the saved window size so the application
            // opens in the same layout as the last time it was closed.
            if (sd.getOrEmpty("WINDOW_WIDTH").length() > 0) {
                windowWidth = Integer.parseInt(sd.getOrEmpty("WINDOW_WIDTH"));
            }

            if (sd.getOrEmpty("WINDOW_HEIGHT").length() > 0) {
                windowHeight = Integer.parseInt(sd.getOrEmpty("WINDOW_HEIGHT"));
            }

            // "MAX" and "ORIGINAL" are the values WindowStateLogger writes; unset means ORIGINAL.
            String setWindowState = "ORIGINAL";
            if (sd.getOrEmpty("WINDOW_STATE").length() > 0) {
                setWindowState = sd.getOrEmpty("WINDOW_STATE");
            }

            // Reduce the restored dimensions when the saved window size no longer
            // fits the current screen, such as after changing display resolution.
            if (!setWindowState.equalsIgnoreCase("MAX")) {
                // Example: on a 1366 x 768 screen a saved 1600 x 900 becomes 1346 x 738. Unset
                // sizes stay 0, and no clamping happens in MAX state.
                if (windowWidth > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
                    windowWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
                }

                if (windowHeight > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
                    windowHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
                }
            }

            String tempTitleVar = this.owner.messages.getString2("ccFrame.roboMailSoftware");
            if (!MainLauncher.licensed) {
                tempTitleVar = "***Trial Version*** " + tempTitleVar;
            }

            // Load the sent records and free-mail domains on a background thread.
            final StartupTask t1 = new StartupTask(this);
            t1.start();

            this.owner.setTitle(tempTitleVar);

            this.owner.actionHandler = new CommandListener(this.owner);
            final MenuBarBuilder mainMenuBuilder = new MenuBarBuilder(this.owner);
            this.owner.menuBar = mainMenuBuilder.createMenuBar(this.owner.actionHandler);

            this.owner.toolBar = new MainToolBar(this.owner).build(this.owner.messages, this.owner.actionHandler);
            this.owner.statusPanel = this.owner.buildStatusPanel();

            MainFrame.visibleColumns = sd.getOrEmpty("TEMPLATE_COLUMN");
            MainFrame.columnWidths = sd.getOrEmpty("TEMPLATE_COLUMN_WIDTH");

            this.owner.buildUi();

            // owner.trayIcon is assigned only inside this block.
            if (SystemTray.isSupported()) {
                this.owner.buildTrayMenu();

                final SystemTray tray = SystemTray.getSystemTray();
                final Image image = IconLoader.loadIcon("images/icon_16x16.png").getImage();
                this.owner.trayIcon = new TrayIcon(image, this.owner.messages.getString2("ccFrame.roboMailSoftware") + "\n- " + this.owner.messages.getString2("ccFrame.stopped"), this.owner.trayMenu);
                this.owner.trayIcon.addMouseListener(new TrayRestoreListener(this));

                this.owner.trayIcon.setImageAutoSize(true);
                try {
                    // If the tray rejects the icon, startup continues without one.
                    tray.add(this.owner.trayIcon);
                }
                catch (AWTException ex) {
                }
            }

            if (sd.getOrEmpty("LAST_OPEN_FOLDER").length() > 0) {
                MainFrame.lastOpenFolder = sd.getOrEmpty("LAST_OPEN_FOLDER");
            }

            MainFrame.smtpProfile = sd.getOrEmpty("SMTP_SERVER");
            MainFrame.smtpHost = sd.getOrEmpty("CFG_HOST");

            if (sd.getOrEmpty("SMTP_PORT").length() > 0) {
                MainFrame.smtpPort = sd.getOrEmpty("SMTP_PORT");
            }

            MainFrame.smtpEncryption = sd.getOrEmpty("CFG_SMTP_CONNECTION_TYPE");
            MainFrame.smtpUser = sd.getOrEmpty("CFG_USERNAME");

            MainFrame.smtpPassword = sd.getOrEmpty("CFG_PASSWORD");
            MainFrame.smtp2Host = sd.getOrEmpty("CFG_HOST2");

            if (sd.getOrEmpty("SMTP_PORT2").length() > 0) {
                MainFrame.smtp2Port = sd.getOrEmpty("SMTP_PORT2");
            }

            MainFrame.smtp2Encryption = sd.getOrEmpty("CFG_SMTP_CONNECTION_TYPE2");
            MainFrame.smtp2User = sd.getOrEmpty("CFG_USERNAME2");
            MainFrame.smtp2Password = sd.getOrEmpty("CFG_PASSWORD2");

            MainFrame.fromName = sd.getOrEmpty("CFG_SENDER_NAME");
            MainFrame.fromAddress = sd.getOrEmpty("CFG_SENDER_EMAIL");
            MainFrame.replyTo = sd.getOrEmpty("CFG_REPLYTO_EMAIL");
            // TrackingCountUpdater appends "/mailtrack.php" to this value for its COUNT request.
            MainFrame.signature = sd.getOrEmpty("CFG_TRACK_URL");

            // Initialize timer object used to resume scheduled tasks
            final Timer t2 = new Timer();

            // Start the unsubscribe task when it is enabled.
            if (sd.getOrEmpty("CFG_UNSUBSCRIBE_START").equalsIgnoreCase("true")) {
                // Delay 0 runs the task at once on t2's background thread.
                t2.schedule(new UnsubscribeTask(), 0L);
            }

            // Compared case-sensitively, unlike the unsubscribe flag above.
            if (sd.getOrEmpty("SENDING_AFTER_RESTART").equals("true")) {
                // Ask the license server whether this license was charged back.
                // A chargeback deletes the local license file and marks the
                // application as unlicensed.
                try {
                    // The reply is compared ignoring case. licensed is cleared before the menu bar
                    // and status panel are rebuilt, so both are built for the unlicensed state.
                    // Any exception leaves the license untouched.
                    final String id = Configuration2.getValue("LICENSE_ID");
                    final HashMap<String, String> post = new HashMap<>();
                    post.put("id", id);
                    if (HttpFetcher.fetch("www.license-server.example/app/validation.php", post, true).equalsIgnoreCase("CHARGEBACK")) {
                        final File file = new File(AppConfig.getPath("license.properties"));
                        file.delete();
                        MainLauncher.licensed = false;
                        this.owner.menuBar = new MenuBarBuilder(this.owner).createMenuBar(this.owner.actionHandler);
                        this.owner.setJMenuBar(this.owner.menuBar);
                        tempTitleVar = this.owner.getTitle();
                        this.owner.setTitle("***Trial Version*** " + tempTitleVar);
                        this.owner.statusPanel = this.owner.buildStatusPanel();
                        this.owner.getContentPane().add(this.owner.statusPanel, "South");
                        this.owner.validate();
                        this.owner.repaint();
                    }
                }
                catch (Exception ignored) {
                }

                // Defaults are localized texts. Saved values are cut to their first 16 characters,
                // yyyy-mm-dd hh:mm; shorter values throw StringIndexOutOfBoundsException.
                tempStr = this.owner.messages.getString2("startFrame.startNow");
                String scheduleStopDate = this.owner.messages.getString2("startFrame.stopUnlimit");
                String scheduleStopValue = "";

                if (sd.getOrEmpty("SCHEDULE_START").length() > 0) {
                    tempStr = sd.getOrEmpty("SCHEDULE_START").substring(0, 16);
                    scheduleStartDate = sd.getOrEmpty("SCHEDULE_START");
                }

                if (sd.getOrEmpty("SCHEDULE_STOP").length() > 0) {
                    scheduleStopDate = sd.getOrEmpty("SCHEDULE_STOP").substring(0, 16);
                    scheduleStopValue = sd.getOrEmpty("SCHEDULE_STOP");
                }

                this.owner.updateStatus(tempStr, scheduleStopDate);
                this.owner.reloadTable();

                //Get send rate from database
                int sendrate = 2;
                try {
                    sendrate = Integer.parseInt(sd.getOrEmpty("CFG_SEND_RATE"));
                }
                catch (Exception ex2) {
                }

                this.owner.startButton.setEnabled(false);
                this.owner.stopButton.setEnabled(true);
                this.owner.startItem.setEnabled(false);
                this.owner.stopItem.setEnabled(true);
                if (this.owner.trayIcon != null) {
                    this.owner.trayIcon.setToolTip(this.owner.messages.getString2("ccFrame.roboMailSoftware") + "\n- " + this.owner.messages.getString2("ccFrame.started"));
                }

                this.owner.stopButton.requestFocus();

                // A fresh Timer each time; StopSendingTask cancels this one.
                this.owner.scheduler = new Timer();

                // Random mode schedules one immediate run; otherwise the task repeats at the fixed
                // period.
                if (sd.getOrEmpty("RANDOM_SENDING").trim().equalsIgnoreCase("TRUE")) {
                    //Random Sending
                    this.owner.scheduler.schedule(new RandomSendTimerTask(this.owner, scheduleStartDate, scheduleStopValue), 0L);
                }
                else {
                    // Send at a fixed rate derived from the configured send rate.
                    this.owner.scheduler.scheduleAtFixedRate(new SendTimerTask(this.owner, scheduleStartDate, scheduleStopValue), 0L, sendrate * 980);
                }

                // With no saved stop, scheduleStopDate still holds the localized text,
                // Timestamp.valueOf throws and no stop task is scheduled. A saved value becomes
                // yyyy-mm-dd hh:mm:00.000; a time already past runs the task at once.
                try {
                    if (scheduleStopDate != "") {
                        final Timestamp ts = Timestamp.valueOf(String.valueOf(scheduleStopDate) + ":00.000");
                        new Timer().schedule(new StopSendingTask(this.owner), new Date(ts.getTime()));
                    }
                }
                catch (Exception ignored) {
                }
            }

            // Created after sending has resumed, with the restored state and clamped size.
            new SplashWindow(this.owner.messages, new JFrame(), this.owner, setWindowState, windowWidth, windowHeight);

            // Check whether an update reminder should be shown. This only applies
            // when the product is licensed. The reminder is shown once per 30 days
            // and can be suppressed by the user.
            if (sd.getOrEmpty("LAST_UPDATE_REMINDER_DATE").length() > 0) {
                updateReminderDate = sd.getOrEmpty("LAST_UPDATE_REMINDER_DATE");
            }

            if (sd.getOrEmpty("DISABLE_UPDATE_REMINDER").length() > 0) {
                suppressUpdateReminder = Boolean.parseBoolean(sd.getOrEmpty("DISABLE_UPDATE_REMINDER"));
            }

            // Only show the reminder when the product is licensed and the release
            // date is more than one year ago.
            if (MainLauncher.licensed && ChronoUnit.DAYS.between(LocalDate.parse(AppUtils.formatCompactDate(BuildInfo.title)), LocalDate.now()) > 365L) {
                // Check whether the user has opted out of update reminders.
                if (!suppressUpdateReminder) {
                    // Only show the reminder once per 30 days to avoid nagging
                    // the user on every launch.
                    if (updateReminderDate.length() == 0 ||
                            ChronoUnit.DAYS.between(LocalDate.parse(AppUtils.formatCompactDate(updateReminderDate)), LocalDate.now()) > 30L) {

                        final UpdateReminderDialog ms = new UpdateReminderDialog(this.owner, this.owner.messages);
                        ms.setVisible(true);
                    }
                }
            }
        }
        catch (DatabaseException ex) {
            ex.printStackTrace();
            closeQuietly(conn);
        }
        catch (SQLException ex2) {
            ex2.printStackTrace();
            closeQuietly(conn);
        }
    }

    private static void closeQuietly(final Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException ignored) {
            }
        }
    }

    StartupInitializer(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
