/*
 * Drives registration, trial information, order links and the update check on a trial copy started
 * once with a recording Desktop. Refused keys must leave every licence marker unset, and the trial
 * counter is raised straight in the database before the trial dialog is read. The order links are
 * compared as a set of URIs that differ only in the medium parameter naming the control that was
 * used.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.net.URI;
import java.sql.Connection;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.Configuration2;
import com.garsazo.robomail.util.DatabaseConnector;

/** Register, trial information, order links and update, on a trial copy: no check is passed. */
class LicenceTest extends DialogDriver {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		recordDesktop();
	}

	@Test
	void badlyFormedAndWellFormedKeysAreRefused() throws Exception {
		menu("REGISTER");
		LicenseDialog dialog = window(LicenseDialog.class);
		// A malformed id brings up the invalid-licence notice while the licence dialog stays open.
		enter(dialog, "ABC");
		click(titled(text("ccFrame.invalidLicense")), text("button.ok"));
		assertTrue(dialog.isShowing());

		// well formed: the licence server (a vendor host that does not resolve here) cannot be reached
		enter(dialog, "ABCD-EFGH-IJKL-MNOP");
		// A well-formed id gets as far as the connection-failure notice; titled waits up to 30 s
		// for it.
		Window refused = titled(text("ccFrame.connectionFail"));
		assertTrue(text(refused).contains(text("ccFrame.connectionFailMesg1")));
		click(refused, text("button.ok"));

		// These five checks together show the copy still counts as a trial: launcher flag, stored
		// licence, stored id, window title and the REGISTER menu item.
		assertFalse(MainLauncher.licensed);
		assertFalse(LicenseManager.isStoredLicenseValid());
		assertNull(Configuration2.getValue("LICENSE_ID"));
		assertTrue(frame.getTitle().startsWith("***Trial Version***"));
		assertTrue(commands().contains("REGISTER"));
	}

	@Test
	void trialDialogShowsRemainingSendsAndOrderLinksOpenOrderPage() throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		// Counts 7 sends on the trial counter; the assertion below expects 43 trials left after
		// them.
		AppConfig.incrementCounter(c, 7);
		int remaining = TrialTracker.remainingTrials(c);
		c.close();
		assertEquals(43, remaining);

		handedOver.clear();
		menu("TRIAL_LICENSE");
		UnregisteredLicenseDialog trial = window(UnregisteredLicenseDialog.class);
		assertTrue(text(trial).contains(frame.messages.format("unregisteredBox.licenseDetails2", new String[] { "43" })));
		clickLabel(trial, frame.messages.format("unregisteredBox.licenseDetails10", new String[] { text("ccFrame.price") }));
		click(trial, text("button.close"));
		menu("ORDER");
		clickLabel(frame, text("unregisteredBox.statusText"));
		expect(() -> handedOver.size() == 3);
		// Compared as sets, so the order in which the three links were handed over does not
		// matter.
		assertEquals(Set.of(order("menu"), order("menubar"), order("statusbar")), Set.copyOf(handedOver));
	}

	@Test
	void updateIsOnlyForLicensedCopies() throws Exception {
		assertFalse(commands().contains("UPDATE"));
		// without a licence id the update check ends before asking the update server
		SwingUtilities.invokeLater(frame::checkForUpdates);
		Thread.sleep(1000);
		assertFalse(showing(MessageDialog.class));
	}

	private static void enter(LicenseDialog dialog, String licenceId) throws Exception {
		// Both fields are set in one event-thread task, so the OK click that follows sees both
		// values.
		edt(() -> {
			dialog.licenseIdField.setText(licenceId);
			dialog.ownerField.setText("TESTER");
		});
		click(dialog, text("button.ok"));
	}

	private static URI order(String medium) {
		// The medium value names which control opened the order page.
		return URI.create("https://www.vendor.example/eng/order-product.php?utm_source=software&utm_medium=" + medium
				+ "&utm_campaign=inhouse");
	}
}
