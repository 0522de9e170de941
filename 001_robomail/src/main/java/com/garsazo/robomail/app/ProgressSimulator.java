package com.garsazo.robomail.app;

/**
 * The Class ProgressSimulator.
 * 
 * 
 */
class ProgressSimulator {
	
	/** The progress. */
	volatile int progress;
	
	/** The limit. */
	int limit;
	
	/** The complete. */
	volatile boolean complete;
	
	/** The cancelled. */
	volatile boolean cancelled;

	/**
	 * Instantiates a new progress simulator.
	 */
	public ProgressSimulator() {
		progress = 0;
		complete = false;
		cancelled = false;
		limit = 1000;
	}

	/**
	 * Start.
	 */
	public void start() {
		ProgressTask task = new ProgressTask(this);
		task.start();
	}

	/**
	 * Gets the progress.
	 * 
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Checks if is complete.
	 * 
	 * @return true, if is complete
	 */
	public boolean isComplete() {
		return complete;
	}
}
