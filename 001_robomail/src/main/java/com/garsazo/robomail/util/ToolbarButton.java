/*
 * Toolbar button that acts as its own mouse listener. It draws a raised border while hovered, a
 * lowered one while pressed, and a flat padding border otherwise. Its icon comes from IconLoader,
 * and when no icon loads the action command is shown as text.
 */
package com.garsazo.robomail.util;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/***
 * Toolbar button which manages its own border in reaction to the mouse.
 * It uses IconLoader to fetch icon images.
 */
public class ToolbarButton extends JButton implements MouseListener {

    protected Border raisedBorder = new SoftBevelBorder(SoftBevelBorder.RAISED);
    protected Border pressedBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
    protected Border normalBorder = new EmptyBorder (3,5,3,5);
    /**
     * getBorder returns this field, so this field decides what is painted, not the border passed
     * to setBorder. Each mouse handler therefore updates both.
     */
    protected Border currentBorder = normalBorder;
    /**
     * Returned by getInsets whatever the border is, so the padding stays 4 pixels on each side.
     */
    protected Insets margins = new Insets (4,4,4,4);

    /**
     * Creates a new instance of ToolbarButton
     */
    public ToolbarButton (String name, String tooltip, ActionListener action,
                          String iconFile) {

        ImageIcon icon = IconLoader.loadIcon (iconFile);

        setBorder (BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.setActionCommand (name);
        this.setToolTipText (tooltip);
        this.addActionListener (action);

        if (icon != null) this.setIcon (IconLoader.loadIcon (iconFile));
        else this.setText (name);
        this.setFocusPainted (false);
        this.addMouseListener (this);

    }

    /**
     * Keeps the button vertically centered among the toolbar's components.
     */
    public float getAlignmentY()
    {
        return 0.5f;
    }

    public Border getBorder()
    {
        return currentBorder;
    }

    public Insets getInsets()
    {
        return margins;
    }

    public void mousePressed (MouseEvent e)
    {
        currentBorder = pressedBorder;
        setBorder (pressedBorder);
    }

    /**
     * Returns to the flat border even while the pointer is still over the button.
     */
    public void mouseReleased (MouseEvent e)
    {
        currentBorder = normalBorder;
        setBorder (normalBorder);
    }

    public void mouseClicked (MouseEvent e)
    {
    }


    public void mouseEntered (MouseEvent e)
    {
        currentBorder = raisedBorder;
        setBorder (raisedBorder);
    }

    public void mouseExited (MouseEvent e)
    {
        currentBorder = normalBorder;
        setBorder (normalBorder);
    }
}
