/*
 * Accepts file names ending in .htm or .html in any letter case, for the native file dialog opened
 * by HtmlFileLoader. The directory and the stored loader are not used.
 */
package com.garsazo.robomail.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A private class to filter HTML files.
 */
class HtmlFilenameFilter implements FilenameFilter {

	final HtmlFileLoader loader;

	HtmlFilenameFilter(HtmlFileLoader loader) {
		this.loader = loader;
	}

	public boolean accept(File dir, String name) {
		if (name.toLowerCase().endsWith(".htm") || name.toLowerCase().endsWith(".html"))
			return true;
		else
			return false;
	}
}
