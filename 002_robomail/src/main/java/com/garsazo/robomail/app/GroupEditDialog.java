/*
 * Modal dialog that creates a new group or renames an existing one, depending on whether groupId
 * is 0. showDialog builds the form, preloads the current name when renaming, and blocks in
 * setVisible until the dialog is disposed. Save ignores a blank name. Otherwise saveGroup inserts
 * or updates on its own connection, commits, and only then marks the dialog confirmed. Callers
 * read isConfirmed and getGroup after showDialog returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.Group;
import com.garsazo.robomail.data.IdGenerator;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FormLayout;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;

public class GroupEditDialog extends JDialog {
	
	private Group group;
	private JFrame parent;

	/**
	 * Stays false unless a save commits; Escape, Cancel and closing the window all leave it false.
	 */
	private boolean confirmed;
	
	private JTextField nameField;
	
	private MessageBundle bundle;
	private long groupId;
	
	public GroupEditDialog(JFrame parent, 
			MessageBundle bundle) {
		super(parent, "", true);
		
		JRootPane rootPane = this.getRootPane();
//	    deal with one key press
	    InputMap inputMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	    ActionMap actionMap = rootPane.getActionMap();
	    // Only this constructor binds Escape on the root pane; showDialog also registers Escape on
	    // the form panel, so dialogs from both constructors close on Escape.
	    inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape" );
	    actionMap.put( "escape", new AbstractAction() {				 
			@Override
			public void actionPerformed(ActionEvent ae) {
				confirmed = false;
				dispose ();		
			}  
	    });
		this.parent = parent;
		this.bundle = bundle;
		this.groupId = 0L;
	}
	
	
	public GroupEditDialog(JFrame parent, 
			MessageBundle bundle,
			long groupId) {
		super(parent, "", true);		
		this.parent = parent;
		this.bundle = bundle;
		this.groupId = groupId;
	}
	
	public void showDialog() {
		Connection conn = null;
		try {
			conn = Database.getConnection();
			
			// A groupId of 0 means a new group; that choice decides the title here, the preload
			// below and the insert-or-update branch in saveGroup.
			if (this.groupId == 0) {
				this.setTitle(this.bundle.getString("addressBookFrame.addGroup"));
			} else {
				this.setTitle(this.bundle.getString("addressBookFrame.renameGroup"));
			}
				
			JPanel centerPanel = new JPanel(new FormLayout());
			centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			
			JLabel fullNameLabel = new JLabel(this.bundle.getString("addressBookFrame.groupName"));
			centerPanel.add(fullNameLabel);
			
			nameField = new JTextField(20);
		
			if (this.groupId != 0) {
				Group grp = new Group();
				grp.setId(this.groupId);
				grp.load(conn);
				nameField.setText(grp.getName());
			}
			
			centerPanel.add(nameField);
			
			getContentPane().add(this.buildButtonPanel(), BorderLayout.SOUTH);
			getContentPane().add(centerPanel, BorderLayout.CENTER);

			KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			centerPanel.registerKeyboardAction(cancelListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			centerPanel.registerKeyboardAction(saveListener, enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			this.pack();
			this.setResizable(false);
			this.setLocation(parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2,
					parent.getToolkit().getScreenSize().height / 2 - parent.getHeight() / 2);
			this.setLocationRelativeTo(parent);
			// The dialog is modal, so this call returns only after it is disposed; the read
			// connection stays open until then and is committed afterwards.
			this.setVisible(true);
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(conn);
		}
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	private JPanel buildButtonPanel() {
		JPanel panel = new JPanel();
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		JButton saveButton = new JButton(bundle.getString("button.save"));
		saveButton.setIcon(ImageLoader.loadIcon("images/ok16.png"));
		saveButton.addActionListener(saveListener);
		buttonPanel.add(saveButton);

		JButton cancelButton = new JButton(bundle.getString("button.cancel"));
		cancelButton.setIcon(ImageLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(cancelListener);
		buttonPanel.add(cancelButton);

		panel.add(buttonPanel);
		return panel;
	}
	
	private ActionListener saveListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A blank or all-space name does nothing and leaves the dialog open.
			if (nameField.getText().trim().length() > 0) {
				// The dialog is disposed even when the save fails, in which case confirmed is
				// false.
				saveGroup();
				// saveGroup sets confirmed only once the row has been committed.
				dispose();
			}
		}
	};
	
	private ActionListener cancelListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			confirmed = false;
			dispose();
		}
	};
	
	private void saveGroup() {
		Connection conn = null;
		try {
			conn = Database.getConnection();
			group = new Group();
			
			// New groups get account 1 and an id from the "GROUPING" sequence before the insert.
			if (this.groupId == 0) {
				group.setName(nameField.getText().trim());
				group.setAccountId(1L);
				group.setId(IdGenerator.nextId(conn, "GROUPING"));
				group.insert(conn);
			} else {
				// The existing row is loaded first, so the update changes only the name.
				group.setId(this.groupId);
				group.load(conn);
				group.setName(nameField.getText().trim());
				group.update(conn);
			}
			conn.commit();
			confirmed = true;
		} catch (Exception e) {
			confirmed = false;
			e.printStackTrace();
		} finally {
			closeQuietly(conn);
		}
	}
	
	/**
	 * Close errors are only printed, so they never replace the outcome already reached.
	 */
	private static void closeQuietly(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null until Save has run; after a failed save it may hold a group that was never stored.
	 */
	public Group getGroup() {
		return group;
	}
	
	public void setGroup(Group group) {
		this.group = group;
	}
}
