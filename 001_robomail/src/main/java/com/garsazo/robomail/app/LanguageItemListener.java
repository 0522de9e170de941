/*
 * Keeps the zoom dialog's selectedLanguage in step with the language combo box. It maps list
 * position 0, 1 and 2 to the codes EN, ZH and GB, and any other index, including -1 for no
 * selection, to EN.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class LanguageItemListener implements ItemListener {
  
  final ZoomDialog zoomDialog;
  private final JComboBox languageCombo;
  
  LanguageItemListener(final ZoomDialog zoomDialog, final JComboBox languageCombo) {
    this.zoomDialog = zoomDialog;
    this.languageCombo = languageCombo;
  }
  
  @Override
  public void itemStateChanged(final ItemEvent event) {
    // The display text stored here is always overwritten by the switch below, so only the selected
    // index decides the code.
    this.zoomDialog.selectedLanguage = (String) languageCombo.getSelectedItem();
    
    switch (this.languageCombo.getSelectedIndex()) {
      case 0: {
        this.zoomDialog.selectedLanguage = "EN";
        break;
      }
      case 1: {
        this.zoomDialog.selectedLanguage = "ZH";
        break;
      }
      case 2: {
        this.zoomDialog.selectedLanguage = "GB";
        break;
      }
      default: {
        this.zoomDialog.selectedLanguage = "EN";
      }
    }
    
  }
}
