/*
 * Builds the modal update-reminder dialog: an icon on the left, the title and message in an HTML
 * label, and three buttons for updating now, reminding later and never reminding. Each button gets
 * its own listener that holds this dialog. The first two call dismissReminder, which stores
 * today's date under LAST_UPDATE_REMINDER_DATE and disposes the dialog. The third stores
 * DISABLE_UPDATE_REMINDER instead. The constructor only builds and positions the dialog; the
 * caller makes it visible.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class UpdateReminderDialog extends JDialog {
	
	public UpdateReminderDialog(JFrame parentFrame, Messages messages) {
		
		super(parentFrame, "", true);
		
		this.setTitle(messages.getString("updateFrame.title"));
		
		JPanel centralPanel = new JPanel();
		centralPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		JLabel labelIcon = new JLabel(
	    		IconLoader.loadIcon("images/icon_96x96.png"));
		centralPanel.add(labelIcon);
		
		this.getContentPane().add(centralPanel, BorderLayout.WEST);
		
		// The fixed body width makes the HTML label wrap the message at about 230 pixels instead
		// of stretching it into one long line.
		String message = "<html><body" 
		                + " style='width: 230px;'><b>"
				        + messages.getString("updateFrame.title")
                        + "</b><br><br>"
				        + messages.getString("updateFrame.mesg")
						+ "<br><br>"
						+ "</body></html>";
		
        JLabel label2 = new JLabel(message);
        label2.setBorder(new EmptyBorder(5, 10, 5, 10));

        // The size 12 is passed through scaleForDisplay; a null family name gives Java's logical
        // "Default" font.
        label2.setFont(new Font(
                null, Font.PLAIN, AppUtils.scaleForDisplay(12)));
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(true);
        mainPanel.add(label2);
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		JButton updateNowButton = new JButton(messages.getString("menu.update"));
        updateNowButton.setIcon(IconLoader.loadIcon("images/up16.png"));
        updateNowButton.addActionListener(new UpdateNowListener(this, parentFrame));
        
        String remindLater = messages.getString("updateFrame.remindLater");
        
        JButton remindLaterButton = new JButton(remindLater);
        remindLaterButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        remindLaterButton.addActionListener(new RemindLaterListener(this));
        
        String disableUpdate = messages.getString("updateFrame.dontRemind");
        
        JButton disableReminderButton = new JButton(disableUpdate);
        disableReminderButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        disableReminderButton.addActionListener(new DisableReminderListener(this));
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(5, 5, 10, 5));
        buttonPanel.add(updateNowButton);
        buttonPanel.add(remindLaterButton);
        buttonPanel.add(disableReminderButton);
        
        // The close box does nothing by default, which leaves window closing to
        // WindowCloseListener2.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloseListener2(this));
        
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack runs before setLocationRelativeTo, so the final size is known when the dialog is
        // centred over the parent.
        this.pack();
        
        this.setLocationRelativeTo(parentFrame);
	}
	
	/**
	 * Stores today's date as eight digits, year then month then day with no separators, then
	 * disposes the dialog.
	 */
	final void dismissReminder() {
        
		// Try-with-resources closes the connection. Database errors are discarded, so the dialog
		// is disposed even if the date was not saved.
		try (Connection connection = DatabaseConnector.openDefaultConnection()) {
		    
		    
		    AppConfig config = new AppConfig();
		    
		    config.setKeyName("LAST_UPDATE_REMINDER_DATE");
		    config.setKeyValue(LocalDate
		            .now()
		            .format(DateTimeFormatter
		                    .ofPattern("yyyyMMdd")));
		    
		    config.store(connection);
		    
		    
		} catch (DatabaseException ex) {}
		catch (SQLException ex) {}
        
		this.dispose();
	}
}
