/*
 * Clear-log handler for LogViewerDialog. After the user confirms, it loads the outgoing message
 * record for recordId and zeroes its sent and created times. It then empties the sent log file,
 * deletes the viewed log file, blanks the text area and reloads the main table. Any I/O, SQL or
 * database error is only printed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;

/**
 * Event handler for clear log button.
 */
class ClearLogListener implements ActionListener
{
	final LogViewerDialog outer;

	ClearLogListener(LogViewerDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ConfirmDialog cd = new ConfirmDialog(outer.parentFrame,
			outer.messages, outer.messages.getString2("ccFrame.clearLog"),
			outer.messages.getString2("ccFrame.confirmation"));

		int ans = cd.showDialog();

		// Only answer 0 goes ahead; any other return value leaves the record and files as they
		// are.
		if (ans == 0)
		{
			try
			{
				Connection connection = DatabaseConnector.openDefaultConnection();

				// The finally block closes the connection even when load or update throws; the
				// exception then reaches the catches below.
				try
				{
					OutgoingMessage rec = new OutgoingMessage();
					rec.setId(outer.recordId);
					rec.load(connection);

					// zero timestamps
					rec.setSentTime(0);
					rec.setCreatedTime(0);
					rec.update(connection);
				}
				finally
				{
					connection.close();
				}

				// The sent log is named after the record id (record 42 gives 42.txt under the sent
				// path); delete then createNewFile leaves it empty.
				File sentLog = new File(AppConfig.getPath("sent"), outer.recordId + ".txt");
				sentLog.delete();
				sentLog.createNewFile();
				outer.logFile.delete();
				outer.logArea.setText("");

				((MainFrame) outer.parentFrame).reloadTable();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
			catch (DatabaseException e1)
			{
				e1.printStackTrace();
			}
		}
	}
}
