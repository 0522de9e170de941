/*
 * Modal message box with an optional icon on the left, a bold top message, any number of plain
 * lines below it, and an OK button that may have up to two extra buttons beside it. The two
 * shorter JFrame-owned constructors pass null extras and a strut of 0 to the full one. The
 * JDialog-owned constructor builds the same layout with only OK and its own Message helper
 * classes. Escape and the O key dispose the dialog, Enter and the OK button run the OK listener,
 * and the title-bar close does nothing. Each constructor packs and places the dialog but leaves
 * showing it to the caller.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class MessageDialog extends JDialog
   {
   /**
    * Used only to look up the OK button label.
    */
   private Messages database;

   public MessageDialog(JFrame owner, Messages database, String title, String topMessage, String[] bottomMessage, ActionListener a, Icon icon)
      {
      // No extra buttons.
      this(owner, database, title, topMessage, bottomMessage, a, icon, null, null, null);
      }

   public MessageDialog(JFrame owner, Messages database, String title, String topMessage, String[] bottomMessage, ActionListener a, Icon icon, 
                        String extraString, Icon extraIcon, ActionListener extraListener)
      {
      // The second extra button and the strut are left out.
      this(owner, database, title, topMessage, bottomMessage, a, icon, extraString, extraIcon, extraListener, null, null, null, 0);
      }

   // This method allows you to put 3 important buttons on the dialog - extraString/Icon/Listener
   public MessageDialog(final JFrame owner, Messages database, String title, String topMessage, String[] bottomMessage, ActionListener a, Icon icon, 
                        String extraString, Icon extraIcon, ActionListener extraListener, String secondExtraString, 
                        Icon secondExtraIcon, ActionListener secondExtraListener, int iStrut)
      {
      // Modal, with an empty title until setTitle below.
      super(owner, "", true);
      JRootPane rootPane = this.getRootPane();
      InputMap im = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
      rootPane.getActionMap().put("escape", new EscapeAction(this));
      // The O key, with no modifier, disposes the dialog directly through OkAction and does not
      // run the listener a given for the OK button.
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok");
      rootPane.getActionMap().put("ok", new OkAction(this));      
      
      this.database = database;
      // Closing from the title bar is ignored, so only the buttons and key bindings can close it.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      setTitle(title);
      
      JPanel iconPanel = new JPanel();
      // Without an icon nothing is put in the WEST area, so the text starts at the left edge.
      if(icon != null)
         {
         JLabel iconLabel = new JLabel(icon);
         iconLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         iconPanel.add(iconLabel);                     
         getContentPane().add(iconPanel, BorderLayout.WEST);
         }
         
      // A read-only JTextArea with the dialog's background shows the text; unlike a label it
      // renders line breaks in the string.
      JTextArea messageLabel = new JTextArea(topMessage);
      messageLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
      // Font size 12 is passed through AppUtils.scaleForDisplay before use.
      messageLabel.setFont(new Font(null, Font.BOLD, AppUtils.scaleForDisplay(12)));
      messageLabel.setEditable(false);
      messageLabel.setBackground(this.getBackground());

      JPanel labelPanel = new JPanel();
      labelPanel.setLayout( new BoxLayout(labelPanel, BoxLayout.Y_AXIS) );
      labelPanel.add(messageLabel);
      
      int i = 0;
      // bottomMessage must not be null; an empty array leaves just the top message, and each
      // element gets its own plain-font text area under the bold one.
      while(i < bottomMessage.length)
         {
         messageLabel = new JTextArea(bottomMessage[i]);
         messageLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
         messageLabel.setFont(new Font(null, Font.PLAIN, AppUtils.scaleForDisplay(12)));
         messageLabel.setEditable(false);
         messageLabel.setBackground(this.getBackground());
         labelPanel.add(messageLabel);
         i++;
         }

      getContentPane().add(labelPanel, BorderLayout.CENTER);
      
      JPanel buttonPanel = new JPanel();
      
      // The second extra button goes left of OK and appears only when its text, icon and listener
      // are all given; the strut widens the gap after it only when iStrut is positive.
      if(secondExtraString != null && secondExtraIcon != null && secondExtraListener != null)
         {
         JButton ec = new JButton(secondExtraString);
         ec.setIcon(secondExtraIcon);
         ec.addActionListener(secondExtraListener);
         buttonPanel.add(ec);
         if(iStrut > 0)
            {
            buttonPanel.add( Box.createHorizontalStrut(iStrut) );
            }
         }

      JButton okButton = new JButton(this.database.getString2("button.ok"));
      okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
      // A null listener means OK simply disposes the dialog.
      if(a == null)
         {
         a = new DisposeListener(this);
         }
      okButton.addActionListener(a);
      buttonPanel.add(okButton);

      // The first extra button goes right of OK and likewise needs all three parts.
      if((extraString != null) && (extraIcon != null) && (extraListener != null))
         {
         JButton sec = new JButton(extraString);
         sec.setIcon(extraIcon);
         sec.addActionListener(extraListener);
         buttonPanel.add(sec);
         }

      // Make Enter counted as the OK button
      getRootPane().setDefaultButton(okButton);
      // Registered on the root pane for WHEN_IN_FOCUSED_WINDOW, so Enter runs a whichever
      // component in the dialog has focus.
      getRootPane().registerKeyboardAction(a, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // Gives the OK button focus once the window opens.
      addWindowListener(new FocusOnOpenListener(this, okButton));
      pack();
      setResizable(true);
      // Centres the dialog on its owner; it is not made visible here.
      setLocationRelativeTo(owner);
      }

   /**
    * Same layout for a dialog owner, with only the OK button and no extras, using the Message
    * helper classes.
    */
   public MessageDialog(JDialog owner, Messages database, String title, String topMessage, String[] bottomMessage, ActionListener a, Icon icon)
      {
      super(owner, "", true);
      JRootPane rootPane = this.getRootPane();
      InputMap im = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
      // Escape and O dispose the dialog here as well, without running a.
      rootPane.getActionMap().put("escape", new MessageEscapeAction(this));
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok");
      rootPane.getActionMap().put("ok", new MessageOkAction(this));
      
      this.database = database;
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      setTitle(title);
      
      JPanel iconPanel = new JPanel();
      if(icon != null)
         {
         JLabel iconLabel = new JLabel(icon);
         iconLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         iconPanel.add(iconLabel);                     
         getContentPane().add(iconPanel, BorderLayout.WEST);
         }
         
      JTextArea messageLabel = new JTextArea(topMessage);
      messageLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
      messageLabel.setFont(new Font(null, Font.BOLD, AppUtils.scaleForDisplay(12)));
      messageLabel.setEditable(false);
      messageLabel.setBackground(this.getBackground());

      JPanel labelPanel = new JPanel();
      labelPanel.setLayout( new BoxLayout(labelPanel, BoxLayout.Y_AXIS) );
      labelPanel.add(messageLabel);
      
      int i = 0;
      while(i < bottomMessage.length)
         {
         messageLabel = new JTextArea(bottomMessage[i]);
         messageLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
         messageLabel.setFont(new Font(null, Font.PLAIN, AppUtils.scaleForDisplay(12)));
         messageLabel.setEditable(false);
         messageLabel.setBackground(this.getBackground());
         labelPanel.add(messageLabel);
         i++;
         }

      getContentPane().add(labelPanel, BorderLayout.CENTER);
      
      JButton okButton = new JButton(this.database.getString2("button.ok"));
      okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
      if(a == null)
         {
         // A null listener falls back to disposing the dialog.
         a = new MessageDisposeListener(this);
         }
      okButton.addActionListener(a);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
            
      // Make Enter counted as the OK button
      getRootPane().setDefaultButton(okButton);
      getRootPane().registerKeyboardAction(a, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      addWindowListener(new MessageFocusListener(this, okButton));
      pack();
      setResizable(true);
      setLocationRelativeTo(owner);
      }
   }
