package com.garsazo.robomail.app;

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
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.garsazo.robomail.TestApp;

/** The window's life in one run of the program: tray, kept size and state, quit, the next start, the shutdown hook. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest extends DialogDriver {
	static File lock;

	@BeforeAll
	static void startProgram() throws Exception {
		frame = TestApp.start();
		lock = new File(TestApp.dataPath(), "db/robomail.lck");
		recordDesktop();
		// the welcome dialog at first start: "don't show again", then start using
		WelcomeDialog welcome = window(WelcomeDialog.class);
		click(welcome, text("unregisteredBox.welcomeDontShow"));
		click(welcome, text("unregisteredBox.welcomeButtonUsing"));
	}

	@Test
	@Order(1)
	void closingHidesToTrayFromWhichItOpensAndStarts() throws Exception {
		assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(frame.trayIcon));
		close();
		edt(() -> frame.trayIcon.getMouseListeners()[0]
				.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 8, 8, 2, false)));
		assertTrue(frame.isVisible());
		close();
		tray("OPEN");
		expect(frame::isVisible);
		// START from the tray is the START job: a trial copy without an SMTP account is first sent to the settings
		tray("START");
		assertTrue(text(titled(text("settingsFrame.settings"))).contains(text("ccFrame.alertSetSMTP")));
		click(titled(text("settingsFrame.settings")), text("button.ok"));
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
		setting("RBACKUP", "true");
		setting("RBACKUP_FOLDER", backups.getPath());
		setting("RBACKUP_COPY", "2");
		edt(() -> frame.setSize(1200, 800));
		assertTrue(MainLauncher.tempDir.toFile().isDirectory());
		assertTrue(lock.exists());
		handedOver.clear();

		assertEquals(0, exitStatus(() -> {
			tray("QUIT");
			click(titled(text("ccFrame.confirmation")), text("button.yes"));
			// a trial copy is reminded at quit; its order button opens the order page
			click(window(UnregisteredDialog.class), text("button.order"));
		}));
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
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isVisible());
	}

	private static void maximized(int oldState, int newState) throws Exception {
		edt(() -> frame.dispatchEvent(
				new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, oldState, newState)));
	}
}
