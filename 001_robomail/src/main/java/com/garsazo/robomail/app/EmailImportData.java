package com.garsazo.robomail.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.CsvTable;
import com.garsazo.robomail.util.FileUtil;

/**
 * Email import data.
 *
 */
public class EmailImportData {
	/**
	 * Number of entries to import.
	 */
	private int count;
	
	/**
	 * Import progress.
	 */
	int progress;
	
	/**
	 * I/O error flag.
	 */
	boolean ioError;
	
	/**
	 * Import cancellation.
	 */
	boolean cancelled;
	
	/**
	 * Import failure.
	 */
	boolean failed;
	
	/**
	 * Interactive mode.
	 */
	boolean interactive;
	
	/**
	 * Reference to the message group.
	 */
	MessageGroup window;
	
	/**
	 * Text file content, one entry per line.
	 */
	String filePath;
	
	/**
	 * Import file.
	 */
	File file;
	
	/**
	 * Column names.
	 */
	ArrayList columnNames;
	
	/**
	 * Rows.
	 */
	ArrayList rows;
	
	/**
	 * Pending imported data.
	 */
	private ArrayList pending;
	
	/**
	 * Import log file buffer.
	 */
	StringBuffer log;
	
	/**
	 * Log file.
	 */
	File logFile;
	
	/**
	 * Spreadsheet format flag.
	 */
	boolean spreadsheet = false;
	
	/**
	 * CSV format flag.
	 */
	boolean csv = false;
	
	/**
	 * Text format flag.
	 */
	boolean text = false;
	
	/**
	 * Spreadsheet rows.
	 */
	ArrayList spreadsheetRows = new ArrayList();

	/**
	 * Column headings.
	 */
	static String[] COLUMN_NAMES = { "Salutation", "Firstname", "Middlename",
			"Lastname", "Job Title", "Organization", "Phone", "Fax", "Email",
			"Website", "Address Line1", "Address Line2", "City", "Province",
			"Country", "Extra1", "Extra2", "Extra3", "Extra4", "Extra5",
			"Extra6", "Extra7", "Extra8", "Extra9", "Extra10" };


	/**
	 * Constructor.
	 * @param window Reference to message group.
	 * @param file Reference to input file handle.
	 * @param interactive User interactivity mode.
	 */
	public EmailImportData(MessageGroup window,
			File file, boolean interactive) {

		// One format flag is set per file, chosen by extension; any other extension leaves all
		// three false and count at 0.
		this.interactive = interactive;
		progress = 0;
		ioError = false;
		cancelled = false;
		failed = false;
		pending = new ArrayList();
		log = new StringBuffer();
		this.file = file;
		this.window = window;
		// Every instance points at the same importPayee.txt under the log folder.
		logFile = new File(AppConfig.getPath("log") + File.separator
				+ "importPayee.txt");

		try {
			// This test is case-sensitive, while csv and txt ignore case; only the first sheet is
			// read, and a heading row is kept as data.
			if (this.file.getName().endsWith(".xls")) {
				spreadsheet = true;
				FileInputStream input = new FileInputStream(this.file);
				HSSFWorkbook workbook = null;
				try {
				workbook = new HSSFWorkbook(input);
				HSSFSheet sheet = workbook.getSheetAt(0);
				Iterator rowIterator = sheet.iterator();
				while (rowIterator.hasNext()) {
					Row row = (Row) rowIterator.next();
					ArrayList cellList = new ArrayList();
					String blankRow = "";
					// getLastCellNum is one past the last cell index, or -1 for a row with no
					// cells, so such rows give empty lists and are dropped.
					for (int i = 0; i < row.getLastCellNum(); i++) {

						// Gaps become blank cells so positions stay aligned: cells in A and C only
						// give ["a", "", "c"].
						Cell cell = row.getCell(i,
								MissingCellPolicy.CREATE_NULL_AS_BLANK);
						// Forcing string type lets getStringCellValue be used on numeric and other
						// cells as well.
						cell.setCellType(CellType.STRING);
						cellList.add(cell.getStringCellValue());
						blankRow += cell.getStringCellValue().trim();
					}
					// A row is kept only if some cell holds non-whitespace text.
					if (blankRow.trim().length() > 0) {
						spreadsheetRows.add(cellList);
					}
				}
				} finally {
					if (workbook != null) {
						workbook.close();
					}
					input.close();
				}
				// count leaves out dropped blank rows; the return skips the csv and text branches.
				count = spreadsheetRows.size();
				return;
			} else if (this.file.getName().endsWith(".xlsx")) {
				spreadsheet = true;
				FileInputStream input = new FileInputStream(this.file);
				XSSFWorkbook workbook = new XSSFWorkbook(input);
				XSSFSheet sheet = workbook.getSheetAt(0);
				Iterator rowIterator = sheet.iterator();
				while (rowIterator.hasNext()) {
					Row row = (Row) rowIterator.next();
					ArrayList cellList = new ArrayList();
					String blankRow = "";
					for (int i = 0; i < row.getLastCellNum(); i++) {

						Cell cell = row.getCell(i,
								MissingCellPolicy.CREATE_NULL_AS_BLANK);
						cell.setCellType(CellType.STRING);
						cellList.add(cell.getStringCellValue());
						blankRow += cell.getStringCellValue().trim();
					}
					if (blankRow.trim().length() > 0) {
						spreadsheetRows.add(cellList);
					}
				}
				workbook.close();
				input.close();
				count = spreadsheetRows.size();
				return;
			} else if (AppUtils.getFileExtension(file).equalsIgnoreCase("csv")) {
				csv = true;
				CsvTable table = new CsvTable(file);
				table.setHasHeader(true);
				table.read();
				columnNames = table.getHeader();
				rows = table.getRows();
				count = table.getRowCount();
			} else if (AppUtils.getFileExtension(file).equalsIgnoreCase("txt")) {
				text = true;
				// Semicolons, spaces and commas all become line breaks: "a; b c,d" turns into
				// "a\nb\nc\nd".
				String content = FileUtil.readText(file).replaceAll(";", ",")
						.replaceAll(", ", ",").replaceAll(" ", "\n")
						.replaceAll(",", "\n");
				this.filePath = content;
				// split drops trailing empty strings but keeps inner ones, so "a\n\nb" counts 3
				// and "a\n\n" counts 1.
				count = content.split("\n").length;
			}

		} catch (IOException ie) {
			// count stays 0 here, since every branch sets it only after a successful read.
			ie.printStackTrace();
			ioError = true;
			failed = true;
		}

	}

	/**
	 * Start email address import.
	 */
	public void startImport() {
		// Each call starts a new task on this same instance.
		new ImportTask(this).start();
	}

	/**
	 * Get the number of entries to import.
	 * 
	 * @return The entry count.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Get import progress.
	 * 
	 * @return The progress.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Cancel import.
	 */
	public void cancel() {
		// Only sets a flag; nothing here interrupts a running task.
		cancelled = true;
	}

	/**
	 * Return I/O error status.
	 * 
	 * @return The I/O error status.
	 */
	public boolean isIoError() {
		return ioError;
	}

	/**
	 * Return import failure status.
	 * 
	 * @return <b>true</b> if import failed.
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * Get the log file.
	 * 
	 * @return The log file.
	 */
	public File getLogFile() {
		return logFile;
	}

}
