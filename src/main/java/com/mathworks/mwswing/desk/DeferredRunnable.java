package com.mathworks.mwswing.desk;

import javax.swing.SwingUtilities;

/**
 * A <code>DeferredRunnable</code> reposts itself using
 * <code>SwingUtilities.invokeLater()</code> until it has run the specified
 * number of times, then runs its task. This allows pending events
 * to process before the task is performed.
 */
public abstract class DeferredRunnable implements Runnable {
	protected int fCount = 1;

	DeferredRunnable() {
	}

	DeferredRunnable(int deferCount) {
		this.fCount = deferCount;
	}

	/**
	 * With a count of n, the task runs on the nth call; a count of 1 or less runs it at once.
	 * Example: 3 reposts twice, then runs.
	 */
	public void run() {
		--this.fCount;
		if(this.fCount > 0) {
			SwingUtilities.invokeLater(this);
		} else {
			this.doTask();
		}
	}

	protected abstract void doTask();
}
