/*
 * Imports contacts from one input file into the recipient store, doing all its work in the
 * constructor and using the shared EmailImportData for both input and output. Spreadsheet rows are
 * first searched for a header row, CSV headers are checked position by position, and plain text is
 * read as one email per line. Each accepted row becomes a Recipient tied to state.window.getId().
 * In interactive mode it is first checked for a valid email, then upserted on a single connection
 * that is committed once after the loop. Progress, the log text and the ioError/failed flags are
 * written back into state, and the log is appended to state.logFile on both the normal and the
 * exception path.
 */
package com.garsazo.robomail.app;

import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.FileUtil;

class ContactImportTask {
	/**
	 * Carries the parsed rows, mode flags and column list in, and carries progress, log text and
	 * the ioError/failed flags back out to the caller.
	 */
	final EmailImportData state;
	private boolean busy;

	ContactImportTask(EmailImportData state) {
        this.state = state;
        this.busy = false;
        
        // One validator instance serves all three branches, but only when state.interactive is
        // set.
        EmailValidator emailValidator = EmailValidator.getInstance();
        
        try {
        	SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	state.log.append("[" + dateFormat.format(new Date()) +"]" + " Import file : " + state.file.getAbsolutePath() + "\r\n");
        	
        	// Counts every row or line handled, including skipped and blank ones, so the caller
        	// can compare it against the input size.
        	state.progress = 0;
        	
        	// Only one branch runs, tested in this order: spreadsheet, then csv, then text; if no
        	// flag is set, only the log is written.
        	if (state.spreadsheet) {
	        	// start ends as the index of the header row, or as the row count if none is found;
	        	// headers becomes 1 once a header is found.
	        	int start = 0;
	        	int headers = 0;
	        	
	        	// locate the header row
	        	for (Iterator csvRows = state.spreadsheetRows.iterator(); csvRows.hasNext();) {
	        		ArrayList row = (ArrayList) csvRows.next();
	        		int cols = 0;
	        		// A row is the header only if its cells match every COLUMN_NAMES entry in
	        		// order, ignoring case and surrounding spaces. Example: with 25 names and a
	        		// 24-cell row, cols reaches at most 24, so the row is not a header.
	        		for (int i = 0; i < state.COLUMN_NAMES.length; i++) {
	        			if (i >= row.size()) {
	        				break;
	        			}
	        			String colValue = (String) row.get(i);
	        			String colName = state.COLUMN_NAMES[i];
	        			if (colName.trim().equalsIgnoreCase(colValue.trim())) {
	        				cols++;
	        			} else {
	        				break;
	        			}
	        		}
	        		if (cols == state.COLUMN_NAMES.length) {
	        			headers = 1;
	        			break;
	        		}
	        		// start grows only for non-header rows, so after a break it holds the header's
	        		// own index.
	        		start++;
	        	}
	        	
	        	// With no header the branch stops here, but the log is still written to the log
	        	// file further down.
	        	if (headers == 0){
	        		state.log.append("Header row cannot be found." + "\r\n");
	        		state.log.append("\tFile parsing cannot be further processed." + "\r\n");
	        		state.ioError = true;
	        		state.failed = true;
	        	}
	        	
	        	if (!state.failed) {
	        		int recordInserted = 0;
	        		int recordSkipped = 0;
	        		
	        		Connection con = DatabaseConnector.openDefaultConnection();
	        		try {
	        		Recipient recipient = new Recipient();
					// Data begins on the row after the header, so any rows above it are ignored; a
					// header at index 2 means data starts at index 3.
					for (int i = start + 1; i < state.spreadsheetRows.size(); i++) {
						ArrayList row = (ArrayList) state.spreadsheetRows.get(i);
						
						// A fresh Recipient for each row keeps values from the previous row from
						// carrying over.
						recipient = new Recipient();
						recipient.setContactId(state.window.getId());
		        		
						int rowSize = row.size();
	        			for (int j = 0; j < rowSize; j++) {
	        				// Cells beyond COLUMN_NAMES are ignored; a shorter row leaves the
	        				// later fields unset.
	        				if (j >= state.COLUMN_NAMES.length) {
	        					break; // too many columns
	        				}
	        				// Values are trimmed and stripped of Unicode category C characters
	        				// (control, format and similar); the CSV branch does neither.
	        				String colValue = ((String) row.get(j)).trim().replaceAll("\\p{C}", ""); // replace control characters
	        				String colName = state.COLUMN_NAMES[j];
	        				// Fields are picked by the exact, case-sensitive name in COLUMN_NAMES
	        				// at that position, not by the file's header text; a name with no
	        				// match here sets nothing.
	        				if (colName.equals("Salutation")) {
	        					recipient.setSalutation(colValue);
	        				} else if (colName.equals("Firstname")) {
	        					recipient.setFirstName(colValue);
	        				} else if (colName.equals("Middlename")) {
	        					recipient.setMiddleName(colValue);
	        				} else if (colName.equals("Lastname")) {
	        					recipient.setLastName(colValue);
	        				} else if (colName.equals("Job Title")) {
	        					recipient.setJobTitle(colValue);
	        				} else if (colName.equals("Organization")) {
	        					recipient.setOrganization(colValue);
	        				} else if (colName.equals("Phone")) {
	        					recipient.setPhone(colValue);
	        				} else if (colName.equals("Fax")) {
	        					recipient.setFax(colValue);
	        				} else if (colName.equals("Email")) {
	        					recipient.setEmail(colValue); // email
	        				} else if (colName.equals("Website")) {
	        					recipient.setWebsite(colValue);
	        				} else if (colName.equals("Address Line1")) {
	        					recipient.setAddressLine1(colValue);
	        				} else if (colName.equals("Address Line2")) {
	        					recipient.setAddressLine2(colValue);
	        				} else if (colName.equals("City")) {
	        					recipient.setCity(colValue);
	        				} else if (colName.equals("Province")) {
	        					recipient.setProvince(colValue);
	        				} else if (colName.equals("Country")) {
	        					recipient.setCountry(colValue);
	        				} else if (colName.equals("Extra1")) {
	        					recipient.setExtra1(colValue);
	        				} else if (colName.equals("Extra2")) {
	        					recipient.setExtra2(colValue);
	        				} else if (colName.equals("Extra3")) {
	        					recipient.setExtra3(colValue);
	        				} else if (colName.equals("Extra4")) {
	        					recipient.setExtra4(colValue);
	        				} else if (colName.equals("Extra5")) {
	        					recipient.setExtra5(colValue);
	        				} else if (colName.equals("Extra6")) {
	        					recipient.setExtra6(colValue);
	        				} else if (colName.equals("Extra7")) {
	        					recipient.setExtra7(colValue);
	        				} else if (colName.equals("Extra8")) {
	        					recipient.setExtra8(colValue);
	        				} else if (colName.equals("Extra9")) {
	        					recipient.setExtra9(colValue);
	        				} else if (colName.equals("Extra10")) {
	        					recipient.setExtra10(colValue);
	        				}
	        			}
	        			
	        			boolean insert = true;
	        			// Outside interactive mode every row is stored whatever its email holds.
	        			if (state.interactive) {
	        				// check if email is valid
	        				if (!AppUtils.isValidEmail(emailValidator, recipient.getEmail())) {
	        					insert = false;
	        					recordSkipped++;
	        				}
	        			}
	        			
	        			if (insert) {
	        				// This branch upserts each accepted row directly, without the exists()
	        				// check used by the CSV and text branches.
	        				recipient.upsert(con);
	        				recordInserted++;
	        			}
	        			
						state.progress++;
					}
					// The commit runs only after every row is handled; an exception in any row
					// skips it and ends in the outer catch.
					con.commit();
	        		} finally {
					con.close();
	        		}
					
					state.log.append("***" + recordInserted + " records imported and " + recordSkipped + " records skipped. Import Finished***");
					state.log.append("\r\n\r\n");
	        	}
        	} else if (state.csv) {
        			// Each expected name is compared with the file's header at the same position,
        			// ignoring case and trimming only the file side. A missing header is logged as
        			// a mismatch against an empty string. The loop keeps going so every mismatch
        			// is logged, and headers beyond COLUMN_NAMES are not checked.
        			for (int i = 0; i < state.COLUMN_NAMES.length; i++) {
        				if (i >= state.columnNames.size()) {
        					state.log.append("Mismatch column headers : \"" + state.COLUMN_NAMES[i] + "\" against \"" + "" + "\"\r\n");
            				state.log.append("\tFile parsing cannot be further processed." + "\r\n");
                			state.ioError = true;
                			state.failed = true;
        				} else {
    					String colValue = (String) state.columnNames.get(i);
        				if (!state.COLUMN_NAMES[i].equalsIgnoreCase(colValue.trim())) {
            				state.log.append("Mismatch column headers : \"" + state.COLUMN_NAMES[i] + "\" against \"" + colValue + "\"\r\n");
            				state.log.append("\tFile parsing cannot be further processed." + "\r\n");
                			state.ioError = true;
                			state.failed = true;
            			}
        				}
        			}
        		
        		if (!state.failed) {
	        		int recordInserted = 0;
	        		int recordSkipped = 0;
	        		
	        		Connection con = DatabaseConnector.openDefaultConnection();
	        		try {
	        		Recipient recipient = new Recipient();
					for (Iterator csvRows = state.rows.iterator(); csvRows.hasNext();) {
						ArrayList row = (ArrayList) csvRows.next();
						recipient = new Recipient();
						recipient.setContactId(state.window.getId());
		        		
	        			// Missing cells become empty strings and extra cells are ignored; values
	        			// are used as read, with no trimming.
	        			for (int i = 0; i < state.COLUMN_NAMES.length; i++) {
	        				String colValue = "";
	        				if (i < row.size()) {
	        					colValue = (String) row.get(i);
	        				}
	        				String colName = state.COLUMN_NAMES[i];
	        				if (colName.equals("Salutation")) {
	        					recipient.setSalutation(colValue);
	        				} else if (colName.equals("Firstname")) {
	        					recipient.setFirstName(colValue);
	        				} else if (colName.equals("Middlename")) {
	        					recipient.setMiddleName(colValue);
	        				} else if (colName.equals("Lastname")) {
	        					recipient.setLastName(colValue);
	        				} else if (colName.equals("Job Title")) {
	        					recipient.setJobTitle(colValue);
	        				} else if (colName.equals("Organization")) {
	        					recipient.setOrganization(colValue);
	        				} else if (colName.equals("Phone")) {
	        					recipient.setPhone(colValue);
	        				} else if (colName.equals("Fax")) {
	        					recipient.setFax(colValue);
	        				} else if (colName.equals("Email")) {
	        					recipient.setEmail(colValue); // email
	        				} else if (colName.equals("Website")) {
	        					recipient.setWebsite(colValue);
	        				} else if (colName.equals("Address Line1")) {
	        					recipient.setAddressLine1(colValue);
	        				} else if (colName.equals("Address Line2")) {
	        					recipient.setAddressLine2(colValue);
	        				} else if (colName.equals("City")) {
	        					recipient.setCity(colValue);
	        				} else if (colName.equals("Province")) {
	        					recipient.setProvince(colValue);
	        				} else if (colName.equals("Country")) {
	        					recipient.setCountry(colValue);
	        				} else if (colName.equals("Extra1")) {
	        					recipient.setExtra1(colValue);
	        				} else if (colName.equals("Extra2")) {
	        					recipient.setExtra2(colValue);
	        				} else if (colName.equals("Extra3")) {
	        					recipient.setExtra3(colValue);
	        				} else if (colName.equals("Extra4")) {
	        					recipient.setExtra4(colValue);
	        				} else if (colName.equals("Extra5")) {
	        					recipient.setExtra5(colValue);
	        				} else if (colName.equals("Extra6")) {
	        					recipient.setExtra6(colValue);
	        				} else if (colName.equals("Extra7")) {
	        					recipient.setExtra7(colValue);
	        				} else if (colName.equals("Extra8")) {
	        					recipient.setExtra8(colValue);
	        				} else if (colName.equals("Extra9")) {
	        					recipient.setExtra9(colValue);
	        				} else if (colName.equals("Extra10")) {
	        					recipient.setExtra10(colValue);
	        				}
	        			}
	        			
	        			boolean insert = true;
	        			if (state.interactive) {
	        				// check if email is valid
	        				if (!AppUtils.isValidEmail(emailValidator, recipient.getEmail())) {
	        					insert = false;
	        					recordSkipped++;
	        				}
	        			}
	        			
	        			// Rows for which exists() is true are left out but counted in neither
	        			// recordInserted nor recordSkipped, so the two totals can sum to less than
	        			// the row count.
	        			if (insert && !recipient.exists()) {
	        				recipient.upsert(con);
	        				recordInserted++;
	        			}
	        			
	        			state.progress++;
					}
					con.commit();
	        		} finally {
					con.close();
	        		}
					
					state.log.append("***" + recordInserted + " records imported and " + recordSkipped + " records skipped. Import Finished***");
					state.log.append("\r\n\r\n");
        		}
        	} else if (state.text) {
        		Recipient recipient = new Recipient();
        		int recordInserted = 0;
        		int recordSkipped = 0;
        		
        		Connection con = DatabaseConnector.openDefaultConnection();
        		try {
        		// The lines come from the string held in state.filePath, split on "\n" only; lines
        		// are not trimmed before they are stored as emails.
        		String tokens[] = state.filePath.split("\n");
        		for (int i = 0; i < tokens.length; i++) {
        			String colValue = tokens[i];
        			// Blank or whitespace-only lines make no recipient, yet progress still counts
        			// them below.
        			if (colValue.trim().length() > 0) { // not empty row
        				recipient = new Recipient();
        				recipient.setContactId(state.window.getId());
        				recipient.setEmail(colValue);
        				
        				boolean insert = true;
    	    			if (state.interactive) {
    	    				// check if email is valid
    	    				if (!AppUtils.isValidEmail(emailValidator, recipient.getEmail())) {
    	    					insert = false;
    	    					recordSkipped++;
    	    				}
    	    			}
    	    			
    	    			if (insert && !recipient.exists()) {
    	    				recipient.upsert(con);
    	    				recordInserted++;
    	    			}
        			}
        			state.progress++;
        		}
        		state.log.append("***" + recordInserted + " records imported and " + recordSkipped + " records skipped. Import Finished***");
				state.log.append("\r\n\r\n");
        		
        		state.ioError = true;
        		con.commit();
        		} finally {
				con.close();
        		}
        		
        	}
        	// createNewFile has no effect if the file exists, and the log is appended, so
        	// successive imports build up in the same file.
        	state.logFile.createNewFile();
        	FileUtil.appendLine(state.logFile, state.log.toString());
        	// Set on success as well, so ioError alone marks only that the import ended; failed
        	// tells whether it went wrong.
        	state.ioError = true;
		} catch (Exception e) {
			// Any exception from any branch, including database errors, ends here; its text is
			// added to the log and written to the log file.
			e.printStackTrace();
			state.log.append(e + "\r\n");
			// A failure to write the log is only printed, so the flags below are still set.
			try {
				state.logFile.createNewFile();
				FileUtil.appendLine(state.logFile, state.log.toString());
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// ioError ends the import for the dialog, and failed makes it show the failure.
			state.failed = true;
			state.ioError = true;
		}
	}
}
