/*
 * Background task that resets the sender's sent count and its finished and cancelled flags, then
 * returns a MessageImporter built on that sender.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BackgroundTask;

class SendTask extends BackgroundTask
{

    @Override
    public Object compute()
    {
        sender.sent = 0;
        sender.finished = false;
        sender.cancelled = false;
        return new MessageImporter(sender);
    }

    final MailSender sender;

    SendTask(MailSender mailSender)
    {
        super();
        sender = mailSender;
    }
}
