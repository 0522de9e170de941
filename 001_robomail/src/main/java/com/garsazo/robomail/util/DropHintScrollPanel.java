/*
 * Panel that wraps a component in a transparent scroll pane and paints a language-specific
 * drag-and-drop hint image centered behind it on a white background. The file name is built from
 * the current language, e.g. images/dragFileHere-DE.png, with the EN image as fallback.
 */
package com.garsazo.robomail.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DropHintScrollPanel extends JPanel {
	
	private BufferedImage dragImage;

	public DropHintScrollPanel(JComponent compList) {
		super();
		setLayout(new BorderLayout());
		Messages messages = new Messages();
		StringBuilder imageFileName = new StringBuilder();
		imageFileName.append("images/dragFileHere-");
		imageFileName.append(messages.getLanguage().toUpperCase());
		imageFileName.append(".png");
		ImageIcon imageIcon = IconLoader.loadIcon(imageFileName.toString());
		if (imageIcon == null)
			imageIcon = IconLoader.loadIcon("images/dragFileHere-EN.png");
		dragImage = ImageUtils.toBufferedImage(imageIcon.getImage());
		JScrollPane listWrapperScrollPane = new JScrollPane(compList);
		// Both the scroll pane and its viewport are non-opaque so the image painted in
		// paintComponent shows through behind the wrapped component.
		listWrapperScrollPane.setOpaque(false);
		listWrapperScrollPane.getViewport().setOpaque(false);
		add(listWrapperScrollPane);
		setBackground(Color.white);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(dragImage != null) {
			Graphics2D g2 = (Graphics2D)g.create();
			// Centering example: a panel 400 wide and an image 200 wide give x = 100; a panel
			// narrower than the image gives a negative offset, clipping both sides evenly.
			int x=(getWidth()-dragImage.getWidth())/2;
			int y=(getHeight()-dragImage.getHeight())/2;
			g2.drawImage(dragImage, x, y, this);
			g2.dispose();
		}
	}

}
