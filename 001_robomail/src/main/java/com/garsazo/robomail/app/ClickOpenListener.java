package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double-click listener that opens the details dialog for the selected entry.
 */
class ClickOpenListener extends MouseAdapter {

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Only respond to double-clicks when the template store is available.
        if (e.getClickCount() == 2 && this.owner.templateStore != null) {
            // Wrap the dialog construction and display in a try-catch so that
            // unexpected runtime failures do not propagate through the Swing event loop.
            try {
                // Only a click count of exactly 2 gets here, and only with a template store.
                // isSaved is read as soon as buildContent returns; on any exception the table is
                // not reloaded.
                final DetailsDialog detailsDialog = new DetailsDialog(this.owner, this.owner.messages, this.owner.templateStore);
                detailsDialog.buildContent();
                // Refresh the table only when the dialog was saved.
                if (detailsDialog.isSaved()) {
                    this.owner.reloadTable();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    ClickOpenListener(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
