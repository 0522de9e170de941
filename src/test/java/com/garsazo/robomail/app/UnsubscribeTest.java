/*
 * Tests the never-send list, kept in sent/0.txt, both by hand through CancelListDialog and from
 * unsubscribe requests read off a GreenMail POP3 mailbox on loopback. The mailbox account is set
 * up once in config, and each test starts from an empty list and an empty mailbox. Requests go in
 * through request(); results are read back from the list file, the dialog's JList, the database
 * and the mailbox. Tests that change the password rely on the per-test reset to get it back.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.SentRecord;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The never-send list by hand, and unsubscribe requests read from a POP3 mailbox on loopback. */
class UnsubscribeTest extends SendFixture {
	/**
	 * One POP3 server and its mailbox user, shared by every test of the class.
	 */
	static GreenMail pop;
	static GreenMailUser box;

	@BeforeAll
	static void startPop3() throws Exception {
		// A dynamic port avoids clashes; the port bound is read back into CFG_UNSUBSCRIBE_PORT.
		pop = new GreenMail(ServerSetupTest.POP3.dynamicPort());
		pop.start();
		box = pop.setUser("unsub@localhost", "unsub", "secret");
		// the Unsubscribe tab's keys, as SettingsDialog.saveSettings stores them
		setting("CFG_UNSUBSCRIBE_POP3", "127.0.0.1");
		setting("CFG_UNSUBSCRIBE_PORT", "" + pop.getPop3().getPort());
		setting("CFG_UNSUBSCRIBE_SSL", "false");
		setting("CFG_UNSUBSCRIBE_EMAIL", "unsub@localhost");
		setting("CFG_UNSUBSCRIBE_USERNAME", "unsub");
		setting("CFG_UNSUBSCRIBE_PASSWORD", "secret");
		setting("CFG_UNSUBSCRIBE_TITLE", "Unsubscribe");
		// With title matching on, the first test expects only mail titled Unsubscribe to be taken.
		setting("UNSUBSCRIBE_MATCH_TITLE", "true");
	}

	@BeforeEach
	void emptyListAndMailbox() throws Exception {
		// The list is cleared, then reloaded so the in-memory lookup matches the emptied file.
		SentRecord.clearSentFile(0);
		SentRecord.loadSentFile(0);
		pop.purgeEmailFromAllMailboxes();
		// Tests that set a wrong password leave it in config, so the right one is restored here.
		setting("CFG_UNSUBSCRIBE_PASSWORD", "secret");
	}

	@AfterAll
	static void stopPop3() {
		pop.stop();
	}

	static void request(String from, String subject) throws Exception {
		// Delivers a plain text mail straight into the box from the given sender, with body "-".
		box.deliver(GreenMailUtil.createTextEmail("unsub@localhost", from, subject, "-", pop.getPop3().getServerSetup()));
	}

	static List<String> neverSend() throws Exception {
		String f = file("sent", "0.txt");
		// The file is split on CRLF; a missing or empty file gives an empty list, not one blank
		// entry.
		return f == null || f.isEmpty() ? List.of() : Arrays.asList(f.split("\r\n"));
	}

	/** The addresses the list dialog shows, read once the event queue has settled. */
	static List<Object> shown(CancelListDialog d) throws Exception {
		List<Object> items = new java.util.ArrayList<>();
		// The model is read on the event thread and copied into a plain list for the caller.
		edt(() -> {
			javax.swing.ListModel<?> m = all(d, JList.class).get(0).getModel();
			for (int i = 0; i < m.getSize(); i++) {
				items.add(m.getElementAt(i));
			}
		});
		return items;
	}

	@Test
	void processTakesOnlyMatchingRequests() throws Exception {
		// Ann's mail carries the expected title and she is also in address book 0; Bob's mail has
		// another title.
		request("ann@x.test", "Unsubscribe");
		request("bob@x.test", "Hello");
		contact(0, "X", "ann@x.test");
		command("CANCEL_EMAIL");
		CancelListDialog d = window(CancelListDialog.class);
		// a refused login is shown as a failure, not as a count of addresses
		setting("CFG_UNSUBSCRIBE_PASSWORD", "wrong");
		click(d, text("cancelEmailFrame.process"));
		UnsubscribeDialog refused = window(UnsubscribeDialog.class);
		click(refused, text("button.process"));
		assertTrue(message().contains(text("unsubFrame.failure")));
		closed(refused);
		setting("CFG_UNSUBSCRIBE_PASSWORD", "secret");
		click(d, text("cancelEmailFrame.process"));
		UnsubscribeDialog u = window(UnsubscribeDialog.class);
		// Ticking both boxes makes the run delete Ann's request from the mailbox and her recipient
		// row.
		click(u, text("cancelEmailFrame.deleteEmail"));
		click(u, text("cancelEmailFrame.removeAddressBook"));
		click(u, text("button.process"));
		answer(text("button.ok"));
		assertEquals(List.of("ann@x.test"), neverSend());
		assertEquals(List.of("ann@x.test"), shown(d));
		assertEquals(List.of("0"), sql("SELECT count(*) FROM recipient WHERE rec_email = ?", "ann@x.test"));
		// the request that did not match stays in the mailbox
		assertEquals(1, pop.getReceivedMessages().length);
		assertEquals("Hello", pop.getReceivedMessages()[0].getSubject());
		// A successful run stores a numeric timestamp; a failed login stores POP3 Error instead,
		// as the last test checks.
		assertTrue(sql("SELECT cfg_value FROM config WHERE cfg_name = 'CFG_UNSUBSCRIBE_TIMESTAMP'").get(0).matches("\\d+"));
		click(d, text("button.close"));
		closed(d);
	}

	@Test
	void addRemoveAndExportByHand() throws Exception {
		command("CANCEL_EMAIL");
		CancelListDialog d = window(CancelListDialog.class);
		click(d, text("cancelEmailFrame.add"));
		CancelEmailDialog a = window(CancelEmailDialog.class);
		// Two addresses, one per line, entered in a single save.
		edt(() -> all(a, JTextArea.class).get(0).setText("carl@x.test\ndora@x.test"));
		click(a, text("button.save"));
		answer(text("button.ok"));
		assertEquals(List.of("carl@x.test", "dora@x.test"), neverSend());
		// the sender skips what the list holds
		assertTrue(SentRecord.isEmailSent("Carl@x.test"));

		// Selected by value on the event thread, then removed with Yes to confirm.
		edt(() -> all(d, JList.class).get(0).setSelectedValue("carl@x.test", false));
		click(d, text("cancelEmailFrame.remove"));
		answer(text("button.yes"));
		assertEquals(List.of("dora@x.test"), neverSend());
		assertEquals(List.of("dora@x.test"), shown(d));
		// Removal reaches the lookup as well as the file.
		assertFalse(SentRecord.isEmailSent("carl@x.test"));

		click(d, text("cancelEmailFrame.export"));
		// Export finishes later, so the test waits for content; its line ends with the platform
		// separator, unlike the CRLF list file.
		waitFor(() -> new java.io.File(AppConfig.getPath("temp"), "unsubList.txt").length() > 0);
		assertEquals("dora@x.test" + System.lineSeparator(), file("temp", "unsubList.txt"));
		click(d, text("button.close"));
		closed(d);
	}

	@Test
	void removingAnAddressLeavesALongerOneThatEndsWithIt() throws Exception {
		command("CANCEL_EMAIL");
		CancelListDialog d = window(CancelListDialog.class);
		click(d, text("cancelEmailFrame.add"));
		CancelEmailDialog a = window(CancelEmailDialog.class);
		edt(() -> all(a, JTextArea.class).get(0).setText("mcarl@x.test\ndora@x.test\ncarl@x.test"));
		click(a, text("button.save"));
		answer(text("button.ok"));
		edt(() -> all(d, JList.class).get(0).setSelectedValue("carl@x.test", false));
		click(d, text("cancelEmailFrame.remove"));
		answer(text("button.yes"));
		assertEquals(List.of("mcarl@x.test", "dora@x.test"), neverSend());
		click(d, text("button.close"));
		closed(d);
	}

	@Test
	void aLongListScrollsToItsLastAddress() throws Exception {
		for (int i = 0; i < 40; i++) {
			new SentRecord(0, "a" + i + "@x.test").delete();
		}
		command("CANCEL_EMAIL");
		CancelListDialog d = window(CancelListDialog.class);
		JList<?> list = all(d, JList.class).get(0);
		edt(() -> list.ensureIndexIsVisible(39));
		// Passes only if row 39's cell lies wholly inside the list's visible rectangle after the
		// scroll.
		edt(() -> assertTrue(list.getVisibleRect().contains(list.getCellBounds(39, 39))));
		click(d, text("button.close"));
		closed(d);
	}

	@Test
	void taskAtStartReadsTheMailbox() throws Exception {
		// The task is run directly; a refused login writes POP3 Error in place of the timestamp.
		setting("CFG_UNSUBSCRIBE_PASSWORD", "wrong");
		new UnsubscribeTask().run();
		assertEquals(List.of("POP3 Error"), sql("SELECT cfg_value FROM config WHERE cfg_name = 'CFG_UNSUBSCRIBE_TIMESTAMP'"));

		setting("CFG_UNSUBSCRIBE_PASSWORD", "secret");
		// With CFG_UNSUBSCRIBE_DEL_POP true the task deletes the request it took, so the mailbox
		// ends empty.
		setting("CFG_UNSUBSCRIBE_DEL_POP", "true");
		request("eve@x.test", "Unsubscribe");
		new UnsubscribeTask().run();
		assertTrue(neverSend().contains("eve@x.test"));
		assertEquals(0, pop.getReceivedMessages().length);
	}
}
