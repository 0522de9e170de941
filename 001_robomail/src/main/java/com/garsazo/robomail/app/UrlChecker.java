package com.garsazo.robomail.app;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import com.garsazo.robomail.util.Messages;

/**
 * The Class UrlChecker.
 * 
 * 
 */
public class UrlChecker implements Runnable {

	/** The urls. */
	private String[] urls;

	/** The start index. */
	private int startIndex = 0;

	/** The end index. */
	private int endIndex = 0;

	/** The message resources. */
	private Messages database;

	/** The results. */
	private ArrayList results;

	/** The status messages. */
	HashMap statusMessages = new HashMap();

	/**
	 * Instantiates a new url checker.
	 * 
	 * @param requestUrls the request urls
	 * @param start the start
	 * @param end the end
	 * @param database the message resources
	 * @param messages the messages
	 */
	public UrlChecker(String[] requestUrls, int start, int end,
			Messages database, HashMap messages) {
		this.urls = requestUrls;
		this.startIndex = start;
		this.endIndex = end;
		this.database = database;
		results = new ArrayList();
		statusMessages = messages;
	}

	/**
	 * Run.
	 */
	public void run() {
		for (int i = startIndex; i < endIndex; i++) {
			if (i >= urls.length)
				return;
			int status = -1;
			String message = "";
			String url = urls[i];
			if ((url.indexOf("/") < 0)
					&& (url.toLowerCase().endsWith(".gif")
							|| url.toLowerCase().endsWith(".jpg") || url
							.toLowerCase().endsWith(".png"))) {
				results.add(urls[i] + " [" + database.getString2("htmlEditorFrame.missingURL") + "]");
			} else {
				if (url.indexOf("@") > 0) {
					// it's email address - skip
				} else {
					HttpURLConnection conn = null;
					try {
						if (!url.startsWith("http")) {
							url = "http://" + url;
						}
						URL myurl = new URL(url);
						conn = (HttpURLConnection) myurl
								.openConnection();
						conn.setRequestMethod("GET");
						conn.connect();
						status = conn.getResponseCode();
						if (statusMessages.containsKey(status + "")) {
							message = (String) statusMessages.get(status + "");
						}
					} catch (Exception e) {
						// ignore
					} finally {
						if (conn != null)
							conn.disconnect();
					}
					if (status == -1)
						results.add(urls[i]);
					else
						results.add(urls[i] + " [Code: " + status + " "
								+ message + "]");
				}
			}
		}
	}

	/**
	 * Gets the results.
	 * 
	 * @return the results
	 */
	public ArrayList getResults() {
		return results;
	}
}
