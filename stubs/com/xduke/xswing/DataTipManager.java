package com.xduke.xswing;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ToolTipManager;

/**
 * Stand-in for the xswing "data tips" library's DataTipManager, which no registry serves.
 * Only the members the program calls: get() and register(JTable or JList). A registered
 * component shows the full text of the cell under the mouse as its tooltip while that
 * cell's text is cut off.
 */
public class DataTipManager {

    private static final DataTipManager instance = new DataTipManager();

    public static DataTipManager get() {
        return instance;
    }

    public void register(final JComponent component) {
        // added before the ToolTipManager's own listener, so the tip is set before it is read
        component.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                component.putClientProperty(JComponent.TOOL_TIP_TEXT_KEY, tipAt(component, e.getPoint()));
            }
        });
        ToolTipManager.sharedInstance().registerComponent(component);
    }

    private static String tipAt(JComponent component, Point p) {
        Object value;
        Component renderer;
        Rectangle cell;
        if (component instanceof JTable) {
            JTable table = (JTable) component;
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            if (row < 0 || col < 0) return null;
            value = table.getValueAt(row, col);
            renderer = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            cell = table.getCellRect(row, col, false);
        } else if (component instanceof JList) {
            JList list = (JList) component;
            int i = list.locationToIndex(p);
            cell = i < 0 ? null : list.getCellBounds(i, i);
            if (cell == null || !cell.contains(p)) return null;
            value = list.getModel().getElementAt(i);
            renderer = list.getCellRenderer().getListCellRendererComponent(list, value, i, false, false);
        } else {
            return null;
        }
        if (value == null || renderer.getPreferredSize().width <= cell.width) return null;
        return renderer instanceof JLabel ? ((JLabel) renderer).getText() : value.toString();
    }
}
