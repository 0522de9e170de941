/*
 * Starts the program on a fresh user and checks the trial title, the File menu, the six-column
 * template table and the database lock file. It then quits through the menu and checks that the
 * exit status is 0, the window is hidden and the lock file is gone.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.TestApp;

/** Start on a fresh user (trial), main window, File > Quit, database shut down. */
class StartTest extends DialogDriver {

	@Test
	void startsAndQuitsThroughFileMenu() throws Exception {
		frame = TestApp.start();
		assertTrue(frame.getTitle().contains("Trial"), frame.getTitle());
		assertEquals(text("menu.file"), frame.getJMenuBar().getMenu(0).getText());
		// the seed database's TEMPLATE_COLUMN ,0,1,2,3,4,6, gives six template columns
		assertTrue(frame.table.isShowing());
		assertEquals(6, frame.table.getColumnCount());
		// The lock file exists while the database is open, so its removal after quitting shows the
		// database was shut down.
		File lock = new File(TestApp.dataPath(), "db/robomail.lck");
		assertTrue(lock.exists());
		// Dismisses the welcome box shown at start.
		answer(text("unregisteredBox.welcomeButtonUsing"));

		// The exit status is captured while quitting: the quit is confirmed with yes, and one more
		// box is closed before the program exits.
		assertEquals(0, exitStatus(() -> {
			menu("QUIT");
			answer(text("button.yes"));
			answer(text("button.close"));
		}));
		assertFalse(frame.isVisible());
		assertFalse(lock.exists());
	}
}
