package com.garsazo.robomail.database;

import com.garsazo.robomail.app.MainLauncher;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps sent addresses per id in files named <id>.txt under the "sent" path. Id 0 is also cached
 * in MainLauncher.history, and the id equal to MainLauncher.startTime in MainLauncher.tasks. Both
 * caches hold trimmed lower-case addresses and stop growing at 100000 entries. At that point
 * shuttingDown or initialized is set and lookups fall back to the file.
 */
public class SentLog {

	public boolean isSent(SentRecord r) {
		boolean foundIt = false;
		
		// The file is searched only once the cache is full, since below the cap every marked
		// address is also in memory. The cache check ignores case, while the file check uses the
		// address as given.
		if (r.getId() == 0) {
			foundIt = MainLauncher.history.contains(r.getEmail().trim().toLowerCase());
			
			if (!foundIt && MainLauncher.shuttingDown) {
				try {
					foundIt = FileUtil.containsLine(new File(AppConfig.getPath("sent"), "0.txt"), r.getEmail());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		} else {	
			// check if previously loaded in memory
			if (MainLauncher.startTime != r.getId()) {
				// If startTime still differs from the id after loading, the result is false.
				SentRecord.loadSentFile(r.getId());
			}
			
			if (MainLauncher.startTime == r.getId()) {
				foundIt = MainLauncher.tasks.contains(r.getEmail().trim().toLowerCase());
				
				if (!foundIt && MainLauncher.initialized) {
					try {
						foundIt = FileUtil.containsLine(new File(AppConfig.getPath("sent"), r.getId()+".txt"), r.getEmail());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			}
		}

		return foundIt;
	}

	/**
	 * The memory check skips file I/O for known addresses. The file is still searched before
	 * appending, so an address is never written twice.
	 */
	public void markSent(SentRecord r) throws DatabaseException {
		// check if email address is already logged as sent
		if (r.getId() == 0) {
			if (MainLauncher.history.contains(r.getEmail().trim().toLowerCase())) {
				return;				
			}
		} else  if (MainLauncher.startTime == r.getId() && MainLauncher.tasks.contains(r.getEmail().trim().toLowerCase())) {
			return;				
		}
		
		try {
			File d = new File(AppConfig.getPath("sent"));

			if (!d.exists()) {
				d.mkdirs();
			}

			File f = new File(d, r.getId() + ".txt");

			if (!f.exists()) {
				f.createNewFile();
			}
			
			if (!FileUtil.containsLine(f, r.getEmail().trim())) {
				FileUtil.appendLine(f, r.getEmail().trim());				
			}

			if (r.getId() == 0 && !MainLauncher.shuttingDown) {
				if (!MainLauncher.history.contains(r.getEmail().trim().toLowerCase())) {
					MainLauncher.history.add(r.getEmail().trim().toLowerCase());
					
					if (MainLauncher.history.size() == 100000) {
						MainLauncher.shuttingDown = true;
					}					
				}
			} else if (MainLauncher.startTime == r.getId() && !MainLauncher.initialized) {
				if (!MainLauncher.tasks.contains(r.getEmail().trim().toLowerCase())) {
					MainLauncher.tasks.add(r.getEmail().trim().toLowerCase());
					
					if (MainLauncher.tasks.size() == 100000) {
						MainLauncher.initialized = true;
					}					
				}
			}
		} catch (IOException e) {
			throw new DatabaseException (e);
		}
	}

	/**
	 * The file, the cache and its flag are reset together so they stay in step.
	 */
	public void clearSent(long id) {
		File d = new File(AppConfig.getPath("sent"));
		File f = new File(d, id + ".txt");
		
		f.delete();
		
		if (id == 0) {
			MainLauncher.shuttingDown = false;
			MainLauncher.history.clear();
		} else if (MainLauncher.startTime == id) {
			MainLauncher.initialized = false;
			MainLauncher.tasks.clear();
		}
	}

	public void removeSent(String email) throws DatabaseException {
		try {
			email = email.trim();
			
			File d = new File(AppConfig.getPath("sent"));
		    ArrayList f1 = new ArrayList();
		    FileUtil.listFilesRecursively(d, f1);

		    for (File f : (ArrayList<File>) f1) {
		    	if (FileUtil.containsLine(f, email)) {
		    		String txt = FileUtil.readTrimmedLines(f);
		    		// Removes only the first occurrence of the address followed by "\r\n" in each
		    		// file.
		    		txt = AppUtils.replaceFirst("\r\n" + txt, "\r\n" + email + "\r\n", "\r\n").substring(2);

		    		FileUtil.writeText(f, txt);		    		
		    	}
		    }
		    
			// the in-memory sets hold lower case addresses
			MainLauncher.history.remove(email.toLowerCase());			
			
			// Once the file falls below the cap the cache holds every address, so the flag is
			// cleared and lookups use the cache alone again.
			if (MainLauncher.shuttingDown && MainLauncher.history.size() < 100000
					&& lineCount(new File(d, "0.txt")) < 100000) {
				MainLauncher.shuttingDown = false;
			}
			
			MainLauncher.tasks.remove(email.toLowerCase());			
			
			if (MainLauncher.initialized && MainLauncher.tasks.size() < 100000
					&& lineCount(new File(d, MainLauncher.startTime + ".txt")) < 100000) {
				MainLauncher.initialized = false;
			}

		} catch (IOException e) {
			throw new DatabaseException(e);
		}
	}

	private static int lineCount(File f) throws IOException {
		if (!f.exists()) {
			return 0;
		}
		String txt = FileUtil.readTrimmedLines(f);
		return txt.isEmpty() ? 0 : txt.split("\r\n").length;
	}
}
