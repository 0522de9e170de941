/*
 * Swing button look that paints the whole button itself with antialiasing on: a background fill, a
 * two-pixel dark blue outline while the button has focus, and the label text centered both ways.
 */
package com.garsazo.robomail.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class AntialiasedButtonUI extends BasicButtonUI {

	
	public AntialiasedButtonUI() {
		super();
	}
	
	public void paint(Graphics g, JComponent c)
    {
        AbstractButton b = (AbstractButton) c;
        // Works on a copy of the graphics context so the hint, stroke, colour and font changes do
        // not leak into later painting; the copy is released at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(b.getBackground());
		g2.fillRect(0, 0, b.getWidth(), b.getHeight());
        if(b.hasFocus()) {
	  		g2.setColor(Color.BLUE.darker());
	  		g2.setStroke(new BasicStroke(2.0f));
			g2.drawRect(1, 1, b.getWidth()-3, b.getHeight()-3);
	    }

        FontMetrics fontMetrics = g2.getFontMetrics(b.getFont());
        String text = b.getText();
        b.getIcon();

        // Now center the text vertically and horizontally
        int x = (b.getWidth() - fontMetrics.stringWidth(text)) / 2;
        // Baseline example: button height 30, font height 16 and ascent 12 give y = (30-16)/2 + 12
        // = 19, so the text block sits vertically centered.
        int y = ((b.getHeight() - fontMetrics.getHeight()) / 2) + fontMetrics.getAscent();
		g2.setColor(b.getForeground());
        g2.setFont(b.getFont());
        g2.drawString(text, x, y);
        g2.dispose();
    }
    

}
