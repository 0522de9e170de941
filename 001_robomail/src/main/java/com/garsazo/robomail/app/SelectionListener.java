/*
 * Copies the JList's selection into CancelListDialog.selectedEmails on every change, in index
 * order and empty when nothing is selected, for RemoveListener.
 */
package com.garsazo.robomail.app;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final CancelListPanel r;

    SelectionListener(CancelListPanel aThis) {
        this.r = aThis;                
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        r.r.selectedEmails = r.list.getSelectedValuesList();
    }
}
