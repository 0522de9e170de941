/*
 * Exercises the Help menu of one trial copy, started once for the class, with java.awt.Desktop
 * given a recording peer so that each URI or file the program hands over is appended to handedOver
 * in order. All tests share the static frame and that list, so a test that counts hand-overs
 * clears the list first. Page moves in the quick-start guide are checked by reading its private
 * currentPage field.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.PreviewFrame;

/** The Help menu: help file or online help, online documentation, contact, about, quick-start guide. */
class HelpTest extends DialogDriver {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		// Installed once for the class, so every later Desktop call in these tests is recorded
		// instead of reaching a browser or mail client.
		recordDesktop();
	}

	@Test
	void helpOpensHelpFileOrOnlinePages() throws Exception {
		handedOver.clear();
		// F1 without a help file in the install folder: the online help page
		JRootPane root = frame.getRootPane();
		// F1 is sent as a raw key press on the root pane, posted to the event thread, so the
		// window's own key binding handles it.
		SwingUtilities.invokeLater(() -> root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		expect(() -> handedOver.size() == 1);
		File help = new File(AppConfig.getPath("hlp"), "robomail.chm");
		// mkdirs is true only when it created the folder, so the finally block removes the folder
		// only if this test made it.
		boolean newFolder = help.getParentFile().mkdirs();
		try {
			help.createNewFile();
			menu("HELP");
			// With the help file present, HELP hands over the File itself, the second recorded
			// entry.
			expect(() -> handedOver.size() == 2);
		} finally {
			help.delete();
			if (newFolder) {
				help.getParentFile().delete();
			}
		}
		menu("ONLINE_DOC");
		expect(() -> handedOver.size() == 3);
		// Expected order: the online help page from F1, then the help file, then the online
		// documentation page.
		assertEquals(List.of(URI.create("https://www.vendor.example/eng/robomail-send-email.php"), help,
				URI.create("https://www.vendor.example/robomail/doc/")), handedOver);
	}

	@Test
	void contactUsLinksHandOverMailAndWebAddresses() throws Exception {
		menu("CONTACT");
		ContactDialog contact = window(ContactDialog.class);
		handedOver.clear();
		// Each label click is dispatched synchronously on the event thread, so the three
		// hand-overs are recorded in click order.
		clickLabel(contact, "info@vendor.example");
		clickLabel(contact, "support@vendor.example");
		clickLabel(contact, "https://www.vendor.example");
		assertEquals(List.of(URI.create("mailto:info@vendor.example"), URI.create("mailto:support@vendor.example"),
				URI.create("https://www.vendor.example")), handedOver);
		click(contact, text("button.ok"));
		// click waits 300 ms after posting the OK click, which gives the dialog time to close
		// before this check.
		assertFalse(contact.isShowing());
	}

	@Test
	void aboutShowsVersionAndNoLicenceOnATrialCopy() throws Exception {
		menu("ABOUT");
		AboutDialog about = window(AboutDialog.class);
		String shown = text(about);
		// BuildInfo.version is the jar manifest's Implementation-Version (TestApp gives the same when run from classes)
		assertTrue(shown.contains(text("aboutBox.mesg0") + BuildInfo.version + text("aboutBox.mesg1")
				+ AppUtils.formatCompactDate(BuildInfo.title)), shown);
		// no licence id or owner, and no update button
		assertTrue(shown.contains(text("aboutBox.mesg2") + text("aboutBox.mesg6")), shown);
		assertFalse(shown.contains(text("menu.update")), shown);
		click(about, text("button.ok"));
	}

	@Test
	void quickStartGuideGoesForwardBackPlaysAndStops() throws Exception {
		menu("QSG");
		PreviewFrame guide = window(PreviewFrame.class);
		click(guide, text("button.next"));
		click(guide, text("button.next"));
		click(guide, text("button.prev"));
		// Next, next, then previous moves from page 0 to 2 and back to 1.
		assertEquals(1, page(guide));
		click(guide, text("button.last"));
		// The last page is index 14.
		assertEquals(14, page(guide));
		click(guide, text("button.first"));
		assertEquals(0, page(guide));
		// play turns a page every 5 s, the first after 4 s; stop holds the page
		click(guide, text("button.play"));
		expect(() -> page(guide) == 1);
		click(guide, text("button.stop"));
		// 5.5 s is longer than one 5 s play interval, so a timer still running would have moved
		// past page 1.
		Thread.sleep(5500);
		assertEquals(1, page(guide));
		// The close control is the first button whose text or tooltip is the empty string.
		click(guide, "");
		assertFalse(guide.isShowing());
	}

	private static int page(PreviewFrame guide) {
		// Reads the private currentPage field by reflection; the boxed value is unboxed to int
		// here.
		return field(guide, "currentPage");
	}
}
