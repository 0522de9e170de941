/*
 * Fills the address book dialog's toolbar with image buttons that carry text labels, and stores
 * each one in a field of the owning AddressBookDialog where the dialog's code can reach it. Every
 * button reports to the single listener passed to addComponents. Separators split the stored
 * buttons into groups of two, four, two and one. Horizontal glue then pushes a help button and a
 * 10-pixel strut to the far end.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.HelpComponents;
import com.garsazo.robomail.util.ToolbarBuilder;

import java.awt.event.ActionListener;

import javax.swing.Box;

class AddressBookToolBar
  extends ToolbarBuilder
{
  /**
   * Set in the constructor; addComponents writes into this object's button fields, so it must be
   * non-null by the time addComponents runs.
   */
  final AddressBookDialog owner;
  
  @Override
  protected void addComponents(ActionListener listener)
  {
    // A non-floatable toolbar cannot be dragged out of the dialog; an alignment of 0 lines it up
    // with the left edge inside a BoxLayout parent.
    this.toolBar.setFloatable(false);
    this.toolBar.setAlignmentX(0.0F);
    
    // Of the buttons stored on owner, only this first one and the CLOSE button at the end start
    // enabled; the other seven are created disabled.
    this.owner.addButton = createButton("images/groupAdd48.png", "ADD_GROUP", this.messages.getString2("tip.addgroup"), listener);
    this.owner.addButton.setText(this.messages.getString2("tip.addGrp1"));
    this.toolBar.add(this.owner.addButton);
    
    // The owner's field names do not follow the commands they carry: editButton holds
    // DELETE_GROUP, deleteButton holds ADD_CONTACT and closeButton holds RESTORE. Code in the
    // dialog has to go by the field actually assigned here.
    this.owner.editButton = createButton("images/groupDelete48.png", "DELETE_GROUP", this.messages.getString2("tip.deletegroup"), listener);
    this.owner.editButton.setText(this.messages.getString2("tip.delGrp1"));
    
    this.owner.editButton.setEnabled(false);
    this.toolBar.add(this.owner.editButton);
    
    this.toolBar.addSeparator();
    
    this.owner.deleteButton = createButton("images/recipientAdd48.png", "ADD_CONTACT", this.messages.getString2("tip.addcontact"), listener);
    this.owner.deleteButton.setText(this.messages.getString2("tip.addRec1"));
    this.owner.deleteButton.setEnabled(false);
    this.toolBar.add(this.owner.deleteButton);
    
    this.owner.importButton = createButton("images/recipientImport48.png", "IMPORT_CONTACT", this.messages.getString2("tip.importcontact"), listener);
    this.owner.importButton.setText(this.messages.getString2("tip.importRec1"));
    
    this.owner.importButton.setEnabled(false);
    this.toolBar.add(this.owner.importButton);
    
    this.owner.exportButton = createButton("images/recipientEdit48.png", "EDIT_CONTACT", this.messages.getString2("tip.editcontact"), listener);
    this.owner.exportButton.setText(this.messages.getString2("tip.editRec1"));
    
    this.owner.exportButton.setEnabled(false);
    this.toolBar.add(this.owner.exportButton);
    
    this.owner.restoreButton = createButton("images/recipientDelete48.png", "DELETE_CONTACT", this.messages.getString2("tip.deletecontact"), listener);
    this.owner.restoreButton.setText(this.messages.getString2("tip.deleteRec1"));
    this.owner.restoreButton.setEnabled(false);
    this.toolBar.add(this.owner.restoreButton);
    
    this.toolBar.addSeparator();
    
    this.owner.closeButton = createButton("images/restore48.png", "RESTORE", this.messages.getString2("tip.restore"), listener);
    this.owner.closeButton.setText(this.messages.getString2("tip.restore1"));
    this.owner.closeButton.setEnabled(false);
    this.toolBar.add(this.owner.closeButton);
    
    this.owner.trashButton = createButton("images/trash48.png", "TRASH", this.messages.getString2("tip.trash"), listener);
    this.owner.trashButton.setText(this.messages.getString2("tip.trash1"));
    this.owner.trashButton.setEnabled(false);
    this.toolBar.add(this.owner.trashButton);
    
    this.toolBar.addSeparator();
    
    // helpButton carries the CLOSE command. The button that shows help is the one made by
    // HelpComponents below, and it is not stored on owner.
    this.owner.helpButton = createButton("images/addressBookClose48.png", "CLOSE", this.messages.getString2("tip.close"), listener);
    this.owner.helpButton.setText(this.messages.getString2("tip.closeAddr1"));
    this.toolBar.add(this.owner.helpButton);
    
    // The glue takes up the spare width of a horizontal toolbar, so the help button and the strut
    // end up at the right end.
    this.toolBar.add(Box.createHorizontalGlue());
    
    // These are three page addresses, one per language variant, and createHelpButton receives all
    // three together with messages.
    String helpUrl = "https://www.vendor.example/eng/robomail/how-to/robomail-group-email-address.php";
    String chiHelpUrl = "https://www.vendor.example/chi/robomail/how-to/robomail-%E8%81%AF%E7%B5%A1%E4%BA%BA%E7%BE%A4%E7%B5%84.php";
    String sChiHelpUrl = "https://www.vendor.example/s_chi/robomail/how-to/robomail-%E8%81%94%E7%BB%9C%E4%BA%BA%E7%BE%A4%E7%BB%84.php";
    this.toolBar.add(HelpComponents.createHelpButton(this.messages, helpUrl, chiHelpUrl, sChiHelpUrl));
    
    // The 10-pixel strut keeps the help button off the toolbar's right edge.
    this.toolBar.add(Box.createHorizontalStrut(10));
  }
  
  AddressBookToolBar(AddressBookDialog owner1)
  {
    this.owner = owner1;
  }
}
