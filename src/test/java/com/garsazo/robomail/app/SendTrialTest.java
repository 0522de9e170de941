/*
 * Sends fifty one-mail runs from a template queued with fifty-one contacts. It then checks that
 * the next run sends nothing, re-enables the start button and leaves exactly one contact unsent
 * with trial 0.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;

/** An unlicensed copy sends 50 mails; the next run ends the session with the trial-ended notice. */
class SendTrialTest extends SendFixture {

	@Test
	void trialEndsAfterFiftyMails() throws Exception {
		OutgoingMessage t = template("Trial", "<p>x</p>", false);
		// 102 slots hold 51 name/address pairs, one more than the 50 trial mails, so one contact
		// is left for the run that hits the limit.
		String[] contacts = new String[102];
		for (int i = 0; i < 51; i++) {
			contacts[2 * i] = "N" + i;
			contacts[2 * i + 1] = "n" + i + "@localhost";
		}
		queue(t, contacts);
		for (int i = 0; i < 50; i++) {
			tick("", "");
		}
		assertEquals(50, mail.getReceivedMessages().length);
		assertEquals(0, remainingTrials());

		// The button is disabled by hand so that finding it enabled again shows the run ended the
		// session; the close button answers the notice that run shows.
		frame.startButton.setEnabled(false);
		confirmDialogs(text("button.close"));
		tick("", "");
		assertTrue(frame.startButton.isEnabled());
		assertEquals(50, mail.getReceivedMessages().length);
		List<SendRecord> rows = rows(t);
		assertEquals(1, rows.stream().filter(r -> r.getStatus().equals("NOT_SEND") && r.getTrial() == 0).count());
	}
}
