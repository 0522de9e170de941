/*
 * Modal dialog that shows release notes for the application. The constructor gets a version
 * history XML file from the temp folder, downloading it first if it is absent, and parses it with
 * VersionInfo.parse. It turns the update lines of one or more versions into an HTML list inside a
 * JLabel. A clickable image at the bottom closes the dialog through UpdateDialogMouseListener.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.VersionInfo;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * Dialog showing the update history.
 */
public class UpdateDialog extends JDialog {


	private Messages context;

	public UpdateDialog(JFrame owner, Messages context) {
		super(owner, "", true);
		this.context = context;
		this.setTitle(this.context.getString2("updateFrame.update"));

		int verticalMargin = 10;
		int horizontalMargin = 10;
		JPanel content = new JPanel();
		content.setBorder(BorderFactory.createEmptyBorder(verticalMargin, horizontalMargin,
			verticalMargin, horizontalMargin));
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		String currentVersion = "", updateVersion = "", lastUpdateDate = "";
		// Value read from a user preference key. When it is empty, only the first history entry is
		// shown; otherwise it limits how far back the list goes.
		String savedVersionNo = Preferences.userRoot().get("U3213831846544785765Rel", "");
		try {

			String fileName = "robomail-history.xml";
			File xmlfile = new File(AppConfig.getPath("temp"), fileName);
			if (!xmlfile.exists()) {
				try {
					// Language zh picks the chi folder, gb picks s_chi, and any other language
					// picks the eng folder.
					String dl = "eng";
					if (context.getLanguage().equalsIgnoreCase("zh")) {
						dl = "chi";
					}
					else if (context.getLanguage().equalsIgnoreCase("gb")) {
						dl = "s_chi";
					}
					URL url = new URL("https://www.vendor-site.example/" + dl + "/" + fileName);
					// A failed download is only printed, and the code goes on to read the file.
					FileUtils.copyURLToFile(url, xmlfile);
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			ArrayList<VersionInfo> data = VersionInfo.parse(FileUtil.readText(xmlfile));
			if (data.size() > 0) {
				// With no saved value, only entry 0 is used, and this is the only branch that
				// fills lastUpdateDate.
				if (savedVersionNo.length() == 0) {
					VersionInfo ref = (VersionInfo) data.get(0);
					currentVersion = context.getString2("updateFrame.currentVersion") + " " + ref.getNumber();
					lastUpdateDate = ref.getDate();
					Iterator i = ref.getUpdates().iterator();
					while (i.hasNext()) {
						updateVersion += "<li>" + (String) i.next() + "</li><br/>";
					}
				}
				else {
					// Entries are added from index 0 on until one has an empty date or a date
					// whose digits, with dashes removed and read as an integer, are below the
					// saved value. For example, with a saved value of 5 and date numbers 7, 6 and
					// 4, the first two entries are listed. Entry 0's version always becomes the
					// heading.
					for (int x = 0; x < data.size(); x++) {
						VersionInfo ref = (VersionInfo) data.get(x);
						if (x == 0) {
							currentVersion = context.getString2("updateFrame.currentVersion") + " " + ref.getNumber();
						}
						if (ref.getDate().length() == 0 ||
							Integer.parseInt(AppUtils.replaceAll2(ref.getDate(), "-", "")) < Integer.parseInt(savedVersionNo)) {
							break;
						}
						Iterator i = ref.getUpdates().iterator();
						while (i.hasNext()) {
							updateVersion += "<li>" + (String) i.next() + "</li><br/>";
						}
						if (x == 0) {
							// The separator line follows entry 0's updates only and marks where
							// older changes begin.
							updateVersion += "<li>----- Changes of previous updates -----</li><br/>";
						}
					}
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}

		// If no version was parsed, the heading falls back to the build's version number without
		// the localized prefix.
		if (currentVersion.length() == 0) currentVersion = BuildInfo.version + "";
		String msg = "<html><body bgcolor='#FFFFFF' width='400' height='300'>" +
			"<font style='font-family:arial;font-weight:normal;font-size:14px;font-weight:bold;color:#000066'>" + currentVersion + "</font>" +
			"<br/><br/><font style='font-family:arial;font-weight:normal;font-size:14px;font-weight:bold'>" + lastUpdateDate + "</font>" +
			"<br/><font style='font-family:arial;font-weight:normal;font-size:11px'>" + "<ul>" + updateVersion +
			"</ul>" + "</font>" +
			"</body></html>";
		content.add(new JLabel(msg));
		getContentPane().add(content, BorderLayout.CENTER);

		JLabel lbl = new JLabel(IconLoader.loadIcon("images/updateOk.png"));
		// Clicking the image disposes the dialog, and the listener also shows a hand cursor while
		// the pointer is over it.
		lbl.addMouseListener(new UpdateDialogMouseListener(this));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(lbl);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Size the dialog to fit its contents.
		pack();
		setResizable(true);

		// Let GUI open in center of parent.
		setLocationRelativeTo(owner);
	}
}
