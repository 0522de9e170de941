/*
 * Tests the sending rules by queuing a template for a few addresses, driving send runs one tick at
 * a time, and then checking the results. The checks cover the per-address send rows, the mail the
 * test server received, the log lines and the remaining trial count. Each test builds its own
 * template through the shared fixture, so counts are taken per subject or per template rather than
 * over the whole mailbox.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.data.SentRecord;

/** The rules a send run rests on: retries, skip lists, the schedule window and the trial count. */
class SendRulesTest extends SendFixture {

	/**
	 * Counts only the received messages whose subject equals the given one, so mail from other
	 * templates stays out of the count.
	 */
	static long received(String subject) throws Exception {
		long n = 0;
		for (MimeMessage m : mail.getReceivedMessages()) {
			n += m.getSubject().equals(subject) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Turns each send row of the template into "email status trial" and sorts the strings in
	 * natural order, so assertions can compare against a fixed list whatever order the rows come
	 * back in.
	 */
	static List<String> states(OutgoingMessage t) throws Exception {
		List<String> states = new ArrayList<>();
		for (SendRecord r : rows(t)) {
			states.add(r.getEmail() + " " + r.getStatus() + " " + r.getTrial());
		}
		states.sort(null);
		return states;
	}

	@Test
	void failingServerIsTriedThreeTimesAndCountedOnce() throws Exception {
		OutgoingMessage t = template("Retry", "<p>x</p>", false);
		queue(t, "Cy", "cy@localhost");
		String port = MainFrame.smtpPort;
		// Binds a free ephemeral port and closes it at once, leaving a port on which nothing
		// listens, so every connection attempt fails.
		try (ServerSocket s = new ServerSocket(0)) {
			MainFrame.smtpPort = "" + s.getLocalPort();
		}
		// Four ticks for one address, while the assertions expect exactly three failed trials, so
		// the fourth tick must not try again.
		for (int i = 0; i < 4; i++) {
			tick("", "");
		}
		// The working port is put back before the assertions, so later tests in the class reach
		// the server again.
		MainFrame.smtpPort = port;
		assertEquals(List.of("cy@localhost NOT_SEND 3"), states(t));
		assertEquals(1, reload(t).getSentTime());
		// The log is polled until all three entries are there, because it may lag behind the send
		// rows.
		waitFor(() -> log(t).size() == 3);
		assertEquals(3, log(t).stream().filter(l -> l.contains("\tcy@localhost\tFAIL (")).count());
	}

	@Test
	void neverSendListSkipsAddressWithoutTrialUse() throws Exception {
		// A SentRecord with template id 0 for this address is deleted first; the address is then
		// expected to end as DISABLE with trial 0, with no mail sent and no trial used.
		new SentRecord(0, "gone@localhost").delete();
		OutgoingMessage t = template("Never", "<p>x</p>", true);
		queue(t, "Gone", "gone@localhost");
		int trials = remainingTrials();
		tick("", "");
		assertEquals(List.of("gone@localhost DISABLE 0"), states(t));
		assertEquals(0, received("Never"));
		assertEquals(trials, remainingTrials());
	}

	@Test
	void allowRepeatOffSendsAnAddressOncePerTemplate() throws Exception {
		OutgoingMessage once = template("Once", "<p>x</p>", false);
		OutgoingMessage again = template("Again", "<p>x</p>", true);
		// Each template gets the same address twice; with the third template argument false, the
		// second row ends as DISABLE with trial 0, while the template created with true sends
		// both.
		queue(once, "Dan", "dan@localhost", "Dan", "dan@localhost");
		queue(again, "Dan", "dan@localhost", "Dan", "dan@localhost");
		for (int i = 0; i < 4; i++) {
			tick("", "");
		}
		assertEquals(List.of("dan@localhost DISABLE 0", "dan@localhost OK 1"), states(once));
		assertEquals(1, received("Once"));
		assertEquals(2, received("Again"));
	}

	@Test
	void sendsOnlyInsideTheScheduleWindowOneTrialPerMail() throws Exception {
		OutgoingMessage t = template("Window", "<p>x</p>", false);
		queue(t, "Eve", "eve@localhost");
		// The two bounds are an hour before and an hour after now, in the Timestamp string form.
		String hourAgo = new Timestamp(System.currentTimeMillis() - 3600000).toString();
		String inHour = new Timestamp(System.currentTimeMillis() + 3600000).toString();
		int trials = remainingTrials();
		// A start an hour ahead, and then an end an hour ago, each leave the mail unsent; only the
		// window around now sends, and it uses one trial.
		tick(inHour, "");
		tick("", hourAgo);
		assertEquals(0, received("Window"));
		tick(hourAgo, inHour);
		assertEquals(1, received("Window"));
		assertEquals(trials - 1, remainingTrials());
	}
}
