package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BackgroundTask;

/**
 * The Class ProgressTask.
 * 
 * 
 */
class ProgressTask extends BackgroundTask {
	
	/** The progress. */
	final ProgressSimulator progress;

	/**
	 * Instantiates a new progress task.
	 * 
	 * @param progress the progress
	 */
	ProgressTask(ProgressSimulator progress) {
		super();
		this.progress = progress;
	}

	/**
	 * Compute.
	 * 
	 * @return the object
	 */
	@Override
	public Object compute() {
		progress.progress = 0;
		progress.complete = false;
		progress.cancelled = false;
		return new ProgressLoop(progress);
	}
}
