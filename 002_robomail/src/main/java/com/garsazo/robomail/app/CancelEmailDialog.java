package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.CancelList;
import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.UnsubscribeFetcher;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FileUtil;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

/**
 * The cancel email windows
 *
 */
public class CancelEmailDialog extends JDialog implements ItemListener
{
	/**
	 * The owner window of this one
	 */
	private JFrame owner;
	
	/**
	 * Flag indicating whether the user chose to save changes or not
	 */
	private boolean saved;
	
	/**
	 * How many records were processed by this form
	 */
	private int processedCount;	
	
	/**
	 * Time in milliseconds that was required to process.  This is recorded when cancelling the unsubscribe list
	 */
	private long elapsedMillis;
	
	/**
	 * The text area that holds the email addresses to delete
	 */
	private JTextArea emailListArea;
	
	/**
	 * Group together the two processing modes of the form
	 */
	private ButtonGroup modeGroup;
	
	/**
	 * The set of activities to make to maintain the unsubscribe list itself
	 */
	private JRadioButton unsubscribeListButton, maintainListButton;
	
	/**
	 * The activities to do with the resubscribe and never send to's
	 */
	private JRadioButton resubscribeButton, neverSendButton, selectiveButton;
	
	/**
	 * Remove addresses from the addressbook
	 */
	private JCheckBox  removeAddressBookBox, removeAddressBookOptionBox;
	
	/**
	 * Set if POP3 server should delete the email after reading them or not
	 */	
	private JCheckBox deleteEmailBox;
	
	/**
	 * The button to view the unsubscribe list
	 */
	private JButton viewUnsubscribeButton;
	
	/**
	 * Button group for the "Remove", "Never Send to" and selective buttons
	 */
	private ButtonGroup resubscribeGroup;
	
	/**
	 * Action commands of the checkboxes that are currently selected
	 */
	private ArrayList<String> selectedCommands;
	
	/**
	 * Custom message bundle resource that can be customized
	 */
	private MessageBundle messages;
	
	/**
	 * Detail panel that child components rely on
	 */
	private JPanel detailPanel;
	
	/**
	 * The context menu the text area
	 */
	private JPopupMenu contextMenu;
	
	/**
	 * Listener to save the form
	 */
	private ActionListener saveAction;
	
	/**
	 * Listener to cancel the form
	 */
	private ActionListener cancelAction;	
	
	/**
	 * Context menu event listener
	 */
	private ActionListener clipboardAction;
	
	/**
	 * Class that listens for the context menu event to display context menu
	 *
	 */
	class ContextMenuMouseListener extends MouseAdapter
	{
      /**
       * Popup triggers fire on mouse press on some platforms and on release on others, so both
       * events are checked. Only the right button opens the menu.
       */
      @Override
      public void mousePressed(MouseEvent e)
      {
         showPopupIfTriggered(e);
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
         showPopupIfTriggered(e);
      }

      private void showPopupIfTriggered(MouseEvent e)
      {
         if(e.getButton() == MouseEvent.BUTTON3 && e.isPopupTrigger())
         {
            // A new menu is built on every trigger and replaces the previous contextMenu instance.
            buildContextMenu();
            contextMenu.show(e.getComponent(), e.getX(), e.getY());
         }
      }	
	};	
	
    /**
     * Create a new cancel email dialog
     * 
     * @param owner			Owner window of this one
     * @param messages		The message bundle for this form to use for languages etc
     */
	public CancelEmailDialog(JFrame owner, MessageBundle messages)
	{
		// Modal, with an empty title. initialize sets the real title and builds all content, so it
		// must be called after construction.
		super(owner, "", true);
		
		JRootPane rootPane = getRootPane();
		// Escape anywhere in the dialog closes it as unsaved. The same key is bound again on
		// mainPanel in initialize.
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		rootPane.getActionMap().put("escape", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				saved = false;
				dispose();
			}
		});
		
		this.selectedCommands = new ArrayList<String>();
		
		// Initialize the actions
		saveAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// applyChanges runs on the event dispatch thread, including any POP3 fetch, so the
				// wait cursor is the only feedback until it returns.
				setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
				// applyChanges handles its own exceptions and marks the dialog saved only when
				// every change was committed; the dialog closes either way.
				applyChanges();
					
				setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
				dispose();						
			}
		};
		
		cancelAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saved=false;
				dispose();
			}
		};		
		
		// Create the clipboard action
		clipboardAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Clipboard clipboard = getToolkit().getSystemClipboard();
				String com = e.getActionCommand();			
					
				// These commands match the ones set in buildContextMenu and are compared without
				// regard to case.
				if (com.equalsIgnoreCase("COPY"))
				{	
					StringSelection data = new StringSelection(emailListArea.getSelectedText());
					clipboard.setContents(data, data);
				} 
				else if (com.equalsIgnoreCase("PASTE"))
				{
					Transferable clipData = clipboard.getContents(this);
					String s;
						
					try
					{
						s = (String) (clipData.getTransferData(DataFlavor.stringFlavor));							
					} 
					catch (Exception ee)
					{
						s = "";
					}

					String data=emailListArea.getText();
					// Pasted text is inserted at the caret, and any selection is kept rather than
					// replaced.
					data = data.substring(0, emailListArea.getCaretPosition())+s+data.substring(emailListArea.getCaretPosition());							
						
					emailListArea.setText(data);										
				} 
				else if (com.equalsIgnoreCase("CUT"))
				{
					StringSelection data = new StringSelection(emailListArea.getSelectedText());
					clipboard.setContents(data, data);

					String s = emailListArea.getText();
					// After the selection is copied, it is removed by joining the text before
					// selectionStart with the text after selectionEnd.
					s = s.substring(0, emailListArea.getSelectionStart())+ s.substring(emailListArea.getSelectionEnd());
					emailListArea.setText(s);							
				} 
				else if (com.equalsIgnoreCase("SELECT_ALL"))
				{
					emailListArea.selectAll();
				}		
			}
		};
		
		this.owner = owner;
		this.messages = messages;
	}
	
	/**
	 * Populate the cancel email dialog
	 */
	public void initialize()
	{
		// Builds and shows the dialog. Because the dialog is modal, setVisible blocks until the
		// dialog is disposed, so this connection stays open until the user closes it.
		Connection connection = null;
		
		try
		{
			connection = Database.getConnection();
			
			// Initialize the layout
			setTitle(messages.getString("cancelEmailFrame.cancelEmail"));
			
			// The radio groups defining how to handle the unsubscribe list itself
			unsubscribeListButton = new JRadioButton(messages.getString("cancelEmailFrame.unsubscribeList"));
			// These handlers read fields that are created further down in this method. They only
			// run on user clicks, after initialize has assigned those fields.
			unsubscribeListButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					viewUnsubscribeButton.setEnabled(false);
					emailListArea.setEnabled(false);
					emailListArea.setEditable(false);
					emailListArea.setBackground(Platform.parseColor("#BBBBBB"));
					
					resubscribeButton.setEnabled(false);
					neverSendButton.setEnabled(false);
					selectiveButton.setEnabled(false);
					
					removeAddressBookBox.setEnabled(true);
					deleteEmailBox.setEnabled(true);
					removeAddressBookOptionBox.setEnabled(false);
				}
			});			
			// setSelected does not fire action listeners, so the maintenance controls below are
			// put into their disabled state by hand to match this mode.
			unsubscribeListButton.setSelected(true);
			
			maintainListButton = new JRadioButton(messages.getString("cancelEmailFrame.maintainCancelList"));
			maintainListButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					viewUnsubscribeButton.setEnabled(true);
					emailListArea.setEnabled(true);
					emailListArea.setEditable(true);
					emailListArea.setBackground(Color.WHITE);
					
					resubscribeButton.setEnabled(true);
					neverSendButton.setEnabled(true);
					selectiveButton.setEnabled(true);
					
					removeAddressBookBox.setEnabled(false);
					deleteEmailBox.setEnabled(false);					
					
					// The extra address-book option applies only to the never-send choice.
					if (neverSendButton.isSelected())
					{
						removeAddressBookOptionBox.setEnabled(true);
					}
					else
					{
						removeAddressBookOptionBox.setEnabled(false);
					}					
				}
			});
			
			modeGroup = new ButtonGroup();
			modeGroup.add(unsubscribeListButton);
			modeGroup.add(maintainListButton);

			// Create the container panel to stack everything in
			JPanel containerPanel = new JPanel(new BorderLayout());
			containerPanel.setBorder(new EmptyBorder(10,10,10,10));

			// The main panel to stack each section below each other
			JPanel mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			BoxLayout bl = new BoxLayout (mainPanel, BoxLayout.PAGE_AXIS);
			mainPanel.setLayout(bl);
			
			// The unsubscribe list options
			//
			mainPanel.add(unsubscribeListButton);
			
			// Add the delete email previous checkbox
			deleteEmailBox = new JCheckBox(messages.getString("cancelEmailFrame.deleteEmail"));
			mainPanel.add(deleteEmailBox);
			
			// Add the remove addresses checkbox
			removeAddressBookBox = new JCheckBox(messages.getString("cancelEmailFrame.removeAddressBook"));
			mainPanel.add(removeAddressBookBox);
			
			// Add the label telling when it was processed last
			ConfigStore store = new ConfigStore();
			store.setKey("CFG_UNSUBSCRIBE_TIMESTAMP");
			store.load(connection);
			// An empty value shows no label, and "POP3 Error" shows the error text. Any other
			// value is read as epoch milliseconds, which is the form applyChanges writes.
			if (store.getValue().length() > 0)
			{
				if (store.getValue().equals("POP3 Error"))
				{
					mainPanel.add(new JLabel("("+messages.getString("cancelEmailFrame.lastProcessed")+messages.getString("cancelEmailFrame.lastProcessedError")+")"));
				}
				else
				{
					Timestamp ts = new Timestamp(Long.parseLong(store.getValue()));
					mainPanel.add(new JLabel("("+messages.getString("cancelEmailFrame.lastProcessed")+Platform.formatTimestamp(ts, "Y-M-D h:m:s")+")"));
				}
			}
			
			// Add a vertical strut to separate the unsubscribe list from the other list
			mainPanel.add(Box.createVerticalStrut(20));
			
			mainPanel.add(maintainListButton);
			
			// The cancel list maintenance options
			//
			JPanel optionsPanel = new JPanel();
			optionsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			bl = new BoxLayout (optionsPanel, BoxLayout.PAGE_AXIS);
			optionsPanel.setLayout(bl);
			optionsPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString("cancelEmailFrame.options")),
								   BorderFactory.createEmptyBorder(5,5,5,5)));
			
			// View the unsubscribe list button
			JPanel unsubscribeListPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			viewUnsubscribeButton = new JButton(messages.getString("cancelEmailFrame.viewUnsubscribe"));
			// Starts disabled to match the unsubscribe mode, which is selected at start.
			viewUnsubscribeButton.setEnabled(false);
			viewUnsubscribeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Both files are created if absent, so the export has a source and a
						// target even on first use. The result opens in the desktop's default
						// application only when Desktop is supported; otherwise the file is only
						// written.
						File msg = new File(ConfigStore.getFolder("sent"), "0.txt");
						File fout = new File(ConfigStore.getFolder("temp"), "unsubList.txt");
						msg.createNewFile();
						fout.createNewFile();
						FileUtil.exportUnsubscribeList (msg, fout);
						Desktop desktop = null;
						if (Desktop.isDesktopSupported())
						{
							desktop = Desktop.getDesktop();
							desktop.open(fout);
						}						
					} 
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
			});
			unsubscribeListPanel.add(viewUnsubscribeButton);					
			optionsPanel.add(unsubscribeListPanel);
						
			
			// A text area to hold the cancel list in it
			emailListArea = new JTextArea(5,30);
			// Starts greyed, read-only and disabled to match unsubscribe mode. The mode handlers
			// switch the area between this look and white.
			emailListArea.setBackground(Platform.parseColor("#BBBBBB"));
			emailListArea.setEditable(false);
			emailListArea.setEnabled(false);
			emailListArea.addMouseListener(new ContextMenuMouseListener());
			
			JScrollPane sp = new JScrollPane(emailListArea);
			sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
					    	
			// Add the resubscribe and neversend to buttons
			resubscribeButton = new JRadioButton(messages.getString("cancelEmailFrame.resubscribe"));		
			neverSendButton = new JRadioButton(messages.getString("cancelEmailFrame.neverSend"));	
			// Never-send is the default maintenance choice, which is why the maintain handler
			// enables the address-book option when this button is selected.
			neverSendButton.setSelected(true);
			selectiveButton = new JRadioButton(messages.getString("cancelEmailFrame.selective"));
			
			resubscribeButton.setEnabled(false);
			neverSendButton.setEnabled(false);
			selectiveButton.setEnabled(false);
			
			resubscribeGroup = new ButtonGroup();
			resubscribeGroup.add(resubscribeButton);
			resubscribeGroup.add(neverSendButton);			
			resubscribeGroup.add(selectiveButton);
			
			removeAddressBookOptionBox = new JCheckBox(messages.getString("cancelEmailFrame.removeAddressBook"));					
				    	
			neverSendButton.setAlignmentX(LEFT_ALIGNMENT);
			neverSendButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{		
					// detailPanel is assigned later in initialize. These handlers only run on
					// clicks after that, so it is non-null here.
					Component c[] = detailPanel.getComponents();
					
					for (int i=0;i<c.length;i++)
					{
						c[i].setEnabled(false);
					}
					
					removeAddressBookOptionBox.setEnabled(true);
				}
			});
					    	
			resubscribeButton.setAlignmentX(LEFT_ALIGNMENT);
			resubscribeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					Component c[] = detailPanel.getComponents();
					
					for (int i=0;i<c.length;i++)
					{
						c[i].setEnabled(false);
					}
					
					removeAddressBookOptionBox.setEnabled(false);
				}
			});		
					    	
			selectiveButton.setAlignmentX(LEFT_ALIGNMENT);
			selectiveButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					Component c[] = detailPanel.getComponents();
					
					for (int i=0;i<c.length;i++)
					{
						c[i].setEnabled(true);
					}					
				}
			});								
					    	
			// Stays disabled until maintain mode is chosen with never-send selected.
			removeAddressBookOptionBox.setEnabled(false);			
					    	
			// Remove options buttons
			// 
			// Remove the email
			JPanel removePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			removePanel.add(resubscribeButton);
					    	
			// Never send to again
			JPanel neverSendToPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			neverSendToPanel.add(neverSendButton);

			// Remove from addressbook
			JPanel removeAddressPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			removeAddressPanel.add(removeAddressBookOptionBox);
					    	
			optionsPanel.add(removePanel);
			optionsPanel.add(neverSendToPanel);
			optionsPanel.add(removeAddressPanel);
					    	
			// Add the title for the text area				
			JPanel emailsTextPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			emailsTextPanel.add(new JLabel(messages.getString("cancelEmailFrame.emails")));			
			optionsPanel.add(emailsTextPanel);			
			
			// Add the email text area
			optionsPanel.add(sp);		

			// Create a separate panel to contain the detail information					    	
			detailPanel = new JPanel();

			// Register the keystroke to execute the escape code
			KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW fires whichever child has focus. A focused component's own
			// binding takes priority, so Enter in the text area inserts a new line instead of
			// saving.
			mainPanel.registerKeyboardAction(cancelAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

			// Register the enter key to save the contents and close the dialog
			escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			mainPanel.registerKeyboardAction(saveAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);			

			// Add the options panel to the main panel
			mainPanel.add(optionsPanel);
						
			// Put everything in a scrollpane
			JScrollPane scrollPane = new JScrollPane(mainPanel);
			containerPanel.add(scrollPane, BorderLayout.CENTER);
			containerPanel.add(createButtonPanel(), BorderLayout.SOUTH);		
			
			// Make the whole panel visible
			getContentPane().add(containerPanel, BorderLayout.CENTER);
			pack();

			// Limit the size to the screen and pop the screen in the center
			int width = getWidth() + 20;
			int height = getHeight();
			
			if (width > Toolkit.getDefaultToolkit().getScreenSize().width - 20)
			{
				width = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
			}
			
			if (height > Toolkit.getDefaultToolkit().getScreenSize().height - 30)
			{
				height = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
			}
			
			setBounds(0, 0, width, height);
			setResizable(true);

			setLocation(owner.getToolkit().getScreenSize().width/2 - owner.getWidth()/2, 
					owner.getToolkit().getScreenSize().height/2 - owner.getHeight()/2);			
			// This replaces the setLocation above and centres the dialog over its owner.
			setLocationRelativeTo(owner);			
			setVisible(true);	
			// Reached only after the modal dialog has closed.
			connection.close();
		}
		catch (AppException e)
		{
			e.printStackTrace();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Flag indicating whether changes have been made or not
	 * 
	 * @return Boolean indicating whether changes has been made or not
	 */
	public boolean isSaved()
	{
		return saved;
	}
	
	/**
	 * Creates the button panel used to show save and cancel buttons
	 * 
	 * @return Panel with the buttons on them
	 */
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		JPanel rightPanel = new JPanel(new GridLayout(1, 2, 5, 5));
				
		// Add the save button
		JButton saveButton = new JButton(messages.getString("button.save"));
		saveButton.setIcon(ImageLoader.getIcon("images/ok16.png"));
		saveButton.addActionListener(saveAction);				
		rightPanel.add(saveButton);		
		
		// Add the cancel button
		JButton cancelButton = new JButton(messages.getString("button.cancel"));
		cancelButton.setIcon(ImageLoader.getIcon("images/cancel16.png"));
		cancelButton.addActionListener(cancelAction);				
		rightPanel.add(cancelButton);			
		
		// Finally add the right item
		buttonPanel.add(rightPanel);	
		
		return buttonPanel;
	}
	
	/**
	 * Apply the settings it's supposed to to the cancelemail list
	 */
	private int applyChanges()
	{		
		// Reset the number of processed records
		processedCount=0;
		
		// Runs the selected mode and returns how many addresses it handled. Any exception is
		// printed and the count reached so far is returned. In unsubscribe mode the count is set
		// before the loop, so it is the number fetched, not the number saved.
		Connection conn = null;
		try
		{
			conn = Database.getConnection();
			
			// Update the cancel email list based on the radio group and check box selected
			if (unsubscribeListButton.isSelected())
			{				
				// Read the unsubscribe requests from the POP3 mailbox and add them to the cancel list
				//
				// Record how long it takes to process this command
				long time = CancelList.elapsedSince(0L);
				
				// Get the POP3 User name and password info so we can get the unsubscribe list
				ConfigStore store = new ConfigStore();
				
				// Match on the subject line or by the email user name
				boolean matchOnSubject=false;
				// The same ConfigStore is reused, and each setKey/load pair replaces the value
				// read before it.
				store.setKey("UNSUBSCRIBE_MATCH_TITLE");				
				store.load(conn);
				// Any value other than "true" (case-insensitive), including empty, leaves
				// matchOnSubject false.
				if (store.getValue().equalsIgnoreCase("true"))
				{
					matchOnSubject=true;
				}
				
				// Subject line to match on
				store.setKey("CFG_UNSUBSCRIBE_TITLE");
				store.load(conn);
				String title = store.getValue();
				
				// The POP3 server
				store.setKey("CFG_UNSUBSCRIBE_POP3");
				store.load(conn);
				String pop3Server = store.getValue();
				
				// The port for the POP3 server
				store.setKey("CFG_UNSUBSCRIBE_PORT");
				store.load(conn);
				String port = store.getValue();
				
				// Flag indicating whether the connection is over an SSL connection
				store.setKey("CFG_UNSUBSCRIBE_SSL");				
				store.load(conn);
				String ssl = store.getValue();				
				
				// Get the POP3 account info (username and password) so we can handle processing the email messages via POP3
				store.setKey("CFG_UNSUBSCRIBE_USERNAME");
				store.load(conn);
				String user = store.getValue();
				
				store.setKey("CFG_UNSUBSCRIBE_PASSWORD");
				store.load(conn);
				String password = store.getValue();	
								
				// Fetch the unsubscribed addresses from the POP3 mailbox
				ArrayList<String> addresses = UnsubscribeFetcher.fetch(pop3Server, user, password, title, port, ssl, deleteEmailBox.isSelected(), matchOnSubject);
				this.processedCount = addresses.size();
				for (String email : addresses)
				{					
					// Remove any existing entry for this email
					CancelList.removeEmail(email.trim());
					
					// Save it
					CancelList cl = new CancelList(0L, email.trim());
					cl.save();
					 
					// Should we remove this email address from the Address Book???
					if (removeAddressBookBox.isSelected())
					{
						Recipient.deleteByEmail(conn, email.trim());
					} 
				}
				
				// Save when this was last processed and read in from the POP3 server
				store.setKey("CFG_UNSUBSCRIBE_TIMESTAMP");
				store.setValue(System.currentTimeMillis()+"");
				store.save(conn);					
				
				// Record how long it took
				this.elapsedMillis = CancelList.elapsedSince(0L) - time;
			}
			else if (maintainListButton.isSelected())
			{
				// Get each line in the textbox and parse it seperated by a comma
				String data = Platform.toCommaSeparated(emailListArea.getText());
				// Empty text processes nothing and leaves the count at 0.
				if (data.length()>0)
				{
					String list[] = data.split(",");	
					// Every entry is counted, whichever option is selected.
					processedCount = list.length;
					
					if (resubscribeButton.isSelected())
					{
						for (int i=0;i<list.length;i++)
						{
							CancelList.removeEmail(list[i].trim());
						}
					} 
					else if (neverSendButton.isSelected())
					{
						for (int i=0;i<list.length;i++)
						{
							CancelList cl = new CancelList(0L, list[i].trim());
							cl.save();				
							
							// Should we remove this email address from the Address Book???
							if (removeAddressBookOptionBox.isSelected())
							{
								Recipient.deleteByEmail(conn, list[i].trim());
							} 
						}
					}					
				}
			}	
			
			// Committed once, after all changes made through conn in either mode.
			conn.commit();
			conn.close();
			saved = true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			if (conn != null)
			{
				try
				{
					conn.rollback();
				}
				catch (SQLException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (SQLException e1)
				{
					e1.printStackTrace();
				}
			}
		}

		return processedCount;		
	}
	
	/**
	 * Tells us how many items were processed by this dialog (added to or deleted from the cancel email list).
	 * You might be able to ask if isSaved() == true to validate if something was done or not
	 * 
	 * @return Number of processed items
	 */
	public int getProcessedCount()
	{
		// Meaningful after the dialog closes. It is reset to 0 each time changes are applied.
		return processedCount;
	}

	/**
	 * Sets the number of records processed
	 * 
	 * @param count		Number of records processed
	 */
	public void setProcessedCount(int count)
	{
		this.processedCount = count;
	}

	/**
	 * Keeps track of the action commands of the selected checkboxes
	 * 
	 * @see java.awt.event.ItemListener
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Only JCheckBox sources are expected; any other ItemSelectable throws ClassCastException.
		// selectedCommands may hold a command more than once, and remove drops only the first
		// match.
		JCheckBox box = (JCheckBox) e.getItemSelectable();
		if (box.isSelected())
		{
			selectedCommands.add(box.getActionCommand());
		}
		else
		{
			selectedCommands.remove(box.getActionCommand());
		}
	}
	
	/**
	 * Tells you how many elapsed milliseconds it took to process the unsubscribe list.  
	 *  
	 * @return	Elapsed milliseconds
	 */
	public long getElapsedMillis()
	{
		// Only set in unsubscribe mode; otherwise it keeps its previous value.
		return elapsedMillis;
	}
	
	/**
	 * Set the elapsed millis value
	 * 
	 * @param e		Long value to set
	 */
	public void setElapsedMillis(long e)
	{
		this.elapsedMillis=e;
	}
	
	/**
	 * Builds a context menu for this field
	 */
	private void buildContextMenu()
	{
		contextMenu = new JPopupMenu();
		JMenuItem copyListItem = new JMenuItem(messages.getString("menu.copy"), KeyEvent.VK_C);
		// clipboardAction compares against these action commands.
		copyListItem.setActionCommand("COPY");
		copyListItem.addActionListener(clipboardAction);
		contextMenu.add(copyListItem);

		JMenuItem cutListItem = new JMenuItem(messages.getString("menu.cut"), KeyEvent.VK_X);
		cutListItem.setActionCommand("CUT");
		cutListItem.addActionListener(clipboardAction);
		contextMenu.add(cutListItem);

		JMenuItem pasteListItem = new JMenuItem(messages.getString("menu.paste"), KeyEvent.VK_V);
		pasteListItem.setActionCommand("PASTE");
		pasteListItem.addActionListener(clipboardAction);
		contextMenu.add(pasteListItem);									
					
		contextMenu.addSeparator();
					
		JMenuItem selectAllItem = new JMenuItem(messages.getString("menu.selectAll"), KeyEvent.VK_A);
		selectAllItem.setActionCommand("SELECT_ALL");
		selectAllItem.addActionListener(clipboardAction);
		contextMenu.add(selectAllItem);						
	}
}
