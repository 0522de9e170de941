/*
 * When the keep-existing-folder box becomes ticked, shows an info message built from two bundle
 * strings. It includes the data path with today's date appended and the plain data path.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import com.garsazo.robomail.util.IconLoader;

class KeepFolderListener
    implements ItemListener
{
    final RestoreDialog owner;

    KeepFolderListener(RestoreDialog dialog)
    {
        owner = dialog;
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // Unticking the box also fires this listener, but shows nothing.
        if(!owner.keepExistingFolderBox.isSelected())
            return;
        Calendar cal = Calendar.getInstance();
        // Builds yyyyMMdd from Calendar fields 1, 2 and 5 (year, zero-based month, day of month).
        // Month and day are padded to two digits, so month index 2 becomes 03 and day 7 becomes
        // 07.
        String newFolderName = "" + cal.get(1);
        if(cal.get(2) + 1 < 10)
            newFolderName = newFolderName + "0" + (cal.get(2) + 1);
        else
            newFolderName = newFolderName + (cal.get(2) + 1);
        if(cal.get(5) < 10)
            newFolderName = newFolderName + "0" + cal.get(5);
        else
            newFolderName = newFolderName + cal.get(5);
        String messageText[] = {
            owner.messages.getString2("backupFrame.keepExistingFolder1") + "\n" + "    " + MainLauncher.dataPath + "-" + newFolderName + "\n" + "\n" + owner.messages.getString2("backupFrame.keepExistingFolder2") + "\n" + "    " + MainLauncher.dataPath
        };
        MessageDialog msg = new MessageDialog(owner, owner.messages, owner.messages.getString2("backupFrame.keepExistingFolder"), owner.messages.getString2("backupFrame.keepExistingFolder"), messageText, null, IconLoader.loadIcon("images/info32.png"));
        msg.setVisible(true);
    }
}
