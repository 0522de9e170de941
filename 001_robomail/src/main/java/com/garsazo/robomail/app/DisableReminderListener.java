/*
 * Handles the reminder dialog's "don't remind" button: it stores DISABLE_UPDATE_REMINDER as "true"
 * in the configuration and then disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

class DisableReminderListener implements ActionListener {
	
	final UpdateReminderDialog dialog;
	
	DisableReminderListener(UpdateReminderDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
	    
		    Connection connection = DatabaseConnector.openDefaultConnection();
		    
		    AppConfig config = new AppConfig();
		    
		    config.setKeyName("DISABLE_UPDATE_REMINDER");
		    config.setKeyValue("true");
		    
		    // finally closes the connection even when store throws.
		    try {
		    	config.store(connection);
		    } finally {
		    	connection.close();
		    }
		    
		} catch (DatabaseException ex) {}
		catch (SQLException ex) {}
        
		// Database errors are discarded, so the dialog closes whether or not the setting was
		// saved.
		this.dialog.dispose();
	}
}
