/*
 * Timer listener that copies the sender's sent count to the progress bar on each tick. Once the
 * sender reports finished, it beeps, stops the timer, clears the wait cursor and shows a result
 * message whose close action is SendDoneListener.
 */
package com.garsazo.robomail.app;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

class SendProgressListener
    implements ActionListener
{
    final AddressGroupDialog owner;

    SendProgressListener(AddressGroupDialog dialog)
    {
        owner = dialog;
    }

    /**
     * If errors were flagged, the text starts with 0 whatever getSent() returns. Otherwise a count
     * of exactly 1 uses ccFrame.sendtoMsg1, and any other count, including 0, uses
     * ccFrame.sendtoMsg2. For example, 5 sent without errors shows "5 " followed by sendtoMsg2.
     */
    public void actionPerformed(ActionEvent ae)
    {
        owner.progressBar.setValue(owner.sender.getSent());
        if(owner.sender.isFinished())
        {
            Toolkit.getDefaultToolkit().beep();
            // Stopping the timer before showing the message keeps later ticks from opening a
            // second result message.
            owner.progressTimer.stop();
            // Null drops the wait cursor set in startSending().
            owner.setCursor(null);
            ActionListener doneListener = new SendDoneListener(this);
            if(owner.sender.hasErrors())
            {
                String messageText[] = {
                    "0 " + owner.messages.getString2("ccFrame.sendtoMsg1")
                };
                owner.messageDialog = new MessageDialog(owner.owner, owner.messages, owner.messages.getString2("ccFrame.sendto"), owner.messages.getString2("ccFrame.sendto"), messageText, doneListener, IconLoader.loadIcon("images/info32.png"));
                owner.messageDialog.setVisible(true);
            } else
            if(owner.sender.getSent() == 1)
            {
                String messageText[] = {
                    owner.sender.getSent() + " " + owner.messages.getString2("ccFrame.sendtoMsg1")
                };
                owner.messageDialog = new MessageDialog(owner.owner, owner.messages, owner.messages.getString2("ccFrame.sendto"), owner.messages.getString2("ccFrame.sendto"), messageText, doneListener, IconLoader.loadIcon("images/info32.png"));
                owner.messageDialog.setVisible(true);
            } else
            {
                String messageText[] = {
                    owner.sender.getSent() + " " + owner.messages.getString2("ccFrame.sendtoMsg2")
                };
                owner.messageDialog = new MessageDialog(owner.owner, owner.messages, owner.messages.getString2("ccFrame.sendto"), owner.messages.getString2("ccFrame.sendto"), messageText, doneListener, IconLoader.loadIcon("images/info32.png"));
                owner.messageDialog.setVisible(true);
            }
        }
    }
}
