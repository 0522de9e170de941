package com.garsazo.robomail.app;

/**
 * The Class ProgressLoop.
 * 
 * 
 */
class ProgressLoop {
	
	/** The progress. */
	final ProgressSimulator progress;

	/**
	 * Instantiates a new progress loop.
	 * 
	 * @param progress the progress
	 */
	ProgressLoop(ProgressSimulator progress) {
		this.progress = progress;
		while (!progress.cancelled && !progress.complete) {
			try {
				Thread.sleep(500);
				// simulated progress step
				progress.progress += (int) (Math.random() * 500.0);
				if (progress.progress >= progress.limit) {
					progress.complete = true;
					progress.progress = progress.limit;
				}
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}
}
