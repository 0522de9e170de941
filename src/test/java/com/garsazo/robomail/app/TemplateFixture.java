package com.garsazo.robomail.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FileUtil;

/** Drives the running program's windows as a user would: commands, dialogs, buttons. */
abstract class TemplateFixture extends SendFixture {

	static String text(String key) {
		return frame.messages.getString2(key);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A main-window command (menu, toolbar, popup), sent as the controls send it. */
	static void command(String cmd) {
		SwingUtilities.invokeLater(() -> frame.actionHandler.actionPerformed(new ActionEvent(frame, 0, cmd)));
	}

	/** The newest showing window of this type, waited for. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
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

	/** Waits for the condition and fails when it does not come true. */
	static void expect(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition);
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met");
		}
	}

	static void closed(Window w) throws Exception {
		waitFor(() -> !w.isShowing());
	}

	/** The components of this type in c, depth first. */
	static <T extends Component> List<T> all(Container c, Class<T> type) {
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

	/** Clicks the button with this text as a user does; the click may open a modal dialog. */
	static void click(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits for a dialog with this button (a confirmation, a notice) and clicks it. */
	static void answer(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				for (AbstractButton b : w.isShowing() ? all(w, AbstractButton.class) : new ArrayList<AbstractButton>()) {
					if (text.equals(b.getText())) {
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

	/** Selects the template's row in the main table, as a click on it does. */
	static void select(OutgoingMessage t) throws Exception {
		edt(() -> {
			frame.reloadTable();
			frame.table.clearSelection();
			for (int r = 0; r < frame.table.getRowCount(); r++) {
				if (((OutgoingMessage) frame.table.getValueAt(r, -1)).getId() == t.getId()) {
					frame.table.setRowSelectionInterval(r, r);
				}
			}
		});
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
