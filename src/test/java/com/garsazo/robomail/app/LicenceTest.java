package com.garsazo.robomail.app;

import static com.garsazo.robomail.app.UiSteps.*;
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
import com.garsazo.robomail.util.Messages;

/** Register, trial information, order links and update, on a trial copy: no check is passed. */
class LicenceTest {
	static MainFrame frame;
	static Messages m;

	@BeforeAll
	static void start() throws Exception {
		frame = UiSteps.start();
		m = frame.messages;
	}

	@Test
	void badlyFormedAndWellFormedKeysAreRefused() throws Exception {
		menu(frame, "REGISTER");
		LicenseDialog dialog = window(LicenseDialog.class);
		enter(dialog, "ABC");
		press(m.getString2("ccFrame.invalidLicense"), m.getString2("button.ok"));
		assertTrue(dialog.isShowing());

		// well formed: the licence server (a vendor host that does not resolve here) cannot be reached
		enter(dialog, "ABCD-EFGH-IJKL-MNOP");
		Window refused = titled(m.getString2("ccFrame.connectionFail"));
		assertTrue(text(refused).contains(m.getString2("ccFrame.connectionFailMesg1")));
		press(refused, m.getString2("button.ok"));

		assertFalse(MainLauncher.licensed);
		assertFalse(LicenseManager.isStoredLicenseValid());
		assertNull(Configuration2.getValue("LICENSE_ID"));
		assertTrue(frame.getTitle().startsWith("***Trial Version***"));
		assertTrue(commands(frame).contains("REGISTER"));
	}

	@Test
	void trialDialogShowsRemainingSendsAndOrderLinksOpenOrderPage() throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		AppConfig.incrementCounter(c, 7);
		int remaining = TrialTracker.remainingTrials(c);
		c.close();
		assertEquals(43, remaining);

		handedOver.clear();
		menu(frame, "TRIAL_LICENSE");
		UnregisteredLicenseDialog trial = window(UnregisteredLicenseDialog.class);
		assertTrue(text(trial).contains(m.format("unregisteredBox.licenseDetails2", new String[] { "43" })));
		clickLabel(trial, m.format("unregisteredBox.licenseDetails10", new String[] { m.getString2("ccFrame.price") }));
		press(trial, m.getString2("button.close"));
		menu(frame, "ORDER");
		clickLabel(frame, m.getString2("unregisteredBox.statusText"));
		waitFor(() -> handedOver.size() == 3);
		assertEquals(Set.of(order("menu"), order("menubar"), order("statusbar")), Set.copyOf(handedOver));
	}

	@Test
	void updateIsOnlyForLicensedCopies() throws Exception {
		assertFalse(commands(frame).contains("UPDATE"));
		// without a licence id the update check ends before asking the update server
		SwingUtilities.invokeLater(frame::checkForUpdates);
		Thread.sleep(1000);
		assertFalse(showing(MessageDialog.class));
	}

	private static void enter(LicenseDialog dialog, String licenceId) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog.licenseIdField.setText(licenceId);
			dialog.ownerField.setText("TESTER");
		});
		press(dialog, m.getString2("button.ok"));
	}

	private static URI order(String medium) {
		return URI.create("https://www.vendor.example/eng/order-product.php?utm_source=software&utm_medium=" + medium
				+ "&utm_campaign=inhouse");
	}
}
