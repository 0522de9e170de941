package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The editor's check-links button lists each link and image of the message with its result. */
class LinkCheckTest extends SendFixture {

	@Test
	void linksAndImagesAreChecked() throws Exception {
		HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		web.createContext("/", x -> {
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
			x.close();
		});
		web.start();
		String site = "http://localhost:" + web.getAddress().getPort();
		command("NEW");
		DetailsDialog d = window(DetailsDialog.class);
		edt(() -> d.templateEditor.setHtml("<html><body><p><a href=\"mailto:me@example.com\">c</a> <a href=\"" + site + "/ok\">a</a>"
				+ " <a href=\"" + site + "/gone\">b</a> <img src=\"logo.png\"></p></body></html>"));
		click(d, text("htmlEditorFrame.checkLinks"));
		LinkCheckDialog c = window(LinkCheckDialog.class);
		JList list = all(c, JList.class).get(0);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			shown.add(list.getModel().getElementAt(i));
		}
		web.stop(0);
		// e-mail links are skipped; a bare image name has no address to check
		assertEquals(List.of(site + "/ok [Code: 200 OK]", site + "/gone [Code: 404 Not Found]",
				"logo.png [" + text("htmlEditorFrame.missingURL") + "]"), shown);
		// opening a row hands that row's link to the browser
		recordDesktop();
		edt(() -> list.setSelectedIndex(1));
		click(c, text("htmlEditorFrame.openLink"));
		waitFor(() -> !handedOver.isEmpty());
		assertEquals(List.of(URI.create(site + "/gone")), handedOver);
		click(c, text("button.close"));
		closed(c);
		click(d, text("button.cancel"));
		closed(d);
	}
}
