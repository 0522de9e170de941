/*
 * Static helpers for copying, moving, listing, reading, appending to and deleting files and
 * directory trees. copyRecursively builds on copyFile, deleteContents builds on deleteRecursively,
 * and the move helpers delegate to Commons IO FileUtils. The read, write and copy helpers throw
 * IOException, while appendLine, appendLineToFile and the move helpers print the stack trace and
 * return.
 */
package com.garsazo.robomail.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * Keeps everything up to the character after the first colon, so C:\data\x gives C:\. A path
	 * with no colon keeps only its first character, and a path ending at its colon, such as C:,
	 * makes substring throw.
	 */
	public static File getDriveRoot(String path) {
		File root = null;
	
		int colonIndex = path.indexOf(":");
		
		root = new File(path.substring(0, colonIndex + 2));	
		
		return root;
	}
	
	
	/**
	 * mkdir creates a single level, so the top destination's parent must already exist. Deeper
	 * levels exist because each directory is made before its entries are copied into it under the
	 * same names.
	 */
	public static void copyRecursively(File source, File destin) throws IOException {
		if(source.isDirectory()) {
			if (!destin.exists()) {
				destin.mkdir();
			}
			
			String[] contents = source.list();
			for(int i = 0; i < contents.length; i++) {
				copyRecursively(new File(source, contents[i]), new File(destin, contents[i]));
			}
		} else {
			copyFile(source, destin);
		}
	}
	
	
	/**
	 * Overwrites the file with UTF-8 bytes, and rethrows FileNotFoundException as a plain
	 * IOException that carries only its message.
	 */
	public static void writeText(File file, String string) throws IOException {
	    try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(string.getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			throw new IOException(e.getMessage());
		}
	}
	

	/**
	 * Seeks to the current length so the text and CRLF are appended in UTF-8; failures are
	 * printed, not thrown.
	 */
	public static void appendLine(File file, String content) {
		RandomAccessFile writer;
		try {
			writer = new RandomAccessFile(file, "rw");
			writer.seek(writer.length());
			writer.write((content + "\r\n").getBytes("UTF-8"));
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * writeBytes keeps only the low eight bits of each char, so only Latin-1 text is written
	 * unchanged.
	 */
	public static void appendLineToFile(File file, String content) {
		RandomAccessFile writer;
		try {
			writer = new RandomAccessFile(file, "rw");
			writer.seek(writer.length());
			writer.writeBytes(content + "\r\n");
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}		
	
	
	
	/**
	 * The copy is skipped when both files have the same absolute path, because opening the output
	 * would truncate the input first. transferTo may move fewer bytes than asked, so the loop runs
	 * until the whole size is sent.
	 */
	public static void copyFile(File in, File out) throws IOException {
		if (!in.getAbsolutePath().equals(out.getAbsolutePath())) {
		    FileInputStream fis  = new FileInputStream(in);
		    try {
		        FileOutputStream fos = new FileOutputStream(out);
		        try {
		            FileChannel fcin =  fis.getChannel();
		            FileChannel fcout = fos.getChannel();
		            
		            long size = fcin.size();
		            long position = 0;
		            while (position < size) {
		                position += fcin.transferTo(position, size - position, fcout);
		            }
		            fcin.close();
		            fcout.close();
		        } finally {
		            fos.close();
		        }
		    } finally {
		        fis.close();
		    }
		}
	}
	
    /**
     * Adds only direct children, and skips any whose path contains .appledouble in any case. A
     * plain file, or a directory whose list fails, adds nothing.
     */
    public static void listFiles(File f, ArrayList fileList) { 
        if(f.isDirectory()) {
        	String[] contents = f.list();

        	if(contents != null) {
        		for(int i = 0; i < contents.length; i++) {
            		File f2 = new File(f, contents[i]);
            		if(f2.getAbsolutePath().toLowerCase().indexOf(".appledouble") < 0) {
            			fileList.add(f2);
            		}
            	}
        	}
        	return;
        }
    }

    /**
     * Adds files at every depth but no directories. Directories whose path contains .appledouble
     * are not entered, while files are added whatever their names.
     */
    public static void listFilesRecursively(File f, ArrayList fileList) { 
        if(f.isDirectory()) {
        	String[] contents = f.list();
        	if(contents != null) {
	        	for(int i = 0; i < contents.length; i++) {
	        		File f2 = new File(f, contents[i]);
	        		if(f2.isFile()) {
	        			fileList.add(f2);
	        		} else if(f2.isDirectory()) {
	        			if(f2.getAbsolutePath().toLowerCase().indexOf(".appledouble") < 0) {
	        				listFilesRecursively(f2, fileList);
	        			}
	        		}
	        	}
        	}
        	return;
        }
    }	
	
	/**
	 * The buffer is sized from file.length(), and readFully must fill it exactly or it throws
	 * EOFException; the bytes are then decoded as UTF-8.
	 */
	public static String readText(File file) throws IOException {
		byte[] buffer = new byte[(int) file.length()];
		InputStream ios = null;

		ios = new FileInputStream(file);
		DataInputStream dataIs = new DataInputStream(ios);

		try {
			dataIs.readFully(buffer);
		} finally {
			dataIs.close();
			ios.close();
		}

		return new String(buffer, "UTF-8");
	}
	
	
	/**
	 * Compares whole lines ignoring case and stops at the first match; FileReader uses the
	 * platform default charset.
	 */
	public static boolean containsLine(File file, String wantedLine) throws IOException {
		boolean hasLine = false;

	    BufferedReader reader = new BufferedReader( new FileReader(file));
        String line  = new String();
        
        try {
    	while( ( line = reader.readLine() ) != null ) {
    		if(line.toLowerCase().equalsIgnoreCase(wantedLine.toLowerCase())) {
    			hasLine = true;
    			break;
    		}
    	}	
        } finally {
    	reader.close();
        }
    	
    	return hasLine;
    }
	
	
	/**
	 * Every line is trimmed and ended with CRLF, so an empty file yields an empty string.
	 */
	public static String readTrimmedLines(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));

		StringBuffer buffer = new StringBuffer();

		String line  = new String();
		try {
			while((line = reader.readLine()) != null) {
				buffer.append(line.trim() + "\r\n");
			}
		} finally {
			reader.close();
		}

		return buffer.toString();
	}	
	

	/**
	 * A missing source does nothing. force is passed as the Commons IO flag that creates dest, and
	 * the source ends up inside dest.
	 */
	public static void moveDirectory(File src, File dest, boolean force) {
		
		if(!src.exists()) {
			return;
		}
		
		try {
			FileUtils.moveDirectoryToDirectory(src, dest, force);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Same rules as moveDirectory, applied to a single file.
	 */
	public static void moveFile(File src, File dest, boolean force) {
		
		if(!src.exists()) {
			return;
		}		
		
		try {
			FileUtils.moveFileToDirectory(src, dest, force);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Children are deleted depth first, so each directory is empty before its own delete. The
	 * return value reflects only the final delete of dir, so it is false if any child survived or
	 * dir was missing. An existing dir must be a directory, because listFiles returns null for a
	 * plain file.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir.exists())
        {
            File[] folder = dir.listFiles();
           
            for (int index = 0; index < folder.length; index++)
            {                
                if (folder[index].isDirectory())
                {
                    deleteRecursively(folder[index]);  
                }
                else
                {                    
                    folder[index].delete();
                }
            }                        
        }
       
        return dir.delete();
	}	
	
	/**
	 * Empties dir but keeps it, and reports no failures.
	 */
	public static void deleteContents(File dir) {
		if (dir.exists())
        {
            File[] folder = dir.listFiles();
           
            for (int index = 0; index < folder.length; index++)
            {                
                if (folder[index].isDirectory())
                {
                    deleteRecursively(folder[index]);  
                }
                else
                {                    
                    folder[index].delete();
                }
            }                        
        }
	}

}
