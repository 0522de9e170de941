/*
 * Stores the width string that saveWidths receives in the static MainFrame.columnWidths, which
 * StartupInitializer first sets from TEMPLATE_COLUMN_WIDTH.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;

class TemplateWidthColumnListener extends ColumnWidthListener {

    @Override
    public void saveWidths(final String s) {
        MainFrame.columnWidths = s;
    }

    TemplateWidthColumnListener(final MainFrame mainFrame, final JTable jTable) {
        super(jTable);
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
