package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BackgroundTask;

/**
 * Import task.
 * 
 * @see EmailImportData
 * @see ContactImportTask
 */
class ImportTask extends BackgroundTask {
	/**
	 * Reference to the outer class.
	 */
	final EmailImportData importer;

	/**
	 * Constructor.
	 * 
	 * @param importer
	 *            Parent importer.
	 */
	ImportTask(EmailImportData importer) {
		this.importer = importer;
	}

	@Override
	public Object compute() {

		// Progress and flags are reset at the start of each run; failed keeps its value.
		importer.progress = 0;
		importer.ioError = false;
		importer.cancelled = false;

		return new ContactImportTask(importer);
	}
}
