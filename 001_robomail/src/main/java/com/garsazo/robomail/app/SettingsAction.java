/*
 * Shows the RegularBackupDialog. Only when the user confirms it does a MessageDialog appear,
 * titled with the menu.settings text and showing the settings-updated message. This action writes
 * no settings itself.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;

class SettingsAction implements Runnable {
   final CommandListener frame;

   SettingsAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   @Override
   public void run() {
      final RegularBackupDialog rb = new RegularBackupDialog(
              frame.frame, frame.frame.messages);
      rb.display();
      if (rb.isConfirmed()) {
         final String[] message = {frame.frame.messages.getString("ccFrame.settingsUpdated")};
         final MessageDialog d = new MessageDialog(frame.frame,
                 frame.frame.messages, frame.frame.messages.
                 getString("menu.settings"), frame.frame.messages.
                 getString("menu.settings"), message,
                 null, IconLoader.loadIcon("images/info32.png"));

         d.setVisible(true);
      }
   }

}
