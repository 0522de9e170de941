package com.garsazo.robomail.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.garsazo.robomail.TestApp;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;

/** Drives the running program as a user would: menu commands, dialogs, buttons, a restart. */
abstract class DialogDriver {
	static MainFrame frame;

	static MainFrame start() throws Exception {
		frame = TestApp.start();
		click(text("unregisteredBox.welcomeButtonUsing"));
		return frame;
	}

	/** Closes the main window and starts the program again in this JVM, as RestoreWorker does. */
	static void restart() throws Exception {
		edt(frame::dispose);
		new MainLauncher().launch(new String[] { "console" });
		next();
	}

	/** The next start's main window, found as soon as it exists (before a password prompt is answered). */
	static void next() throws Exception {
		MainFrame old = frame;
		waitFor(() -> newFrame(old) != null);
		frame = newFrame(old);
	}

	/** Waits for the main window to show and closes the welcome box. */
	static void started() throws Exception {
		waitFor(frame::isShowing);
		click(text("unregisteredBox.welcomeButtonUsing"));
	}

	private static MainFrame newFrame(MainFrame old) {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f != old && f.isDisplayable()) {
				return (MainFrame) f;
			}
		}
		return null;
	}

	static String text(String key) {
		return frame.messages.getString2(key);
	}

	static void command(String cmd) {
		SwingUtilities.invokeLater(() -> frame.actionHandler.actionPerformed(new ActionEvent(frame, 0, cmd)));
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The newest showing window of this type, waited for. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window[] all = Window.getWindows();
			for (int k = all.length - 1; k >= 0; k--) {
				if (type.isInstance(all[k]) && all[k].isShowing()) {
					return type.cast(all[k]);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(all((Container) k, type));
			}
		}
		return found;
	}

	/** Clicks the n-th showing button with this text (or tooltip) in window w. */
	static void click(Window w, String text, int n) throws Exception {
		List<AbstractButton> hits = new ArrayList<>();
		for (AbstractButton b : all(w, AbstractButton.class)) {
			if (b.isShowing() && (text.equals(b.getText()) || text.equals(b.getToolTipText()))) {
				hits.add(b);
			}
		}
		AbstractButton b = hits.get(n);
		SwingUtilities.invokeLater(b::doClick);
		Thread.sleep(300);
	}

	/** Waits for a showing button with this text in any window and clicks it. */
	static void click(String text) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				for (AbstractButton b : all(w, AbstractButton.class)) {
					if (b.isShowing() && text.equals(b.getText())) {
						SwingUtilities.invokeLater(b::doClick);
						Thread.sleep(300);
						return;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no button " + text);
	}

	/** The text of the next message box, which is then closed with its OK button. */
	static String message() throws Exception {
		MessageDialog d = window(MessageDialog.class);
		StringBuilder s = new StringBuilder();
		for (JTextComponent t : all(d, JTextComponent.class)) {
			s.append(t.getText()).append(' ');
		}
		for (JLabel l : all(d, JLabel.class)) {
			s.append(l.getText()).append(' ');
		}
		click(d, text("button.ok"), 0);
		waitFor(() -> !d.isShowing());
		return s.toString();
	}

	/** A private field of a dialog, such as a text field that its listeners do not reach either. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static String setting(String key) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		AppConfig ac = new AppConfig();
		ac.setKeyName(key);
		ac.load(c);
		c.close();
		return ac.getKeyValue();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}
}
