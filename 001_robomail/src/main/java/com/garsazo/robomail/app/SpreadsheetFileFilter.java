package com.garsazo.robomail.app;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Spreadsheet filename filter for the native file dialog.
 * 
 * @see BrowseFileListener2
 */
class SpreadsheetFileFilter implements FilenameFilter {
	
	/**
	 * Reference to the outer class.
	 */
	final BrowseFileListener2 browser;
	
	/**
	 * Constructor.
	 * 
	 * @param browser Parent browser.
	 */
	SpreadsheetFileFilter(BrowseFileListener2 browser) {
		this.browser = browser;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name) {
		// Matching ignores case, so "Book.XLSX" is shown; anything not ending in .xlsx, .xls, .csv
		// or .txt is hidden.
		if (name.toLowerCase().endsWith(".xlsx") || name.toLowerCase().endsWith(".xls")
				|| name.toLowerCase().endsWith(".csv") || name.toLowerCase().endsWith(".txt")) {
			return true;
		} else {
			return false;
		}
	}

}
