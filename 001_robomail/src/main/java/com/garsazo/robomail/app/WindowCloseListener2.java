/*
 * Passes the update reminder dialog's window-close request to its dismissReminder method.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
  
  final UpdateReminderDialog owner;
  
  WindowCloseListener2(final UpdateReminderDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void windowClosing(final WindowEvent we) {
    this.owner.dismissReminder();
  }
  
}
