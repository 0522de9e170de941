/*
 * Drives the address book dialog of the running program through its buttons and menus, then checks
 * the tree, the contact table and the database rows. The helpers open the book, add groups and
 * find them by their "name (count)" label, select rows, and send right-clicks. They also click
 * menu items by action command and write CSV or XLSX import files that start with the import
 * header. The tests share one database, so each works on its own group names and contacts.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.util.FileUtil;

/** The address book's groups, contacts, import, export, columns and wastebasket. */
class AddressBookTest extends SendFixture {
	/**
	 * The header row of the import format; csv() writes it first, so the files pass the header
	 * check that the refused-file case breaks.
	 */
	static final String HEADER = String.join(",", EmailImportData.COLUMN_NAMES);

	@Test
	void groupsAreAddedAndRenamedFromTheTreeMenu() throws Exception {
		AddressBookDialog b = book();
		group(b, "Alpha");
		group(b, "Beta");
		rightClick(b.tree, b.tree.getPathBounds(path(b, "Alpha")));
		// group() left Beta selected, so the Alpha label below shows that the right-click moved
		// the selection.
		waitFor(b.groupMenu::isShowing);
		assertEquals("Alpha (0)", b.tree.getLastSelectedPathComponent().toString());
		menu(b.groupMenu, "RENAME_GROUP");
		GroupEditDialog d = window(GroupEditDialog.class);
		assertEquals("Alpha", d.nameField.getText());
		edt(() -> d.nameField.setText("Gamma"));
		click(d, text("button.save"));
		closed(d);
		waitFor(() -> path(b, "Gamma") != null);
		assertEquals("Gamma (0)", path(b, "Gamma").getLastPathComponent().toString());
		// The rename changes the existing row: Alpha is gone, and both remaining groups have
		// status 1.
		assertEquals(List.of("Beta|1", "Gamma|1"), sql("SELECT grp_name, grp_status FROM grouping WHERE grp_name IN ('Alpha', 'Beta', 'Gamma') ORDER BY grp_name"));
	}

	@Test
	void contactsAreAddedEditedAndDeleted() throws Exception {
		AddressBookDialog b = book();
		long id = group(b, "Friends");
		for (String name : new String[] { "Ann", "Bob", "Carl" }) {
			click(b, text("tip.addRec1"));
			ContactDialog2 c = window(ContactDialog2.class);
			edt(() -> {
				c.firstNameField.setText(name);
				c.emailField.setText(name.toLowerCase() + "@example.com");
			});
			click(c, text("button.save"));
			closed(c);
		}
		waitFor(() -> b.tableModel.getRowCount() == 3);
		assertFalse(b.exportButton.isEnabled());
		row(b, "bob@example.com");
		click(b, text("tip.editRec1"));
		ContactDialog2 c = window(ContactDialog2.class);
		assertEquals("Bob", c.firstNameField.getText());
		edt(() -> c.firstNameField.setText("Bobby"));
		click(c, text("button.save"));
		closed(c);
		row(b, "carl@example.com");
		click(b, text("tip.deleteRec1"));
		// Deleting asks for confirmation first; the Yes answer lets it go ahead.
		answer(text("button.yes"));
		waitFor(() -> b.tableModel.getRowCount() == 2);
		assertEquals(List.of("Ann|ann@example.com", "Bobby|bob@example.com"),
				sql("SELECT rec_firstname, rec_email FROM recipient WHERE rec_grp_id = ? ORDER BY rec_email", id));
		// The group label now counts the two remaining contacts.
		assertEquals("Friends (2)", path(b, "Friends").getLastPathComponent().toString());
	}

	@Test
	void csvXlsxAndTxtFilesAreImportedOnceAndInvalidRowsLogged() throws Exception {
		AddressBookDialog b = book();
		long id = group(b, "Imported");
		// Gus is valid, Hal has no valid address, and Ivy appears twice in the same file.
		File csv = csv(",Gus,,Gray,,,,,gus@example.com", ",Hal,,,,,,,hal(at)example", ",Ivy,,,,,,,ivy@example.com", ",Ivy,,,,,,,ivy@example.com");
		// a blank row between the rows, which the spreadsheet reader drops
		File xlsx = xlsx(new String[] { "", "Dora", "", "", "", "", "", "", "dora@example.com" }, new String[0],
				new String[] { "", "Eve", "", "", "", "", "", "", "not-an-address" }, new String[] { "", "Finn", "", "", "", "", "", "", "finn@example.com" });
		// The text file holds bare addresses split by spaces and newlines: Ivy in other letter
		// case, and jon twice.
		File txt = new File(csv.getParentFile(), "addresses.txt");
		FileUtil.writeText(txt, "Ivy@Example.com jon@example.com\njon@example.com\n");
		File sample = new File(AppConfig.getPath("sample"), "sampleImportFile.xls");
		// Lets the sample link's hand-over to the desktop be checked through handedOver.
		recordDesktop();
		// addresses already in the group, from the file itself or an earlier import, are not added again
		for (File f : new File[] { csv, xlsx, csv, txt, sample }) {
			click(b, text("tip.importRec1"));
			ImportDialog2 d = window(ImportDialog2.class);
			if (f == sample) {
				// the link hands the bundled sample file to the desktop, and that file imports
				clickLabel(d, "*** " + text("emailImporter.downloadSample") + " ***");
				assertEquals(List.of(sample), handedOver);
			}
			edt(() -> d.fileField.setText(f.getPath()));
			click(d, text("button.import"));
			answer(text("button.ok"));
			closed(d);
		}
		waitFor(() -> b.tableModel.getRowCount() == 6);
		assertEquals(List.of("dora@example.com", "finn@example.com", "gus@example.com", "ivy@example.com", "john.smith@example.com"),
				sql("SELECT rec_email FROM recipient WHERE rec_grp_id = ? ORDER BY rec_email", id));
		assertEquals(List.of("jon@example.com"), sql("SELECT erec_email FROM email_recipient WHERE erec_grp_id = ?", id));
		String log = FileUtil.readText(new File(AppConfig.getPath("log"), "importPayee.txt"));
		assertTrue(log.contains(csv.getPath()) && log.contains(xlsx.getPath()), log);
		// Three pieces from the split mean two occurrences: one for the first CSV import (Gus and
		// Ivy in, Hal out) and one for the spreadsheet (Dora and Finn in, Eve out).
		assertEquals(3, log.split("2 records imported and 1 records skipped").length, log);

		// an empty spreadsheet file is reported, and the dialog can import again
		File empty = new File(csv.getParentFile(), "empty.xlsx");
		// A zero-byte file with an .xlsx name cannot be read as a workbook.
		FileUtil.writeText(empty, "");
		click(b, text("tip.importRec1"));
		ImportDialog2 d = window(ImportDialog2.class);
		edt(() -> d.fileField.setText(empty.getPath()));
		click(d, text("button.import"));
		assertTrue(message().contains(text("importFrame.failure")));
		// The import button is enabled again after the failure, so another file can be tried.
		assertTrue(DialogDriver.<javax.swing.JButton>field(d, "importButton").isEnabled());
		click(d, text("button.cancel"));
		closed(d);
	}

	@Test
	void importWithoutIgnoreEmptyKeepsInvalidAddressesAndSkipsBlankRows() throws Exception {
		MessageGroup g = new MessageGroup();
		g.setId(group(book(), "Loose"));
		// With false, invalid addresses are kept; the blank second row is counted but not stored.
		EmailImportData data = new EmailImportData(g, csv(",Kim,,,,,,,kim@example.com", "", ",Lou,,,,,,,lou-at-example"), false);
		// Three: the two contact rows plus the blank one.
		assertEquals(3, data.getCount());
		data.startImport();
		// isIoError serves as the sign that the import run has ended; isFailed is checked
		// separately.
		waitFor(data::isIoError);
		assertFalse(data.isFailed());
		assertEquals(List.of("kim@example.com", "lou-at-example"), sql("SELECT rec_email FROM recipient WHERE rec_grp_id = ? ORDER BY rec_email", g.getId()));

		// a file whose header row differs is refused as a whole
		File bad = csv(",Max,,,,,,,max@example.com");
		// Only the header holds "Email", so the data row is unchanged.
		FileUtil.writeText(bad, FileUtil.readText(bad).replace("Email", "Mail"));
		EmailImportData refused = new EmailImportData(g, bad, true);
		refused.startImport();
		waitFor(refused::isIoError);
		assertTrue(refused.isFailed());
		// Still only Kim and Lou: nothing from the refused file was stored.
		assertEquals(2, sql("SELECT rec_id FROM recipient WHERE rec_grp_id = ?", g.getId()).size());
	}

	@Test
	void groupIsExportedToXlsAndHtml() throws Exception {
		AddressBookDialog b = book();
		long id = group(b, "Exported");
		contact(id, "Zoe", "zoe@example.com");
		select(b, "Exported");
		File dir = Files.createTempDirectory("export").toFile();
		for (String format : new String[] { "xls", "html" }) {
			// menu() clicks items of the popup without showing it, so the group menu is built for
			// the selected group first.
			edt(b::buildGroupMenu);
			menu(b.groupMenu, "EXPORT_CONTACT_" + format.toUpperCase());
			ExportDialog e = window(ExportDialog.class);
			edt(() -> all(e, JTextField.class).get(0).setText(new File(dir, "zoe." + format).getPath()));
			click(e, text("button.export"));
			closed(e);
			File out = new File(dir, "zoe." + format);
			// The export may finish after the dialog closes, so the file is awaited until it is
			// non-empty.
			waitFor(() -> out.length() > 0);
			String text = FileUtil.readText(out);
			assertTrue(text.contains("zoe@example.com") && text.contains("Zoe"), text);
		}
	}

	@Test
	void chosenColumnsAreStoredAndShown() throws Exception {
		AddressBookDialog b = book();
		// rightClick adds 3 to the point, so the click lands at (8, 8) inside the table.
		rightClick(b.contactTable, new Rectangle(5, 5, 1, 1));
		waitFor(b.contactMenu::isShowing);
		menu(b.contactMenu, "CONTACT_COLUMN");
		ColumnOptionDialog d = window(ColumnOptionDialog.class);
		for (JCheckBox box : all(d, JCheckBox.class)) {
			// Only the name and email boxes, matched by action command, stay checked.
			edt(() -> box.setSelected(box.getActionCommand().equals("ADDRESS_NAME") || box.getActionCommand().equals("ADDRESS_EMAIL")));
		}
		click(d, text("button.save"));
		closed(d);
		waitFor(() -> b.contactTable.getColumnCount() == 2);
		assertEquals(text("addressBookFrame.email"), b.contactTable.getColumnName(1));
		// col_option stores 1 for a shown column and 0 for a hidden one.
		assertEquals(List.of("ADDRESS_EMAIL|1", "ADDRESS_FAX|0"), sql("SELECT col_name, col_option FROM columnoption WHERE col_name IN ('ADDRESS_EMAIL', 'ADDRESS_FAX') ORDER BY col_name"));
	}

	@Test
	void groupGoesToTheWastebasketComesBackAndIsDeletedForGood() throws Exception {
		AddressBookDialog b = book();
		long id = group(b, "Old");
		contact(id, "Ola", "ola@example.com");
		select(b, "Old");
		click(b, text("tip.delGrp1"));
		// The group stays in the tree but moves under the wastebasket node, and its status becomes
		// 0.
		waitFor(() -> path(b, "Old") != null && path(b, "Old").getParentPath().getLastPathComponent() == b.wasteBasketNode);
		assertEquals(List.of("0"), sql("SELECT grp_status FROM grouping WHERE grp_id = ?", id));
		// a wastebasket group can only be restored or deleted; it stays there when the address book is opened again
		assertTrue(b.closeButton.isEnabled() && b.trashButton.isEnabled());
		assertFalse(b.editButton.isEnabled() || b.deleteButton.isEnabled() || b.importButton.isEnabled());
		click(b, text("tip.closeAddr1"));
		closed(b);
		AddressBookDialog b2 = book();
		assertEquals(b2.wasteBasketNode, path(b2, "Old").getParentPath().getLastPathComponent());
		select(b2, "Old");
		click(b2, text("tip.restore1"));
		// Restore moves the group back under the root and sets status 1.
		waitFor(() -> path(b2, "Old").getParentPath().getLastPathComponent() == b2.rootNode);
		assertEquals(List.of("1"), sql("SELECT grp_status FROM grouping WHERE grp_id = ?", id));
		click(b2, text("tip.delGrp1"));
		// The second delete puts the group back in the wastebasket, which enables the trash
		// button.
		waitFor(b2.trashButton::isEnabled);
		click(b2, text("tip.trash1"));
		waitFor(() -> path(b2, "Old") == null);
		// Trash removes the group row and its contacts for good.
		assertEquals(0, sql("SELECT grp_id FROM grouping WHERE grp_id = ?", id).size());
		assertEquals(0, sql("SELECT rec_id FROM recipient WHERE rec_grp_id = ?", id).size());
	}

	/** The open address book, opened from the main window's toolbar command if needed. */
	static AddressBookDialog book() throws Exception {
		if (!showing(AddressBookDialog.class)) {
			command("ADDRESSBOOK");
		}
		return window(AddressBookDialog.class);
	}

	/** Adds a top-level group with the toolbar's add-group button, selects it and returns its id. */
	static long group(AddressBookDialog b, String name) throws Exception {
		// Row 0 is the root, so the new group becomes a top-level group.
		edt(() -> b.tree.setSelectionRow(0));
		click(b, text("tip.addGrp1"));
		GroupEditDialog d = window(GroupEditDialog.class);
		edt(() -> d.nameField.setText(name));
		click(d, text("button.save"));
		closed(d);
		waitFor(() -> path(b, name) != null);
		select(b, name);
		// The id comes from the MessageGroup stored as the node's user object.
		return ((MessageGroup) ((DefaultMutableTreeNode) path(b, name).getLastPathComponent()).getUserObject()).getId();
	}

	/** The tree path of the group with this name, or null. */
	static TreePath path(AddressBookDialog b, String name) {
		for (Enumeration<TreeNode> e = b.rootNode.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// Labels hold the name and the contact count, such as "Friends (2)"; matching "name ("
			// keeps "Alpha" from matching "Alphabet (0)".
			if (n.toString().startsWith(name + " (")) {
				return new TreePath(n.getPath());
			}
		}
		return null;
	}

	/** Selects the group as a click on its node does. */
	static void select(AddressBookDialog b, String name) throws Exception {
		edt(() -> b.tree.setSelectionPath(path(b, name)));
	}

	/** Selects the contact's row as a click on it does. */
	static void row(AddressBookDialog b, String email) throws Exception {
		edt(() -> {
			for (int r = 0; r < b.contactTable.getRowCount(); r++) {
				for (int k = 0; k < b.contactTable.getColumnCount(); k++) {
					// Every cell is compared, so the email may sit in any column; when several
					// rows match, the last one stays selected.
					if (email.equals(b.contactTable.getValueAt(r, k))) {
						b.contactTable.setRowSelectionInterval(r, r);
					}
				}
			}
		});
	}

	/** A right-click at this point, which opens the component's pop-up menu. */
	static void rightClick(Component c, Rectangle r) throws Exception {
		// A MOUSE_CLICKED event with button 3, placed 3 pixels inside the rectangle's top-left
		// corner, without the popup-trigger flag.
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON3)));
	}

	/** Clicks the enabled item with this command in the pop-up menu or its submenus. */
	static void menu(JPopupMenu m, String cmd) {
		// The search does not stop at a match, so every item with the command, in any submenu, is
		// clicked.
		for (Component k : m.getComponents()) {
			if (k instanceof JMenu) {
				menu(((JMenu) k).getPopupMenu(), cmd);
			} else if (k instanceof JMenuItem && cmd.equals(((JMenuItem) k).getActionCommand())) {
				// A disabled item fails the test instead of being skipped.
				assertTrue(k.isEnabled(), cmd);
				// as a mouse click does, the menu closes before the item acts
				SwingUtilities.invokeLater(() -> {
					MenuSelectionManager.defaultManager().clearSelectedPath();
					((JMenuItem) k).doClick();
				});
			}
		}
	}

	static File csv(String... rows) throws Exception {
		// A fresh temporary folder on each call lets several files share the name contacts.csv.
		File f = new File(Files.createTempDirectory("import").toFile(), "contacts.csv");
		FileUtil.writeText(f, HEADER + "\n" + String.join("\n", rows) + "\n");
		return f;
	}

	static File xlsx(String[]... rows) throws Exception {
		File f = new File(Files.createTempDirectory("import").toFile(), "contacts.xlsx");
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		// Runs to rows.length inclusive: row 0 is the header and row i holds rows[i - 1]; an empty
		// array gives a row with no cells.
		for (int i = 0; i <= rows.length; i++) {
			XSSFRow row = sheet.createRow(i);
			String[] cells = i == 0 ? EmailImportData.COLUMN_NAMES : rows[i - 1];
			for (int k = 0; k < cells.length; k++) {
				row.createCell(k).setCellValue(cells[k]);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		return f;
	}
}
