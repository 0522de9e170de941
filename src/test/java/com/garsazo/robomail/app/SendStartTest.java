/*
 * Drives a full START run through the UI and checks its results end to end: the mail received by
 * the test SMTP server, the per-address log lines, the send rows, the template counters, the
 * sent-address file and the trial count. The run counts as finished once the start button has gone
 * disabled and then enabled again.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;
import com.icegreen.greenmail.util.GreenMailUtil;

/** Job: START sends the queue through SMTP, merged, and records it; the session ends with the queue. */
class SendStartTest extends SendFixture {

	@Test
	void startSendsMergedMailsAndRecordsThem() throws Exception {
		OutgoingMessage t = template("Hello ${firstname}", "<p>Dear <xsl:value-of select=\"firstname\"/></p>", false);
		// Arguments after the template are name/address pairs; "no-at-sign" is not a valid
		// address, so it fails on every trial while the other two succeed.
		queue(t, "Ann", "ann@localhost", "Bob", "bob@localhost", "Bad", "no-at-sign");
		int trials = remainingTrials();

		confirmDialogs("OK");
		command("START");
		// Waiting first for the button to go disabled makes sure the second wait sees the end of
		// this run, not the state before it began.
		waitFor(() -> !frame.startButton.isEnabled());
		waitFor(() -> frame.startButton.isEnabled());

		MimeMessage[] got = mail.getReceivedMessages();
		Set<String> subjects = new TreeSet<>();
		for (MimeMessage m : got) {
			subjects.add(m.getSubject());
			assertEquals("Test Sender <sender@localhost>", m.getFrom()[0].toString());
			assertEquals("reply@localhost", m.getReplyTo()[0].toString());
			// Subjects are "Hello " plus the first name, so substring(6) gives the name the body
			// must greet; for "Hello Ann" it is "Ann".
			assertTrue(GreenMailUtil.getBody(m).contains("Dear " + m.getSubject().substring(6)));
		}
		assertEquals(Set.of("Hello Ann", "Hello Bob"), subjects);
		assertEquals(2, got.length);

		List<String> log = log(t);
		assertTrue(log.stream().anyMatch(l -> l.endsWith("\tann@localhost\tSUCCESS")));
		assertTrue(log.stream().anyMatch(l -> l.endsWith("\tbob@localhost\tSUCCESS")));
		// Three FAIL lines, one for each trial of the bad address.
		assertEquals(3, log.stream().filter(l -> l.contains("\tno-at-sign\tFAIL (")).count());

		for (SendRecord r : rows(t)) {
			assertEquals(r.getEmail().equals("no-at-sign") ? "NOT_SEND 3" : "OK 1", r.getStatus() + " " + r.getTrial());
		}
		OutgoingMessage saved = reload(t);
		assertEquals(2, saved.getCreatedTime());
		assertEquals(1, saved.getSentTime());
		assertNotNull(saved.getSendDate());
		// The sent file lists only the successful addresses, one per line, in this order.
		assertEquals(List.of("ann@localhost", "bob@localhost"),
				Files.readAllLines(new File(AppConfig.getPath("sent"), t.getId() + ".txt").toPath()));
		assertEquals(trials - 2, remainingTrials());
		// The STARTING setting reads "false" once the queue is done.
		assertEquals("false", setting("STARTING"));
	}
}
