package com.garsazo.robomail.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.garsazo.robomail.TestApp;

/** Steps a user takes in the running program, and what it hands to the browser or mail client. */
final class UiSteps {
	/** Every URI or file the program handed to java.awt.Desktop (browse, mail, open), in order. */
	static final List<Object> handedOver = new CopyOnWriteArrayList<>();

	private UiSteps() {
	}

	/**
	 * Puts a recording platform peer under java.awt.Desktop, so BrowserLauncher and HelpAction run
	 * their own code up to the point where the system browser or mail client would take over.
	 */
	static void recordDesktop() throws Exception {
		Class<?> peerType = Class.forName("java.awt.peer.DesktopPeer");
		Object peer = Proxy.newProxyInstance(UiSteps.class.getClassLoader(), new Class<?>[] { peerType },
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

	/** Starts the program as a fresh trial copy and closes the welcome dialog with its start button. */
	static MainFrame start() throws Exception {
		MainFrame frame = TestApp.start();
		press(window(WelcomeDialog.class), frame.messages.getString2("unregisteredBox.welcomeButtonUsing"));
		recordDesktop();
		return frame;
	}

	/** Chooses the menu item with this action command, as the user does. */
	static void menu(MainFrame frame, String command) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
					SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + command + " in " + commands(frame));
	}

	/** The action commands of all menu items in the menu bar. */
	static List<String> commands(MainFrame frame) {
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

	static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && type.isInstance(w)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a showing window of this type. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		return type.cast(waitWindow(w -> type.isInstance(w), type.getSimpleName()));
	}

	/** Waits for a showing window with this title. */
	static Window titled(String title) throws Exception {
		return waitWindow(w -> title.equals(w instanceof Dialog ? ((Dialog) w).getTitle()
				: w instanceof Frame ? ((Frame) w).getTitle() : null), title);
	}

	/** Waits for a showing window with this title and presses the button with this text in it. */
	static void press(String title, String button) throws Exception {
		press(titled(title), button);
	}

	static void press(Container w, String button) throws Exception {
		AbstractButton b = find(w, AbstractButton.class, button);
		SwingUtilities.invokeLater(b::doClick);
		Thread.sleep(300);
	}

	/** Clicks a label (a link in the program's dialogs) with the mouse. */
	static void clickLabel(Container w, String text) throws Exception {
		JLabel l = find(w, JLabel.class, text);
		SwingUtilities.invokeAndWait(() -> l.dispatchEvent(
				new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false)));
	}

	/** All texts shown in a window: labels, text areas and buttons. */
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

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met in 30 s");
		}
	}

	private static Window waitWindow(Predicate<Window> match, String what) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && match.test(w)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + what);
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()
					&& text.equals(k instanceof JLabel ? ((JLabel) k).getText() : ((AbstractButton) k).getText())) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		if (c instanceof Window) {
			throw new AssertionError("no " + type.getSimpleName() + " " + text);
		}
		return null;
	}
}
