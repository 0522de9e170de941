/*
 * Yes/no confirmation built on a JOptionPane with two custom buttons and shown through showDialog,
 * which blocks in a modal dialog and returns 0 for the yes button and 1 for the no button. Each
 * constructor wires the buttons and the Escape, Y and N keys to separate action classes that
 * receive this object. One constructor adds a check box below the question, which
 * isCheckBoxSelected reads afterwards.
 */
package com.garsazo.robomail.util;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ConfirmDialog {
	
	public ConfirmDialog(JFrame owner,String question,String title,
									String yesString,String noString,
									ImageIcon yesIcon,ImageIcon noIcon,
									ImageIcon msgIcon)
	{
		this.owner = owner;
		this.title = title;
		this.message = question;

		// Here the caller supplies the labels and icons; the other two constructors use fixed icon
		// files and Messages text.
		yesButton = new JButton(yesString);
		yesButton.setMnemonic('Y');
	    yesButton.setIcon(yesIcon);
	    yesButton.addActionListener(new SetELinkListenerOne(this));

		noButton = new JButton(noString);
		noButton.setMnemonic('N');
	    noButton.setIcon(noIcon);
	    noButton.addActionListener(new SetFLinkListenerTwo(this));

		JButton buttons[] = { yesButton, noButton};

		optionPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
										JOptionPane.DEFAULT_OPTION, msgIcon, buttons, null);

		// These bindings apply while focus is anywhere inside the pane, such as on one of the
		// buttons, so the keys work without focusing the pane itself.
		InputMap inputMap = optionPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		optionPane.getActionMap().put("escape", new ActionSetETwo(this));
		inputMap.put(KeyStroke.getKeyStroke('Y', 0), "yes");
		optionPane.getActionMap().put("yes", new ActionSetEThree(this));
		inputMap.put(KeyStroke.getKeyStroke('N', 0), "no");
		optionPane.getActionMap().put("no", new ActionSetFFour(this));
	}
	
	public ConfirmDialog(JFrame owner, Messages messages/*may be null*/, String question, String title, String chkBoxText)
	{
		this.owner = owner;
		this.title = title;
		this.message = question;
		// The box starts checked; the pane shows the question and this box as one message array,
		// text above box.
		checkBox = new JCheckBox(chkBoxText, true);

		Object[] array = {message, checkBox};
		
		// English label by default; with a Messages object the button is rebuilt with the
		// "button.yes" text before the listener is attached, so only the final button is wired.
		yesButton = new JButton("Yes");
		if (messages != null)
			yesButton = new JButton(messages.getString2("button.yes"));
		yesButton.setMnemonic('Y');
	    yesButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
	    yesButton.addActionListener(new SetELinkListenerThree(this));

		noButton = new JButton("No");
		if (messages != null)
			noButton = new JButton(messages.getString2("button.no"));
		noButton.setMnemonic('N');
	    noButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
	    noButton.addActionListener(new SetFLinkListenerThree(this));

		JButton buttons[] = { yesButton, noButton};

		optionPane = new JOptionPane(array, JOptionPane.ERROR_MESSAGE,
										JOptionPane.DEFAULT_OPTION, 
										IconLoader.loadIcon("images/help32.png"),
										buttons, null);

		InputMap inputMap = optionPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		optionPane.getActionMap().put("escape", new ActionSetFFive(this));
		inputMap.put(KeyStroke.getKeyStroke('Y', 0), "yes");
		optionPane.getActionMap().put("yes", new ActionSetEFour(this));
		inputMap.put(KeyStroke.getKeyStroke('N', 0), "no");
		optionPane.getActionMap().put("no", new ActionSetFOne(this));

	}
	
	public ConfirmDialog(JFrame owner,Messages messages/*may be null*/,String question,String title)
	{
		this.owner = owner;
		this.title = title;
		this.message = question;

		// This constructor sets no mnemonics; Y and N are still handled through the input map
		// below.
		yesButton = new JButton("Yes");
		if (messages != null)
			yesButton = new JButton(messages.getString2("button.yes"));

		yesButton.setIcon(IconLoader.loadIcon("images/ok16.png"));

        yesButton.addActionListener(new SetELinkListenerTwo(this));

		noButton = new JButton("No");
		if (messages != null)
			noButton = new JButton(messages.getString2("button.no"));
		
		noButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		
        noButton.addActionListener(new SetFLinkListenerOne(this));

		JButton buttons[] = { yesButton, noButton};

		optionPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION,
						IconLoader.loadIcon("images/help32.png"), buttons, null);

		InputMap inputMap = optionPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		optionPane.getActionMap().put("escape", new ActionSetFTwo(this));
		inputMap.put(KeyStroke.getKeyStroke('Y', 0), "yes");
		optionPane.getActionMap().put("yes", new ActionSetEOne(this));
		inputMap.put(KeyStroke.getKeyStroke('N', 0), "no");
		optionPane.getActionMap().put("no", new ActionSetFThree(this));
	}
	
	public int showDialog()
	{
		int retVal = 0;
		// createDialog returns a modal dialog, so setVisible blocks until a button, key action or
		// window close ends it.
		optionPane.createDialog(owner, title).setVisible(true);
		// Compared by identity, so yesButton and noButton must be the same objects that were
		// placed in the pane's options.
		if(optionPane.getValue()==yesButton) //the user has taken the given message
		{
			retVal = 0;
		}else if (optionPane.getValue()==noButton)
		{
			retVal = 1;
		}
		// If the value is neither button, e.g. the window was closed, retVal keeps its initial 0,
		// the same result as yes.
		return retVal;
	}
	
	public boolean isCheckBoxSelected()
	{
		// With the constructors that take no check box text, this reads the box from the field
		// initializer, which is never shown and starts unchecked, so the result is false.
		return checkBox.isSelected();
	}
	
    private JFrame owner;
    private String title;
    private String message;
    JOptionPane optionPane;
    JButton yesButton;
    JButton noButton;
    private JCheckBox checkBox = new JCheckBox();
}
