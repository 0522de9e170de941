/*
 * Builds the main window's menu bar with File, Tools and Help menus, plus an extra order menu when
 * the product is unlicensed. Every item is made by createItem, which gives it an action command
 * and registers the same multiplexer listener, so one listener handles all menu actions by their
 * command string. The menu and item fields serve as cursors while the bar is built. Each
 * createMenuBar call creates a new JMenuBar.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
  * Main menu bar builder.
  */
class MenuBarBuilder {

	/**
	 * Bar under construction; a new one is assigned at the start of every buildMenus call.
	 */
	private JMenuBar menuBar;

	/**
	 * Menu currently being filled; it is reassigned for each top-level menu.
	 */
	private JMenu menu;

	private JMenuItem item;

	final MainFrame owner;

	/**
	 * Returns a freshly built bar each time, so two calls give two independent bars that share
	 * only the listener.
	 */
	public JMenuBar createMenuBar(ActionListener multiplexer) {
		buildMenus(multiplexer);
		return menuBar;
	}

	private void buildMenus(ActionListener multiplexer) {
		menuBar = new JMenuBar();

		// Build the File menu.
		menu = new JMenu(owner.messages.getString2("menu.file"));
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);

		// getMenuShortcutKeyMaskEx gives the platform's usual shortcut modifier, Ctrl on Windows
		// and Linux and Command on macOS, so this accelerator is Ctrl+N or Cmd+N.
		item = createItem(owner.messages.getString2("menu.newTemplate"), KeyEvent.VK_N,
			KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
			"NEW", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.refresh"), KeyEvent.VK_R,
			KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
			"REFRESH", multiplexer);
		menu.add(item);

		menu.addSeparator();

		item = createItem(owner.messages.getString2("menu.settings"), KeyEvent.VK_S,
			KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
			"SETTINGS", multiplexer);
		menu.add(item);

		// On macOS no Quit item is added to the File menu, and the separator before it is skipped
		// as well.
		if (!AppUtils.isMac()) {
			menu.addSeparator();
			item = createItem(owner.messages.getString2("menu.quit"), KeyEvent.VK_Q,
				KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
				"QUIT", multiplexer);
			menu.add(item);
		}

		// Tool menu
		menu = new JMenu(owner.messages.getString2("menu.tools"));
		menu.setMnemonic(KeyEvent.VK_T);

		item = createItem(owner.messages.getString2("menu.setPassword"), KeyEvent.VK_S, null,
			"PASSWORD", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.recovery"), KeyEvent.VK_O, null,
			"RECOVERY", multiplexer);
		menu.add(item);

		menu.addSeparator();

		item = createItem(owner.messages.getString2("menu.note"), KeyEvent.VK_N, null,
			"NOTE", multiplexer);
		menu.add(item);
		menu.addSeparator();

		item = createItem(owner.messages.getString2("menu.backup"), KeyEvent.VK_B, null,
			"BACKUP", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.restore"), KeyEvent.VK_R, null,
			"RESTORE", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("backupFrame.regularBackup"), KeyEvent.VK_R, null,
			"REGULAR_BACKUP", multiplexer);
		menu.add(item);
		menu.addSeparator();

		item = createItem(owner.messages.getString2("zoomFrame.zoom"), KeyEvent.VK_Z, null,
			"ZOOM", multiplexer);
		menu.add(item);

		menuBar.add(menu);

		// Build the Help menu.
		menu = new JMenu(owner.messages.getString2("menu.help"));
		menu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(menu);

		// Help content is bound to F1 with no modifier key.
		item = createItem(owner.messages.getString2("menu.helpContent"), KeyEvent.VK_H,
			KeyStroke.getKeyStroke("F1"), "HELP", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.qsg"), KeyEvent.VK_Q,
			null, "QSG", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.onlineDocumentation"), KeyEvent.VK_O,
			null, "ONLINE_DOC", multiplexer);
		menu.add(item);
		menu.addSeparator();

		// Unlicensed runs get the trial license and register items, while licensed runs get an
		// update item instead, so exactly one of these groups appears.
		if (!MainLauncher.licensed) {
			item = createItem(owner.messages.getString2("menu.trialsLicense"), KeyEvent.VK_R,
				null, "TRIAL_LICENSE", multiplexer);
			menu.add(item);

			item = createItem(owner.messages.getString2("menu.register"), KeyEvent.VK_R,
				null, "REGISTER", multiplexer);
			menu.add(item);
			menu.addSeparator();
		}
		else {
			item = createItem(owner.messages.getString2("menu.update"), KeyEvent.VK_U,
				null, "UPDATE", multiplexer);
			menu.add(item);
			menu.addSeparator();
		}

		item = createItem(owner.messages.getString2("menu.contactUs"), KeyEvent.VK_C,
			null, "CONTACT", multiplexer);
		menu.add(item);

		item = createItem(owner.messages.getString2("menu.about"), KeyEvent.VK_A,
			null, "ABOUT", multiplexer);
		menu.add(item);

		// Every part of the order menu uses one bold font made from the default JLabel font's name
		// and size. Its single item also gets a colour, an icon and a hand cursor.
		if (!MainLauncher.licensed) {
			// Build the order menu.
			Font l = new JLabel().getFont();
			Font font = new Font(l.getFontName(), Font.BOLD, l.getSize());
			menu = new JMenu(owner.messages.getString2("menu.orderNow"));
			menu.setFont(font);
			menu.setForeground(AppUtils.parseHexColor("A20606"));
			menu.setMnemonic(KeyEvent.VK_B);

			item = createItem(owner.messages.getString2("menu.order"), KeyEvent.VK_G, null,
				"ORDER", multiplexer);
			item.setFont(font);
			item.setForeground(AppUtils.parseHexColor("A20606"));
			item.setIcon(IconLoader.loadIcon("images/buy-now-arrow.png"));

			item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			menu.add(item);
			menuBar.add(menu);
		}
	}

	/**
	 * A null keyStroke leaves the item without an accelerator; the mnemonic is the key used to
	 * pick the item from the keyboard while the menu is open.
	 */
	JMenuItem createItem(String name, int mnemonic, KeyStroke keyStroke,
			String command, ActionListener multiplexer) {

		JMenuItem result = new JMenuItem(name, mnemonic);
		result.setAccelerator(keyStroke);
		result.setActionCommand(command);
		result.addActionListener(multiplexer);
		return result;
	}

	MenuBarBuilder(MainFrame owner) {
		this.owner = owner;
	}
}
