/*
 * Opens the details dialog of a new template and adds typed addresses through AddAddressDialog. It
 * then checks the message rows queued in the database and the addresses the dialog lists. A second
 * round checks that Cancel queues nothing.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.OutgoingMessage;

/** Typed addresses are queued into a template's send list through AddAddressDialog. */
class AddAddressTest extends SendFixture {

	@Test
	void typedAddressesAreQueuedAndListed() throws Exception {
		OutgoingMessage t = template("Typed list", "<p>Hi</p>", false);
		select(t);
		command("EDIT");
		DetailsDialog d = window(DetailsDialog.class);
		click(d, text("button.addEmailAddress"));
		AddAddressDialog a = window(AddAddressDialog.class);
		// invalid addresses are skipped, the rest are lowercased; separators as normalizeEmailList reads them
		edt(() -> all(a, JTextArea.class).get(0).setText("Ann@Example.com; not-an-address\nbob@example.com"));
		click(a, text("button.add"));
		message();
		closed(a);
		assertTrue(a.isConfirmed());
		// sql gives each row as its columns joined by "|", so each valid address is queued once as
		// NOT_SEND with trial 0.
		List<String> queued = sql("SELECT msg_email, msg_status, msg_trial FROM message WHERE msg_mst_id = ? ORDER BY msg_email", t.getId());
		assertEquals(List.of("ann@example.com|NOT_SEND|0", "bob@example.com|NOT_SEND|0"), queued);
		assertEquals(List.of("ann@example.com", "bob@example.com"), Collections.list(d.emailListModel.elements()));

		// Cancel before adding queues nothing
		click(d, text("button.addEmailAddress"));
		AddAddressDialog b = window(AddAddressDialog.class);
		edt(() -> all(b, JTextArea.class).get(0).setText("carl@example.com"));
		click(b, text("button.cancel"));
		closed(b);
		assertFalse(b.isConfirmed());
		assertEquals(2, sql("SELECT msg_email FROM message WHERE msg_mst_id = ?", t.getId()).size());
		click(d, text("button.cancel"));
		closed(d);
	}
}
