/*
 * Modal message box with an optional icon on the left, a bold heading, one read-only text area per
 * message string, an OK button and an optional second button. Two constructors take a frame
 * parent, and the shorter one delegates with no second button. A third takes a dialog parent and
 * builds the same layout without a second button. Escape and the bare O key dispose the dialog
 * directly, while Enter and the OK button run the caller's listener or, when none is given, one
 * that disposes. The constructors pack and place the dialog but do not show it, so the caller must
 * call setVisible.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

public class MessageDialog extends JDialog {
	
	/**
	 * Used only to look up the OK caption.
	 */
	private MessageBundle bundle;
	
	public MessageDialog(JFrame parent, 
			MessageBundle bundle, 
			String title, 
			String titleMessage, 
			String[] message, 
			final ActionListener listener,
			Icon icon) {
		// Passing null for the three extra-button arguments means no second button is added.
		this(parent, bundle, title, titleMessage, message, listener, icon, null, null, null);
	}
	
	public MessageDialog(JFrame parent, 
			MessageBundle bundle, 
			String title, 
			String titleMessage, 
			String[] message, 
			final ActionListener okListener,
			Icon icon,
			String altButtonCaption,
			Icon altButtonIcon,
			ActionListener altButtonListener) {
		super(parent, "", true);
		
		JRootPane rootPane = this.getRootPane();
//	    deal with one key press
	    InputMap inputMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	    ActionMap actionMap = rootPane.getActionMap();
	    // Escape disposes without running okListener, so a custom listener's work is skipped when
	    // the user leaves this way.
	    inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape" );
	    actionMap.put( "escape", new AbstractAction() {				 
			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose ();		
			} 
	    });
	    
	    // Bound with no modifier, so typing a plain O while the dialog has focus closes it; like
	    // Escape, it bypasses okListener.
	    inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok" );
	    actionMap.put( "ok", new AbstractAction() {				 
			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose ();		
			} 
	    });

		
		this.bundle = bundle;
		// The title-bar close does nothing, so keys and buttons are the only ways out.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle(title);
		
		if (icon != null) {
			JPanel imagePanel = new JPanel();
			JLabel imageLabel = new JLabel(icon);
			imageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			imagePanel.add(imageLabel);
			getContentPane().add(imagePanel, BorderLayout.WEST);
		}
		
		JTextArea messageAreaTitle = new JTextArea(titleMessage);
		messageAreaTitle.setBorder(new EmptyBorder(5, 10, 5, 10 ));
		// A null family name gives the default font, at base size 12 as adjusted by
		// Platform.scaleFontSize.
		messageAreaTitle.setFont(new Font(null, Font.BOLD, Platform.scaleFontSize(12)));
		messageAreaTitle.setEditable(false);
		// Matching the dialog background makes the read-only text areas look like plain labels.
		messageAreaTitle.setBackground(getBackground());		
		
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
		
		subPanel.add(messageAreaTitle);
		
		// Each message string becomes its own area stacked under the heading; an empty array shows
		// only the heading.
		for (int i=0;i<message.length;i++) {
			String msg = message[i];
			JTextArea messageArea = new JTextArea(msg);
			messageArea.setBorder(new EmptyBorder(5, 10, 5, 10 ));
			messageArea.setFont(new Font(null, Font.PLAIN , Platform.scaleFontSize(12)));
			messageArea.setEditable(false);
			messageArea.setBackground(getBackground());
			subPanel.add(messageArea);
		}
						
		getContentPane().add(subPanel, BorderLayout.CENTER);
		
		final JButton okButton = new JButton(this.bundle.getString("button.ok"));
		okButton.setIcon(ImageLoader.loadIcon("images/ok16.png"));
		
		// A supplied listener replaces the default one, so it must dispose the dialog itself if
		// clicking OK should close it.
		ActionListener saveListener = okListener;
		if (saveListener == null) {
			saveListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {		
					dispose();
				}
			};
		}

		okButton.addActionListener(saveListener);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		
		// The second button appears only when caption, icon and listener are all non-null; if any
		// is null it is dropped silently.
		if (altButtonCaption != null && altButtonIcon != null && altButtonListener != null) {
			JButton altButton = new JButton(altButtonCaption);
			altButton.setIcon(altButtonIcon);
			altButton.addActionListener(altButtonListener);
			
			buttonPanel.add(altButton);
		};
		
		getRootPane().setDefaultButton(okButton);
		
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter runs the same listener as the OK button wherever focus is inside the window.
		getRootPane().registerKeyboardAction(saveListener, enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.addWindowListener(new WindowAdapter() {
			  // Focus is requested once the window has opened and the button is showing.
			  public void windowOpened( WindowEvent e ){
				okButton.requestFocus();
			  }
		});
		
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);			
	}

	public MessageDialog(JDialog parent, 
			MessageBundle bundle, 
			String title, 
			String titleMessage, 
			String[] message, 
			final ActionListener listener,
			Icon icon) {
		// Same layout as the frame version but for a dialog parent, with no option for a second
		// button.
		super(parent, "", true);		

		JRootPane rootPane = this.getRootPane();
//	    deal with one key press
	    InputMap inputMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	    ActionMap actionMap = rootPane.getActionMap();
	    inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape" );
	    actionMap.put( "escape", new AbstractAction() {				 
			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose ();		
			} 
	    });
	    
	    inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok" );
	    actionMap.put( "ok", new AbstractAction() {				 
			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose ();		
			} 
	    });

		
		this.bundle = bundle;
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle(title);
		
		if (icon != null) {
			JPanel imagePanel = new JPanel();
			JLabel imageLabel = new JLabel(icon);
			imageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			imagePanel.add(imageLabel);
			getContentPane().add(imagePanel, BorderLayout.WEST);
		}

		JTextArea messageAreaTitle = new JTextArea(titleMessage);
		messageAreaTitle.setBorder(new EmptyBorder(5, 10, 5, 10 ));
		messageAreaTitle.setFont(new Font(null, Font.BOLD, Platform.scaleFontSize(12)));
		messageAreaTitle.setEditable(false);
		messageAreaTitle.setBackground(getBackground());

		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));

		subPanel.add(messageAreaTitle);
		
		for (int i=0;i<message.length;i++) {
			String msg = message[i];
			JTextArea messageArea = new JTextArea(msg);
			messageArea.setBorder(new EmptyBorder(5, 10, 5, 10 ));
			messageArea.setFont(new Font(null, Font.PLAIN , Platform.scaleFontSize(12)));
			messageArea.setEditable(false);
			messageArea.setBackground(getBackground());
			subPanel.add(messageArea);
		}
		
		getContentPane().add(subPanel, BorderLayout.CENTER);
		
		// Despite its name, this button carries the OK caption and icon and acts as the OK button.
		final JButton cancelButton = new JButton(this.bundle.getString("button.ok"));
		cancelButton.setIcon(ImageLoader.loadIcon("images/ok16.png"));
		
		// As above, a supplied listener replaces the dispose-only default.
		ActionListener saveListener = listener;
		if (saveListener == null) {
			saveListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {		
					dispose();
				}
			};
		}

		cancelButton.addActionListener(saveListener);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		
		getRootPane().setDefaultButton(cancelButton);
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		getRootPane().registerKeyboardAction(saveListener, enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.addWindowListener(new WindowAdapter() {
			  public void windowOpened( WindowEvent e ){
				  cancelButton.requestFocus();
			  }
		});
		
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
				 
				
	}

}
