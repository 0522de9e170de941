/*
 * Holds the state of one send: the recipient list, the message, and the counters and flags that
 * SendTask resets and SendProgressListener polls.
 */
package com.garsazo.robomail.app;

import java.util.ArrayList;

import com.garsazo.robomail.data.OutgoingMessage;

public class MailSender
{

    public MailSender(ArrayList recipients, OutgoingMessage message)
    {
        sent = 0;
        finished = false;
        cancelled = false;
        errors = false;
        this.recipients = recipients;
        this.message = message;
        // total is fixed when the sender is built; later changes to the list do not alter it.
        total = recipients.size();
    }

    /**
     * Each call creates a new SendTask over the same shared state.
     */
    public void start()
    {
        (new SendTask(this)).start();
    }

    public int getTotal()
    {
        return total;
    }

    public int getSent()
    {
        return sent;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean hasErrors()
    {
        return errors;
    }

    ArrayList recipients;
    OutgoingMessage message;
    private int total;
    int sent;
    boolean finished;
    boolean cancelled;
    boolean errors;
}
