package com.garsazo.robomail.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.garsazo.robomail.TestApp;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FileUtil;

/** Drives the running program as a user would: menu commands, dialogs, buttons, a restart; reads what it stored. */
abstract class DialogDriver {
	static MainFrame frame;
	/** Every URI or file the program handed to java.awt.Desktop (browse, mail, open), in order, after recordDesktop. */
	static final List<Object> handedOver = new CopyOnWriteArrayList<>();

	/** Steps taken while System.exit is blocked. */
	interface Steps {
		void run() throws Exception;
	}

	/** Starts the program as a fresh trial copy and closes the welcome dialog with its start button. */
	static MainFrame start() throws Exception {
		frame = TestApp.start();
		answer(text("unregisteredBox.welcomeButtonUsing"));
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
		answer(text("unregisteredBox.welcomeButtonUsing"));
	}

	private static MainFrame newFrame(MainFrame old) {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f != old && f.isDisplayable()) {
				return (MainFrame) f;
			}
		}
		return null;
	}

	/**
	 * Puts a recording platform peer under java.awt.Desktop, so BrowserLauncher and HelpAction run
	 * their own code up to the point where the system browser or mail client would take over.
	 */
	static void recordDesktop() throws Exception {
		Class<?> peerType = Class.forName("java.awt.peer.DesktopPeer");
		Object peer = Proxy.newProxyInstance(DialogDriver.class.getClassLoader(), new Class<?>[] { peerType },
				(p, m, args) -> {
					if (m.getName().equals("isSupported")) {
						return true;
					}
					if (args != null && args.length == 1) {
						handedOver.add(args[0]);
					}
					return m.getReturnType() == boolean.class ? false : null;
				});
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		Class<?> u = unsafe.getClass();
		long offset = (Long) u.getMethod("objectFieldOffset", Field.class).invoke(unsafe,
				Desktop.class.getDeclaredField("peer"));
		u.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, Desktop.getDesktop(),
				offset, peer);
	}

	/** Takes the steps with System.exit blocked; returns the status the program exited with, or -1. */
	static int exitStatus(Steps steps) throws Exception {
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
			steps.run();
			waitFor(() -> exit[0] >= 0);
		} finally {
			System.setSecurityManager(null);
		}
		return exit[0];
	}

	static String text(String key) {
		return frame.messages.getString2(key);
	}

	/** All texts shown in a window: labels, text components and buttons. */
	static String text(Container c) {
		StringBuilder s = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel) {
				s.append(((JLabel) k).getText()).append('\n');
			} else if (k instanceof JTextComponent) {
				s.append(((JTextComponent) k).getText()).append('\n');
			} else if (k instanceof AbstractButton) {
				s.append(((AbstractButton) k).getText()).append('\n');
			}
			if (k instanceof Container) {
				s.append(text((Container) k));
			}
		}
		return s.toString();
	}

	/** A main-window command (menu, toolbar, popup), sent as the controls send it. */
	static void command(String cmd) {
		SwingUtilities.invokeLater(() -> frame.actionHandler.actionPerformed(new ActionEvent(frame, 0, cmd)));
	}

	/** Chooses the menu bar item with this action command, as the user does. */
	static void menu(String command) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
					SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + command + " in " + commands());
	}

	/** The action commands of all menu items in the menu bar. */
	static List<String> commands() {
		List<String> commands = new ArrayList<>();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem) {
					commands.add(((JMenuItem) c).getActionCommand());
				}
			}
		}
		return commands;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && type.isInstance(w)) {
				return true;
			}
		}
		return false;
	}

	/** The newest showing window of this type, waited for. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		return type.cast(window(type::isInstance, type.getSimpleName()));
	}

	/** Waits for a showing window with this title. */
	static Window titled(String title) throws Exception {
		return window(w -> title.equals(w instanceof Dialog ? ((Dialog) w).getTitle()
				: w instanceof Frame ? ((Frame) w).getTitle() : null), title);
	}

	/** The component of this type on the newest window showing one (a file chooser, a colour chooser, ...). */
	static <T extends Component> T shown(Class<T> type) throws Exception {
		return all(window(w -> !all(w, type).isEmpty(), type.getSimpleName()), type).get(0);
	}

	private static Window window(Predicate<Window> match, String what) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window[] all = Window.getWindows();
			for (int k = all.length - 1; k >= 0; k--) {
				if (all[k].isShowing() && match.test(all[k])) {
					return all[k];
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + what);
	}

	static void closed(Window w) throws Exception {
		waitFor(() -> !w.isShowing());
	}

	/** The components of this type in c, depth first. */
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

	/**
	 * Clicks the n-th button with this text (or tooltip) in c as a user does, the showing ones counted first (a button on
	 * a tab that is not selected comes after them); the click may open a modal dialog.
	 */
	static void click(Container c, String text, int n) throws Exception {
		List<AbstractButton> hits = new ArrayList<>();
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				hits.add(b);
			}
		}
		hits.sort((a, b) -> Boolean.compare(!a.isShowing(), !b.isShowing()));
		if (hits.size() <= n) {
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(hits.get(n)::doClick);
		Thread.sleep(300);
	}

	static void click(Container c, String text) throws Exception {
		click(c, text, 0);
	}

	/** Waits for a window with this showing button (a confirmation, a notice), clicks it and waits for the window to close. */
	static void answer(String text) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				for (AbstractButton b : all(w, AbstractButton.class)) {
					if (b.isShowing() && text.equals(b.getText())) {
						SwingUtilities.invokeLater(b::doClick);
						closed(w);
						return;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + text);
	}

	/** Clicks a showing label (a link in the program's dialogs) with the mouse. */
	static void clickLabel(Container c, String text) throws Exception {
		for (JLabel l : all(c, JLabel.class)) {
			if (l.isShowing() && text.equals(l.getText())) {
				edt(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false)));
				return;
			}
		}
		throw new AssertionError("no label " + text);
	}

	/** Picks this entry in the combo box that holds it. */
	static void choose(Container c, String item) {
		for (JComboBox b : all(c, JComboBox.class)) {
			for (int k = 0; k < b.getItemCount(); k++) {
				if (item.equals(b.getItemAt(k))) {
					final int index = k;
					SwingUtilities.invokeLater(() -> b.setSelectedIndex(index));
					return;
				}
			}
		}
		throw new AssertionError("no entry " + item);
	}

	/** The text of the next message box, which is then closed with its OK button. */
	static String message() throws Exception {
		MessageDialog d = window(MessageDialog.class);
		String s = text(d);
		click(d, text("button.ok"));
		closed(d);
		return s;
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

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/** Waits for the condition and fails when it does not come true. */
	static void expect(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition);
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met");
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

	/** Stores a setting as SettingsDialog.saveSettings stores it. */
	static void setting(String key, String value) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		AppConfig ac = new AppConfig();
		ac.setKeyName(key);
		ac.setKeyValue(value);
		ac.store(c);
		c.commit();
		c.close();
	}

	/** A contact saved as ContactDialog2 saves one (group 0: none). */
	static Recipient contact(long groupId, String name, String email) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		Recipient r = new Recipient();
		r.setFirstName(name);
		r.setEmail(email);
		r.setContactId(groupId);
		r.upsert(c);
		c.commit();
		c.close();
		return r;
	}

	/** Rows of a query, each row's columns joined with '|'. */
	static List<String> sql(String query, Object... args) {
		List<String> rows = new ArrayList<>();
		try (Connection c = DatabaseConnector.openDefaultConnection()) {
			PreparedStatement p = c.prepareStatement(query);
			for (int i = 0; i < args.length; i++) {
				p.setObject(i + 1, args[i]);
			}
			ResultSet rs = p.executeQuery();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(sb.toString());
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	static String file(String folder, String name) throws Exception {
		File f = new File(AppConfig.getPath(folder), name);
		return f.exists() ? FileUtil.readText(f) : null;
	}
}
