package com.garsazo.robomail.app;

import static com.garsazo.robomail.app.UiSteps.*;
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
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.PreviewFrame;

/** The Help menu: help file or online help, online documentation, contact, about, quick-start guide. */
class HelpTest {
	static MainFrame frame;
	static Messages m;

	@BeforeAll
	static void start() throws Exception {
		frame = UiSteps.start();
		m = frame.messages;
	}

	@Test
	void helpOpensHelpFileOrOnlinePages() throws Exception {
		handedOver.clear();
		// F1 without a help file in the install folder: the online help page
		JRootPane root = frame.getRootPane();
		SwingUtilities.invokeLater(() -> root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		waitFor(() -> handedOver.size() == 1);
		File help = new File(AppConfig.getPath("hlp"), "robomail.chm");
		boolean newFolder = help.getParentFile().mkdirs();
		try {
			help.createNewFile();
			menu(frame, "HELP");
			waitFor(() -> handedOver.size() == 2);
		} finally {
			help.delete();
			if (newFolder) {
				help.getParentFile().delete();
			}
		}
		menu(frame, "ONLINE_DOC");
		waitFor(() -> handedOver.size() == 3);
		assertEquals(List.of(URI.create("https://www.vendor.example/eng/robomail-send-email.php"), help,
				URI.create("https://www.vendor.example/robomail/doc/")), handedOver);
	}

	@Test
	void contactUsLinksHandOverMailAndWebAddresses() throws Exception {
		menu(frame, "CONTACT");
		ContactDialog contact = window(ContactDialog.class);
		handedOver.clear();
		clickLabel(contact, "info@vendor.example");
		clickLabel(contact, "support@vendor.example");
		clickLabel(contact, "https://www.vendor.example");
		assertEquals(List.of(URI.create("mailto:info@vendor.example"), URI.create("mailto:support@vendor.example"),
				URI.create("https://www.vendor.example")), handedOver);
		press(contact, m.getString2("button.ok"));
		assertFalse(contact.isShowing());
	}

	@Test
	void aboutShowsVersionAndNoLicenceOnATrialCopy() throws Exception {
		menu(frame, "ABOUT");
		AboutDialog about = window(AboutDialog.class);
		String shown = text(about);
		// BuildInfo.version is the jar manifest's Implementation-Version (TestApp gives the same when run from classes)
		assertTrue(shown.contains(m.getString2("aboutBox.mesg0") + BuildInfo.version + m.getString2("aboutBox.mesg1")
				+ AppUtils.formatCompactDate(BuildInfo.title)), shown);
		// no licence id or owner, and no update button
		assertTrue(shown.contains(m.getString2("aboutBox.mesg2") + m.getString2("aboutBox.mesg6")), shown);
		assertFalse(shown.contains(m.getString2("menu.update")), shown);
		press(about, m.getString2("button.ok"));
	}

	@Test
	void quickStartGuideGoesForwardBackPlaysAndStops() throws Exception {
		menu(frame, "QSG");
		PreviewFrame guide = window(PreviewFrame.class);
		press(guide, m.getString2("button.next"));
		press(guide, m.getString2("button.next"));
		press(guide, m.getString2("button.prev"));
		assertEquals(1, page(guide));
		press(guide, m.getString2("button.last"));
		assertEquals(14, page(guide));
		press(guide, m.getString2("button.first"));
		assertEquals(0, page(guide));
		// play turns a page every 5 s, the first after 4 s; stop holds the page
		press(guide, m.getString2("button.play"));
		waitFor(() -> page(guide) == 1);
		press(guide, m.getString2("button.stop"));
		Thread.sleep(5500);
		assertEquals(1, page(guide));
		press(guide, "");
		assertFalse(guide.isShowing());
	}

	private static int page(PreviewFrame guide) {
		try {
			java.lang.reflect.Field f = PreviewFrame.class.getDeclaredField("currentPage");
			f.setAccessible(true);
			return f.getInt(guide);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
