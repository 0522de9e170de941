/*
 * Runs three ordered tests against one started program. The first restores a manual backup into
 * another user's fresh data folder. The second tries restores from bad archives that must leave
 * the data as it was. The third quits with regular backup on and checks that old copies are
 * pruned. The order matters: the second test works on the data the first restored, and the third
 * ends the program; dir holds every archive they write.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.garsazo.robomail.TestApp;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.database.RecipientDao;
import com.garsazo.robomail.util.DatabaseConnector;

/** BACKUP, RESTORE and REGULAR_BACKUP on a fresh data folder; the last test quits the program. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupTest extends DialogDriver {
	static File dir;

	@BeforeAll
	static void startProgram() throws Exception {
		dir = Files.createTempDirectory("robomail-backups").toFile();
		start();
	}

	@Test
	@Order(1)
	void backupRestoredIntoAFreshDataFolderBringsBackTemplateAndContact() throws Exception {
		template("Spring news");
		Recipient r = contact(0, "Ann", "ann@example.com");

		command("BACKUP");
		BackupDialog b = window(BackupDialog.class);
		choose(b, new File(TestApp.dataPath(), "inside.zip"));
		// A target inside the data folder is refused with a warning, and the path field stays
		// empty.
		assertTrue(message().contains(text("backupFrame.locationWarn")));
		assertEquals("", b.pathField.getText());
		choose(b, new File(dir, "backup"));
		File zip = new File(dir, "backup.zip");
		// The chosen name "backup" gets the .zip extension.
		assertEquals(zip.getPath(), b.pathField.getText());
		click(b, text("button.backup"));
		assertTrue(message().contains(text("ccFrame.backuped")));
		assertEquals(zip.getPath(), setting("MANUAL_BACKUP_FILE"));

		// another user's fresh data folder
		String oldData = TestApp.dataPath();
		// A new user.home and a cleared "EvsRbm" preference make the restarted program open a
		// different, empty data folder, as the next checks confirm.
		System.setProperty("user.home", Files.createTempDirectory("robomail-home").toString());
		Preferences.userRoot().put("EvsRbm", "");
		restart();
		started();
		assertFalse(oldData.equals(TestApp.dataPath()));
		assertEquals(List.of(), titles());

		command("RESTORE");
		RestoreDialog d = window(RestoreDialog.class);
		edt(() -> d.fileField.setText(zip.getPath()));
		// Keeping the existing folder shows a notice, and the old data folder is copied aside, as
		// checked at the end.
		click(d, text("backupFrame.keepExistingFolder"));
		assertTrue(message().contains(text("backupFrame.keepExistingFolder1")));
		click(d, text("button.restore"));
		answer(text("button.yes"));
		assertTrue(message().contains(text("ccFrame.restored")));
		next();
		started();
		assertEquals(List.of("Spring news"), titles());
		Connection c = DatabaseConnector.openDefaultConnection();
		assertTrue(new RecipientDao().exists(c, r.getListId()));
		c.close();
		assertTrue(new File(AppConfig.getPath("license.properties")).exists());
		// The kept copy is named from the data folder, a hyphen and the current date as yyyyMMdd.
		String copy = TestApp.dataPath() + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(new File(copy, "db/robomail.script").exists(), copy);
	}

	@Test
	@Order(2)
	void aWrongRestoreFileLeavesTheDataAsItWas() throws Exception {
		template("Summer news");
		List<String> before = titles();
		File noDatabase = new File(dir, "nodb.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(noDatabase.toPath()))) {
			z.putNextEntry(new ZipEntry("log/readme.txt"));
			z.write("no database".getBytes());
		}
		// declining the question, then closing the window, restores nothing
		command("RESTORE");
		RestoreDialog declined = window(RestoreDialog.class);
		edt(() -> declined.fileField.setText(noDatabase.getPath()));
		click(declined, text("button.restore"));
		answer(text("button.no"));
		// After the question is declined and the window is closed, no message may appear; the
		// two-second sleep gives a late one time to show.
		edt(() -> declined.dispatchEvent(new WindowEvent(declined, WindowEvent.WINDOW_CLOSING)));
		closed(declined);
		Thread.sleep(2000);
		assertFalse(showing(MessageDialog.class));
		File notZip = new File(dir, "text.zip");
		Files.writeString(notZip.toPath(), "not a zip archive");
		// A zip without a database and a file that is not a zip both fail, without changing the
		// templates or removing the database script.
		for (File wrong : new File[] { noDatabase, notZip }) {
			command("RESTORE");
			RestoreDialog d = window(RestoreDialog.class);
			edt(() -> d.fileField.setText(wrong.getPath()));
			click(d, text("button.restore"));
			answer(text("button.yes"));
			assertTrue(message().contains(text("ccFrame.restoredFails")), wrong.getName());
			assertEquals(before, titles(), wrong.getName());
			assertTrue(new File(AppConfig.getPath("db"), "robomail.script").exists());
		}
	}

	@Test
	@Order(3)
	void quittingWithRegularBackupOnWritesACopyAndKeepsTheNewest() throws Exception {
		File folder = new File(dir, "regular");
		folder.mkdir();
		// Two older copies follow the regular backup's naming pattern, so they count toward the
		// limit.
		for (String old : new String[] { "RoboMail-20200101-000000.zip", "RoboMail-20210101-000000.zip" }) {
			Files.writeString(new File(folder, old).toPath(), "old");
		}
		command("REGULAR_BACKUP");
		RegularBackupDialog rb = window(RegularBackupDialog.class);
		click(rb, text("backupFrame.enable"));
		choose(rb, folder);
		click(rb, text("backupFrame.keepRegularBackup1"));
		edt(() -> rb.keepSpinner.setValue(2));
		click(rb, text("button.save"));
		assertTrue(message().contains(text("ccFrame.settingsUpdated")));
		assertEquals("true", setting("RBACKUP"));
		assertEquals(folder.getPath(), setting("RBACKUP_FOLDER"));
		assertEquals("2", setting("RBACKUP_COPY"));

		exitStatus(() -> {
			command("QUIT");
			answer(text("button.yes"));
			answer(text("button.close"));
		});
		// Three copies exist after quitting, and the oldest (2020) is deleted; the fixed-width
		// timestamps sort by name, so left[0] is the 2021 copy and left[1] the new one.
		String[] left = folder.list();
		Arrays.sort(left);
		assertEquals(2, left.length);
		assertEquals("RoboMail-20210101-000000.zip", left[0]);
		assertTrue(left[1].matches("RoboMail-\\d{8}-\\d{6}.zip"), left[1]);
		try (ZipFile z = new ZipFile(new File(folder, left[1]))) {
			assertTrue(z.getEntry("db/robomail.script") != null);
		}
	}

	private static void template(String title) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		OutgoingMessage t = new OutgoingMessage();
		// The title is stored through setRecipient and read back by titles() through getRecipient.
		t.setRecipient(title);
		t.save(c);
		// The row is committed before the connection closes, so later connections see it.
		c.commit();
		c.close();
	}

	private static List<String> titles() throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		List<String> titles = new ArrayList<>();
		for (Object t : OutgoingMessage.loadAll(c)) {
			titles.add(((OutgoingMessage) t).getRecipient());
		}
		c.close();
		return titles;
	}

	/** Browse..., then this file in the file chooser. */
	private static void choose(Window owner, File file) throws Exception {
		click(owner, text("button.browse"));
		JFileChooser chooser = shown(JFileChooser.class);
		edt(() -> chooser.setSelectedFile(file));
		// Approval is queued on the event thread after the file is set; the sleep gives the owner
		// time to handle the choice.
		SwingUtilities.invokeLater(chooser::approveSelection);
		Thread.sleep(500);
	}
}
