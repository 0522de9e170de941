package com.garsazo.robomail.util;

import au.com.bytecode.opencsv.CSVParser;
import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * <p><strong>CsvTable</strong> class provides a quick and easy way to load
 * Comma Separated Values files quickly and easily.</p>
 *
 */
public class CsvTable {

	private File file;
	private boolean hasHeader;
	private ArrayList header;
	private ArrayList rows;

	/**
	 * Set the comma separated values file to read into memory
	 *
	 * @param inputFile Input file containing all comma separated values to load
	 */
	public CsvTable (File inputFile) {
		this.file = inputFile;
	}

	/**
	 * Indicates whether the comma separated values file to read contains a
	 * header row which should be used as the names of fields
	 *
	 * @param hasHead If <code>true</code> the table will reference the first
	 * row as the header, otherwise the first row will be treated as a data row
	 */
	public void setHasHeader (boolean hasHead) {
		this.hasHeader = hasHead;
	}

	/**
	 * Perform a read into memory of all records from the file specified
	 */
	public void read() {

		try {
			// UTF-8 BOM
			String BOM_MARK = "\uFEFF";

			header = new ArrayList();
			rows	= new ArrayList();

			// Open the CSV file
			FileInputStream csvFis = new FileInputStream(file);
			InputStreamReader csvInputStreamReader = null;
			CSVReader csvReader = null;
			try {

			String charSet = CharsetDetector.detectCharset(file);

			csvInputStreamReader = new InputStreamReader(csvFis, charSet);
			csvReader = new CSVReader(csvInputStreamReader, ',', CSVParser.DEFAULT_QUOTE_CHARACTER, 0);

			// Read one line at a time
			String[] inRecord;

			int lineNum = 0;

			while ((inRecord = csvReader.readNext()) != null) {
				ArrayList row = new ArrayList();
				for (int i = 0; i < inRecord.length; i++) {
					// Strip non-rendered BOM marker text with UTF-8 encoding from beginning of file
					if (lineNum == 0 && i == 0 && inRecord[0].startsWith(BOM_MARK)) {
						inRecord[0] = inRecord[0].replace("\uFEFF", "");
					}
					// Treat the header row as field names if user set this option
					if (lineNum == 0 && hasHeader) {
						header.add(inRecord[i]);
						// Treat all other fields as plain data rows
					} else {
						row.add(inRecord[i]);
					}
				}
				// Add the row only if it is not the header
				if (!(lineNum == 0 && hasHeader)) {
					rows.add(row);
				}
				lineNum++;
			}

			} finally {
			// Close file descriptors associated with file reading operation
			csvFis.close();
			if (csvInputStreamReader != null) csvInputStreamReader.close();
			if (csvReader != null) csvReader.close();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Return the number of data rows contained in the comma separated values
	 * file
	 *
	 * @return The number of records available
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Returns the header field names.
	 * @return The header row values
	 */
	public ArrayList getHeader() {
		return header;
	}

	/**
	 * Returns the data rows.
	 * @return The data rows, each a list of field values
	 */
	public ArrayList getRows() {
		return rows;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
