package com.garsazo.robomail;

import java.awt.Frame;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.app.MainLauncher;
import com.garsazo.robomail.util.BuildInfo;

/** Starts the program as ./run.sh does (working directory install/), for a fresh user of this JVM. */
public final class TestApp {
	private static String home;

	private TestApp() {
	}

	/** A fresh temporary user.home with its own Java preferences; call before the program reads either. */
	public static synchronized String home() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("robomail-home").toString();
			System.setProperty("user.home", home);
			System.setProperty("java.util.prefs.userRoot", home);
		}
		return home;
	}

	/** Runs MainLauncher.main as the console build does and waits for the visible main window. */
	public static MainFrame start() throws Exception {
		home();
		if (BuildInfo.version == null) {
			// what the jar's manifest gives (pom.xml); without it the program takes the "CONSOLE" branches
			BuildInfo.version = "1.0-SNAPSHOT";
		}
		MainLauncher.main(new String[] { "console" });
		for (int i = 0; i < 600; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && f.isShowing() && ((MainFrame) f).getRootPane() != null && ((MainFrame) f).getJMenuBar() != null) {
					// StartupInitializer builds the menu bar on the event thread: let it finish
					SwingUtilities.invokeAndWait(() -> { });
					return (MainFrame) f;
				}
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("no main window after 60 s");
	}

	public static String dataPath() {
		return MainLauncher.dataPath;
	}
}
