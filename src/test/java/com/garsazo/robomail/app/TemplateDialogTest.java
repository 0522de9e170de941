/*
 * Tests the template dialog by driving it like a user. It adds a contact group to a template's
 * send list, then deletes and searches addresses, and loads HTML by file chooser, by drag and drop
 * and from the template library. It also edits the source and previews it, inserts images, links,
 * fields and quick texts, applies fonts with undo and redo, and manages attachments. The static
 * helpers open a new template's editor, focus it, read its HTML, write test files in the test home
 * folder and simulate a file drop.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.TestApp;
import com.garsazo.robomail.data.IdSeeder;
import com.garsazo.robomail.data.MailAddress;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FileUtil;

/** Jobs of the template dialog: its send list and its HTML editor. */
class TemplateDialogTest extends SendFixture {

	@Test
	void groupIsQueuedThenAddressesRemovedAndFound() throws Exception {
		OutgoingMessage t = template("Club news", "<p>Hi</p>", false);
		// The group is inserted straight into the database with an id from IdSeeder, so the group
		// dialog must pick it up from there.
		Connection c = DatabaseConnector.openDefaultConnection();
		MessageGroup g = new MessageGroup();
		g.setName("Club");
		g.setParentId(1L);
		g.setId(IdSeeder.nextId(c, "GROUPING"));
		g.insert(c);
		c.close();
		// a contact with only an address is kept in its own table
		for (String[] p : new String[][] { { "Ann", "ann@example.com" }, { "Bob", "bob@example.com" }, { "", "cy@example.com" } }) {
			contact(g.getId(), p[0], p[1]);
		}
		select(t);
		command("EDIT");
		DetailsDialog d = window(DetailsDialog.class);
		click(d, text("button.addAddressGroup"));
		AddressGroupDialog a = window(AddressGroupDialog.class);
		edt(() -> {
			for (int i = 0; i < a.groupList.getModel().getSize(); i++) {
				// Group entries show the name followed by " (", so the prefix match finds this
				// group whatever follows it.
				if (a.groupList.getModel().getElementAt(i).toString().startsWith("Club (")) {
					a.groupList.setSelectedIndices(new int[] { i });
				}
			}
		});
		click(a, text("button.add"));
		// Waits for and takes the message the add shows before the group dialog closes.
		message();
		closed(a);
		// Only rows still queued as NOT_SEND count, sorted by address so the lists compare in
		// order.
		String query = "SELECT msg_email FROM message WHERE msg_mst_id = ? AND msg_status = 'NOT_SEND' ORDER BY msg_email";
		List<String> all = List.of("ann@example.com", "bob@example.com", "cy@example.com");
		assertEquals(all, sql(query, t.getId()));
		assertEquals(all, Collections.list(d.emailListModel.elements()).stream().sorted().toList());

		edt(() -> d.emailList.setSelectedValue("ann@example.com", false));
		click(d, text("button.delete"));
		// Deleting the first address removes it from both the list and the queued rows, leaving
		// the other two.
		expect(() -> d.emailListModel.size() == 2);
		assertEquals(all.subList(1, 3), sql(query, t.getId()));
		// the search looks in the list as it is now
		JTextField search = all(d, JTextField.class).stream().filter(f -> f.getText().equals("email address ...")).findFirst().get();
		edt(() -> search.setText("bob@example.com"));
		click(d, text("button.search"));
		expect(() -> "bob@example.com".equals(d.emailList.getSelectedValue()));
		click(d, text("button.cancel"));
		closed(d);
	}

	@Test
	void htmlIsLoadedByButtonByDropAndFromTheLibrary() throws Exception {
		DetailsDialog d = editor("<p>x</p>");
		// The page carries a class rule in a style element; after loading, the editor's style
		// sheet must hold a rule for "big".
		File loaded = page("loaded.html", "<style>.big { font-size: 20pt }</style><p class=\"big\" style=\"color: red\">Loaded page</p>");
		click(d, text("htmlEditorFrame.loadHtmlFile"));
		JFileChooser chooser = shown(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(loaded);
			chooser.approveSelection();
		});
		expect(() -> html(d).contains("Loaded page"));
		assertTrue(d.templateEditor.getEditorKit().getStyleSheet().getRule("big") != null);

		// Dropping an HTML file onto the editor's text component loads it as well.
		drop(d.templateEditor.getTextComponent(), page("dropped.html", "<p>Dropped page</p>"));
		assertTrue(html(d).contains("Dropped page"));

		click(d, text("templateFrame.templateLibrary"));
		TemplateLibraryDialog library = window(TemplateLibraryDialog.class);
		// BASIC is a library entry clicked by its label; the page it loads contains "Newsletter
		// title".
		click(library, "BASIC");
		click(library, text("button.load"));
		expect(() -> html(d).contains("Newsletter title"));
		click(d, text("button.cancel"));
		closed(d);
	}

	@Test
	void sourceIsEditedAndPreviewWritten() throws Exception {
		DetailsDialog d = editor("<p>Before</p>");
		click(d, text("htmlEditorFrame.source"));
		// The source opens in a text area found among the showing components.
		JTextArea source = shown(JTextArea.class);
		assertTrue(source.getText().contains("Before"));
		// A full page with a head and an inline colour; after saving, the old body text must be
		// gone.
		edt(() -> source.setText("<html><head><meta charset=\"utf-8\"></head><body><p style=\"color:#336699\">From source</p></body></html>"));
		click(source.getTopLevelAncestor(), text("button.save"));
		expect(() -> html(d).contains("From source") && !html(d).contains("Before"));

		// the page handed to the browser
		click(d, text("htmlEditorFrame.preview"));
		// Written into the data folder and polled, because the file may appear after the click
		// returns.
		File preview = new File(TestApp.dataPath(), "_preview.html");
		expect(preview::exists);
		assertTrue(FileUtil.readText(preview).contains("From source"));
		// the pasted style is stored with the body as a rule of its class
		edt(() -> {
			// These fields are filled before saving; the subject is then used to find the saved
			// row.
			d.subjectField.setText("From source");
			d.senderEmailField.setText("me@example.com");
			d.replyToField.setText("");
		});
		click(d, text("button.save"));
		closed(d);
		String id = sql("SELECT mst_id FROM messagetemplate WHERE mst_title = 'From source'").get(0);
		// The body is stored as cxsl/<id>.xsl, and the colour from the inline style must be in it.
		assertTrue(file("cxsl", id + ".xsl").contains("#336699"), file("cxsl", id + ".xsl"));
		// opened again from the main table and saved unchanged, it keeps the rule
		OutgoingMessage stored = new OutgoingMessage();
		stored.setId(Long.parseLong(id));
		select(stored);
		command("EDIT");
		DetailsDialog again = window(DetailsDialog.class);
		click(again, text("button.save"));
		closed(again);
		assertTrue(file("cxsl", id + ".xsl").contains("#336699"), file("cxsl", id + ".xsl"));
	}

	@Test
	void editorInsertsImageLinkFieldsQuickTextAndFormats() throws Exception {
		// The note is saved as a MailAddress with an id from the NOTE sequence, its title as the
		// name and its text in the email field; its newline is expected as <br> once inserted.
		Connection c = DatabaseConnector.openDefaultConnection();
		MailAddress note = new MailAddress();
		note.setAddressId(IdSeeder.nextId(c, "NOTE"));
		note.setName("Sign-off");
		note.setEmail("Kind regards\nThe team");
		note.save(c);
		c.close();
		DetailsDialog d = editor("<p>Hello world</p>");
		JTextComponent pane = d.templateEditor.getTextComponent();

		click(d, text("htmlEditorFrame.image"));
		ImageInputDialog image = window(ImageInputDialog.class);
		edt(() -> image.urlField.setText("https://example.com/logo.png"));
		click(image, text("button.insert"));
		// The image URL becomes an img element in the HTML.
		expect(() -> html(d).contains("<img src=\"https://example.com/logo.png\">"));

		// The image dialog took the focus, so it is put back into the editor before the caret is
		// placed.
		focus(d);
		// Caret offsets count in the document's plain text, so "Hello" is looked up there; start +
		// 5 is just after it.
		int start = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("Hello");
		edt(() -> pane.setCaretPosition(start + 5));
		choose(d.templateEditor, "Firstname");
		// Inserting the Firstname field at that point gives Hello<font>${firstname}</font>.
		expect(() -> html(d).contains("Hello<font>${firstname}</font>"));
		edt(() -> pane.setCaretPosition(start + 5));
		// The caret is set again because the insertion moved it, so the quick text goes in at the
		// same spot.
		choose(d.templateEditor, "Sign-off");
		expect(() -> html(d).contains("Kind regards<br>The team"));
		// Chosen from the dialog's own combo rather than the editor's, the Full Name field is
		// added at the end of the subject.
		choose(d, "Full Name");
		expect(() -> d.subjectField.getText().endsWith("${name}"));

		// Selects the five characters of "Hello" for the link.
		edt(() -> pane.select(start, start + 5));
		click(d, text("htmlEditorFrame.link"));
		UrlDialog url = window(UrlDialog.class);
		edt(() -> url.urlField.setText("https://example.com/"));
		click(url, text("button.save"));
		expect(() -> html(d).contains("<a href=\"https://example.com/\">Hello</a>"));

		focus(d);
		edt(() -> pane.select(start, start + 5));
		// Font and size apply to the selection; size 24 shows up as size="6" in the font element.
		choose(d.templateEditor, "Verdana");
		choose(d.templateEditor, "24");
		click(d, text("htmlEditorFrame.fontColor"));
		JColorChooser colours = shown(JColorChooser.class);
		edt(() -> colours.setColor(Color.RED));
		click(colours.getTopLevelAncestor(), "OK");
		String formatted = "<font face=\"Verdana\" size=\"6\" color=\"#ff0000\">Hello</font>";
		expect(() -> html(d).contains(formatted));
		// Undo takes back only the colour step, and redo puts it back.
		click(d, text("menu.undo"));
		expect(() -> html(d).contains("<font face=\"Verdana\" size=\"6\">Hello</font>"));
		click(d, text("menu.redo"));
		expect(() -> html(d).contains(formatted));
		click(d, text("button.cancel"));
		closed(d);
	}

	@Test
	void attachmentsAreAddedDroppedRemovedAndSaved() throws Exception {
		DetailsDialog d = editor("<p>With files</p>");
		edt(() -> {
			d.subjectField.setText("With attachments");
			d.senderEmailField.setText("me@example.com");
			d.replyToField.setText("");
		});
		File a = page("a.txt", "a");
		File b = page("b.txt", "b");
		click(d, text("htmlEditorFrame.attachment"));
		AttachmentDialog list = window(AttachmentDialog.class);
		click(list, text("tip.add"));
		AttachmentDialog2 add = window(AttachmentDialog2.class);
		edt(() -> add.pathField.setText(a.getPath()));
		click(add, text("button.save"));
		closed(add);
		JTable table = all(list, JTable.class).get(0);
		// Dropping b and then a onto the table, where a is already listed, leaves a then b, so a
		// is not added twice.
		drop(table, b, a);
		assertEquals(List.of(a.getPath(), b.getPath()), list.getAttachments());
		// Removing row 0, file a, leaves only b, which is what save stores.
		edt(() -> table.setRowSelectionInterval(0, 0));
		click(list, text("tip.remove"));
		answer(text("button.yes"));
		expect(() -> table.getRowCount() == 1);
		click(list, text("button.close"));
		closed(list);
		click(d, text("button.save"));
		closed(d);
		// mst_attachments holds the single remaining path.
		assertEquals(List.of(b.getPath()), sql("SELECT mst_attachments FROM messagetemplate WHERE mst_title = 'With attachments'"));
	}

	/** A new template's dialog on its editor tab, the editor focused as after a click into it. */
	static DetailsDialog editor(String body) throws Exception {
		command("NEW");
		DetailsDialog d = window(DetailsDialog.class);
		edt(() -> {
			// The body is wrapped in html and body tags for setHtml; tab 1 is the editor tab.
			d.templateEditor.setHtml("<html><body>" + body + "</body></html>");
			d.tabbedPane.setSelectedIndex(1);
		});
		// Focus is set after the tab switch, because the editor must be showing to take it.
		focus(d);
		return d;
	}

	/** Puts the keyboard focus into the editor, as a click into it does. */
	static void focus(DetailsDialog d) throws Exception {
		JTextComponent pane = d.templateEditor.getTextComponent();
		// requestFocus runs on the event thread, and focus arrives later, so isFocusOwner is
		// polled.
		edt(pane::requestFocus);
		waitFor(pane::isFocusOwner);
	}

	static String html(DetailsDialog d) {
		return d.templateEditor.getHtml();
	}

	/**
	 * Writes the content to a file of that name in the test home folder and returns it for
	 * loading, dropping or attaching.
	 */
	static File page(String name, String content) throws Exception {
		File f = new File(TestApp.home(), name);
		FileUtil.writeText(f, content);
		return f;
	}

	/** Drops files on the component as a file manager does. */
	static void drop(Component c, File... files) throws Exception {
		// Uses the drop target the component already has, so the drop goes through the component's
		// own handling.
		DropTarget target = c.getDropTarget();
		// Offers only the file-list flavour and returns the given files in order.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) {
				return Arrays.asList(files);
			}
		};
		// A copy drop at (0,0) whose transferable is the one above; acceptDrop and dropComplete do
		// nothing, since no real drag session is behind the event.
		edt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return t;
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean ok) {
			}
		}));
	}
}
