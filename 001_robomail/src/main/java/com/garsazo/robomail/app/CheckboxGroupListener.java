/*
 * Makes the delete-email and remove-address-book checkboxes depend on the unsubscribe-enable
 * checkbox.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckboxGroupListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Disables/enables checkbox below when this is selected or unselected.
     */
    CheckboxGroupListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        // Reads the checkbox state rather than the event, so the result does not depend on which
        // change fired it. When the box is off, both dependents are also unselected, so no option
        // stays on while greyed out.
        if (owner.unsubscribeEnableCheck.isSelected()) {
            owner.deleteEmailCheck.setEnabled(true);
            owner.removeAddressBookCheck.setEnabled(true);
        } else {
            owner.deleteEmailCheck.setSelected(false);
            owner.removeAddressBookCheck.setSelected(false);
            owner.deleteEmailCheck.setEnabled(false);
            owner.removeAddressBookCheck.setEnabled(false);
        }
    }
}
