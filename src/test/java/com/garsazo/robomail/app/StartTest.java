package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.TestApp;

/** Start on a fresh user (trial), main window, File > Quit, database shut down. */
class StartTest {

	@Test
	void startsAndQuitsThroughFileMenu() throws Exception {
		MainFrame frame = TestApp.start();
		assertTrue(frame.getTitle().contains("Trial"), frame.getTitle());
		assertEquals(frame.messages.getString2("menu.file"), frame.getJMenuBar().getMenu(0).getText());
		// the seed database's TEMPLATE_COLUMN ,0,1,2,3,4,6, gives six template columns
		assertTrue(frame.table.isShowing());
		assertEquals(6, frame.table.getColumnCount());
		File lock = new File(TestApp.dataPath(), "db/robomail.lck");
		assertTrue(lock.exists());
		click(frame.messages.getString2("unregisteredBox.welcomeButtonUsing"));

		int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			JMenuItem quit = null;
			for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
				if (c instanceof JMenuItem && "QUIT".equals(((JMenuItem) c).getActionCommand())) {
					quit = (JMenuItem) c;
				}
			}
			SwingUtilities.invokeLater(quit::doClick);
			click(frame.messages.getString2("button.yes"));
			click(frame.messages.getString2("button.close"));
			for (int i = 0; i < 100 && exitStatus[0] < 0; i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus[0]);
		assertFalse(frame.isVisible());
		assertFalse(lock.exists());
	}

	/** Waits for a showing button with this text in any window and clicks it. */
	static void click(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				AbstractButton b = find(w, text);
				if (b != null) {
					SwingUtilities.invokeLater(b::doClick);
					Thread.sleep(300);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no button " + text);
	}

	private static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && k.isShowing() && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
