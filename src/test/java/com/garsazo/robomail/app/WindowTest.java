package com.garsazo.robomail.app;

import static com.garsazo.robomail.app.UiSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.garsazo.robomail.TestApp;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.Messages;

/** The window's life in one run of the program: tray, kept size and state, quit, the next start, the shutdown hook. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest {
	static MainFrame frame;
	static Messages m;
	static File lock;

	@BeforeAll
	static void start() throws Exception {
		frame = TestApp.start();
		m = frame.messages;
		lock = new File(TestApp.dataPath(), "db/robomail.lck");
		recordDesktop();
		// the welcome dialog at first start: "don't show again", then start using
		WelcomeDialog welcome = window(WelcomeDialog.class);
		press(welcome, m.getString2("unregisteredBox.welcomeDontShow"));
		press(welcome, m.getString2("unregisteredBox.welcomeButtonUsing"));
	}

	@Test
	@Order(1)
	void closingHidesToTrayFromWhichItOpensAndStarts() throws Exception {
		assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(frame.trayIcon));
		close();
		SwingUtilities.invokeAndWait(() -> frame.trayIcon.getMouseListeners()[0]
				.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 8, 8, 2, false)));
		assertTrue(frame.isVisible());
		close();
		tray("OPEN");
		waitFor(frame::isVisible);
		// START from the tray is the START job: a trial copy without an SMTP account is first sent to the settings
		tray("START");
		assertTrue(text(titled(m.getString2("settingsFrame.settings"))).contains(m.getString2("ccFrame.alertSetSMTP")));
		press(m.getString2("settingsFrame.settings"), m.getString2("button.ok"));
	}

	@Test
	@Order(2)
	void windowStateIsKept() throws Exception {
		maximized(0, 6);
		assertEquals("MAX", setting("WINDOW_STATE"));
		maximized(6, 0);
		assertEquals("ORIGINAL", setting("WINDOW_STATE"));
	}

	@Test
	@Order(3)
	void quitShutsDownRunsBackupAndDeletesTempFolder() throws Exception {
		File backups = Files.createTempDirectory("robomail-backups").toFile();
		new File(backups, "RoboMail-20200101-000000.zip").createNewFile();
		new File(backups, "RoboMail-20200102-000000.zip").createNewFile();
		store("RBACKUP", "true");
		store("RBACKUP_FOLDER", backups.getPath());
		store("RBACKUP_COPY", "2");
		SwingUtilities.invokeAndWait(() -> frame.setSize(1200, 800));
		assertTrue(MainLauncher.tempDir.toFile().isDirectory());
		assertTrue(lock.exists());
		handedOver.clear();

		int[] exit = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tray("QUIT");
			press(m.getString2("ccFrame.confirmation"), m.getString2("button.yes"));
			// a trial copy is reminded at quit; its order button opens the order page
			press(window(UnregisteredDialog.class), m.getString2("button.order"));
			waitFor(() -> exit[0] >= 0);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertEquals(List.of(URI.create("https://www.vendor.example/eng/order-product.php?utm_source=software"
				+ "&utm_medium=end-dialog&utm_campaign=inhouse")), handedOver);
		assertFalse(lock.exists());
		assertFalse(MainLauncher.tempDir.toFile().exists());
		// the new archive and the newest old one are kept (RBACKUP_COPY 2)
		String[] kept = backups.list();
		Arrays.sort(kept);
		assertEquals(2, kept.length, Arrays.toString(kept));
		assertEquals("RoboMail-20200102-000000.zip", kept[0]);
		assertTrue(kept[1].matches("RoboMail-\\d{8}-\\d{6}.zip") && new File(backups, kept[1]).length() > 0);
	}

	@Test
	@Order(4)
	void nextStartSkipsWelcomeAndHasTheKeptSize() throws Exception {
		frame = TestApp.start();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("SplashThread")) {
				t.join(10000);
			}
		}
		assertFalse(showing(WelcomeDialog.class));
		// the size quit kept, which this start hands to SplashDismisser (an X server without a window
		// manager may still override it, so the kept values are checked)
		assertEquals("1200", setting("WINDOW_WIDTH"));
		assertEquals("800", setting("WINDOW_HEIGHT"));
	}

	@Test
	@Order(5)
	void shutdownHookCleansUpWhenEndedOtherwise() throws Exception {
		assertTrue(lock.exists());
		new MainLauncher.ShutdownHook().run();
		assertFalse(lock.exists());
		assertFalse(MainLauncher.tempDir.toFile().exists());
	}

	private static void tray(String command) throws Exception {
		for (int i = 0; i < frame.trayMenu.getItemCount(); i++) {
			MenuItem item = frame.trayMenu.getItem(i);
			if (command.equals(item.getActionCommand())) {
				SwingUtilities.invokeLater(() -> item.getActionListeners()[0]
						.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command)));
				return;
			}
		}
		throw new AssertionError("no tray item " + command);
	}

	private static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isVisible());
	}

	private static void maximized(int oldState, int newState) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(
				new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, oldState, newState)));
	}

	private static String setting(String key) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		AppConfig ac = new AppConfig();
		ac.setKeyName(key);
		ac.load(c);
		c.close();
		return ac.getKeyValue();
	}

	private static void store(String key, String value) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		AppConfig ac = new AppConfig();
		ac.setKeyName(key);
		ac.setKeyValue(value);
		ac.store(c);
		c.commit();
		c.close();
	}
}
