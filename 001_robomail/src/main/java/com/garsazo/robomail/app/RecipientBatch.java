/*
 * Holds one send run over a comma-separated recipient list for an OutgoingMessage, with a
 * position, a retry count and stop, finish and failure flags; start() passes the batch to a
 * ResetSessionState.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.AppUtils;

public class RecipientBatch
{

	public RecipientBatch(String recipientList, OutgoingMessage task)
	{
		position = 0;
		finished = false;
		stopRequested = false;
		failed = false;
		retries = 0;
		this.task = task;
		// The list is normalized and then split on commas, so count is the number of pieces; an
		// input that normalizes to an empty string still gives a count of 1.
		recipients = AppUtils.normalizeEmailList(recipientList).split(",");
		count = recipients.length;
	}

	public void start()
	{
		(new ResetSessionState(this)).start();
	}

	public int getCount()
	{
		return count;
	}

	public int getPosition()
	{
		return position;
	}

	public void requestStop()
	{
		stopRequested = true;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isFailed()
	{
		return failed;
	}

	public int getRetries()
	{
		return retries;
	}

	String recipients[];

	OutgoingMessage task;

	private int count;

	int position;

	boolean finished;

	boolean stopRequested;

	boolean failed;

	int retries;
}
