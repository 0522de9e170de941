/*
 * Advances the owning PreviewFrame by one page under a wait cursor and reports an image-load
 * failure in a MessageDialog. SlideshowTask drives this listener through nextButton.doClick.
 */
package com.garsazo.robomail.util;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import com.garsazo.robomail.app.MessageDialog;

class NextPageListener
  implements ActionListener
{
  final PreviewFrame owner;
  
  NextPageListener(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // From page 3 this shows page 4 and sets currentPage to 4. From page 14, showPage(15)
      // returns false and nothing changes.
      if (this.owner.showPage(this.owner.currentPage + 1)) {
        this.owner.currentPage++;
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      // The cursor is restored before the failure dialog opens.
      this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      String[] text = { this.owner.messages
        .getString2("watermarkFrame.previewFail") };
      MessageDialog infoDlg = new MessageDialog(this.owner, this.owner.messages, 
        this.owner.messages.getString2("watermarkFrame.preview"), 
        this.owner.messages.getString2("watermarkFrame.preview"), 
        text, null, IconLoader.loadIcon("images/info32.png"));
      infoDlg.setVisible(true);
    }
    this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
