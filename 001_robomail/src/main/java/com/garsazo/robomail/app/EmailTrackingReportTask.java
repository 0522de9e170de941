/*
 * Fetches the tracking report for the frame's current template from a remote script, writes it to
 * a temporary text file and shows that file in a log viewer. The report is requested only when the
 * template's confirmation flag reads "true". Otherwise a dialog says tracking is not set. Any
 * exception becomes a dialog naming the tracking address, and the finally block restores the
 * default cursor.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.io.File;
import java.util.HashMap;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.HttpFetcher;
import com.garsazo.robomail.util.IconLoader;

class EmailTrackingReportTask implements Runnable {
	EmailTrackingReportTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// trackURL is assigned before the try so that the catch can show an address even when the
		// failure comes earlier.
		String trackURL = MainFrame.signature + "/mailtrack.php";

		try {
			if (owner.frame.templateStore.isConfirmed().equalsIgnoreCase(
					"true")) {
				owner.frame.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String track = "";

				boolean ishttps = false;

				trackURL = MainFrame.signature + "/mailtrack.php";
				/*
				 * Check if use HTTPS sites
				 */
				if (trackURL.startsWith("https://")) {
					ishttps = true;
				}
				trackURL = trackURL.replace("http://", "");
				trackURL = trackURL.replace("https://", "");

				/*
				 * Query the track info from the remote track server
				 */
				final HashMap hm = new HashMap();
				hm.put("cmd", "QUERY");
				hm.put("tId", String.valueOf(owner.frame.templateStore.getId()));

				// The reply uses # as its line break, and replaceAll turns each # into the
				// platform line separator before the text is written.
				track = HttpFetcher.fetch(trackURL, hm, ishttps);
				track = track.replaceAll("#",
						System.getProperty("line.separator"));

				// The file name includes the template id, so each template gets its own
				// TrackingLog file in the temp directory.
				final File file = new File(AppConfig.getPath("temp"),
						"TrackingLog"
								+ owner.frame.templateStore.getId()
								+ ".txt");
				FileUtil.writeText(file, track);
				owner.frame.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				final LogViewerDialog logger = new LogViewerDialog(
						owner.frame, owner.frame.messages, file);
				logger.loadAndShow();

			} else {
				final String message = owner.frame.messages
						.getString2("emailTrackFrame.notSetTrack");
				final String[] messageLines = { message };
				final MessageDialog  unable = new MessageDialog(owner.frame,
						owner.frame.messages, owner.frame.messages
								.getString2("emailTrackFrame.emailTrack"),
						owner.frame.messages
								.getString2("emailTrackFrame.emailTrack"),
								messageLines ,
								 null,
								IconLoader
										.loadIcon("images/info32.png"));
				unable.setVisible(true);
			}

		} catch (final Exception ex) {
			
			if(!trackURL.startsWith("http"))
				trackURL = "http://"+trackURL;
			
			final String message = owner.frame.messages
					.getString2("emailTrackFrame.cannotConnectRemote")+trackURL+owner.frame.messages
					.getString2("emailTrackFrame.cannotConnectRemote2");
			final String[] messageLines = { message };
			final MessageDialog unable = new MessageDialog(owner.frame,
					owner.frame.messages, owner.frame.messages
							.getString2("emailTrackFrame.emailTrack"),
					owner.frame.messages
							.getString2("emailTrackFrame.emailTrack"),
							messageLines ,
							 null,
							IconLoader
									.loadIcon("images/info32.png"));
			unable.setVisible(true);
		} finally {
			owner.frame.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		}

	}

	final CommandListener owner;

}
