package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Event listener for DetailsDialog to handle the priority combo box with the
 * "High", "Normal" and "Low" choices.
 * In constructor, pass the DetailsDialog and the priority combo box.
 */
class PriorityComboListener implements ItemListener
{
    /**
     * The enclosing DetailsDialog.
     */
    final DetailsDialog outer;
    /**
     * Combo box holding the priority choices.
     */
    private final JComboBox priorityBox;

    /**
     * New listener for DetailsDialog to handle the priority combo box with the
     * "High", "Normal" and "Low" choices.
     * In constructor, pass the DetailsDialog and the priority combo box.
     */
    PriorityComboListener(DetailsDialog outer, JComboBox priorityBox)
    {
        // Keeps the dialog so the handler can update its emailDetails whenever the selection
        // changes.
        this.outer = outer;
        this.priorityBox = priorityBox;
    }

    @Override public void itemStateChanged(ItemEvent e)
    {
        // Index 0, 1 and 2 map to "HIGH", "NORMAL" and "LOW", so the combo box items must stay in
        // that order. Any other index, such as -1 when nothing is selected, leaves the priority
        // unchanged.
        if (priorityBox.getSelectedIndex() == 0)
        {
            outer.emailDetails.setPriority("HIGH");
        }
        else if (priorityBox.getSelectedIndex() == 1)
        {
            outer.emailDetails.setPriority("NORMAL");
        }
        else if (priorityBox.getSelectedIndex() == 2)
        {
            outer.emailDetails.setPriority("LOW");
        }
    }
}
