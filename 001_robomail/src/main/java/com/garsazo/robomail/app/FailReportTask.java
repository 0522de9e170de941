/*
 * Builds a list of the distinct recipient addresses that failed for the selected message and shows
 * it. The run method reads that message's log file from the log folder and keeps the second
 * tab-separated field of each line that contains both FAIL and an opening parenthesis. It writes
 * that set to a FAIL file in the temp folder and opens the file in a log viewer dialog.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

class FailReportTask implements Runnable {

	final CommandListener host;

	FailReportTask(CommandListener host) {
		this.host = host;
	}

	public void run() {
		String line;
		try {
			if (host.frame.templateStore != null) {
				File f = new File(AppConfig.getPath("log"), "log" + host.frame.templateStore.getId() + ".txt");
				// Creating the file first means a message with no log yet gives an empty report
				// instead of a FileNotFoundException.
				f.createNewFile();
				BufferedReader br = new BufferedReader(new FileReader(f));
				HashSet<String> emails = new HashSet<String>();
				String contents = "";
				try {
				while ((line = br.readLine()) != null) {
					if (line.trim().contains("FAIL") && line.trim().contains("(")) {
						String[] parts = line.split("\t");
						if (parts.length > 1)
							emails.add(parts[1]);
					}
				}
				} finally {
					br.close();
				}

				StringBuffer sb = new StringBuffer();
				Iterator i = emails.iterator();
				while (i.hasNext()) {
					String tempVo = (String) i.next();
					sb.append(tempVo + "\r\n");
				}

				contents = sb.toString();
				File tf = new File(AppConfig.getPath("temp"), "FAIL" + host.frame.templateStore.getId() + ".txt");
				FileUtil.writeText(tf, contents);
				new LogViewerDialog(host.frame, host.frame.messages, tf, false, 0L).loadAndShow();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
