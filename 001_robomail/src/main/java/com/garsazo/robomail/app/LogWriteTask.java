package com.garsazo.robomail.app;

import java.io.File;
import java.sql.Timestamp;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.FileUtil;

/**
 * The Class LogWriteTask.
 * 
 * 
 */
class LogWriteTask extends Thread {
	
	/** The owner. */
	final SendTimerTask owner;
	
	/** The id. */
	private final long logId;
	
	/** The timestamp. */
	private final Timestamp timestamp;
	
	/** The category. */
	private final String category;
	
	/** The detail. */
	private final String detail;

	/**
	 * Instantiates a new log write task.
	 * 
	 * @param sender the owner
	 * @param id the id
	 * @param ts the ts
	 * @param cat the cat
	 * @param det the det
	 */
	LogWriteTask(final SendTimerTask sender, final long id,
			final Timestamp ts, final String cat, final String det) {
		super();
		this.owner = sender;
		this.logId = id;
		this.timestamp = ts;
		this.category = cat;
		this.detail = det;
	}

	/**
	 * Run.
	 */
	public void run() {
		final File txtFile = new File(AppConfig
				.getPath("log"), "log" + this.logId + ".txt");
		FileUtil
				.appendLine(
						txtFile,
						new StringBuilder().append(this.timestamp).append("\t").append(this.category)
								.append("\t").append(this.detail).toString());
	}
}
