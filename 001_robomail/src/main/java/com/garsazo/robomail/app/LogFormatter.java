package com.garsazo.robomail.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * The Class LogFormatter.
 * 
 * 
 */
class LogFormatter extends Formatter {
	
	/** The date format. */
	private final DateFormat dateFormat;
	
	/**
	 * Instantiates a new log formatter.
	 * 
	 * @param launcher the launcher
	 */
	LogFormatter(final MainLauncher launcher) {
		super();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.launcher = launcher;
	}

	/**
	 * Format.
	 * 
	 * @param record the record
	 * @return the string
	 */
	public String format(final LogRecord record) {
		final StringBuilder sb = new StringBuilder(1000);
		sb.append(dateFormat.format(new Date(record.getMillis()))).append(
				" - ");
		sb.append(formatMessage(record));
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Gets the head.
	 * 
	 * @param h the h
	 * @return the head
	 */
	public String getHead(final Handler h) {
		return super.getHead(h);
	}

	/**
	 * Gets the tail.
	 * 
	 * @param h the h
	 * @return the tail
	 */
	public String getTail(final Handler h) {
		return super.getTail(h);
	}

	/** The launcher. */
	final MainLauncher launcher;
}
