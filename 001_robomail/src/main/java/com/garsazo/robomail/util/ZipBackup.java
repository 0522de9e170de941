package com.garsazo.robomail.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.stream.Stream;

import javax.swing.SwingWorker;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.data.AppConfig;

/**
 * <p><strong>ZipBackup</strong> class provides logic to compress entire
 * directory structures of files and subdirectories into a single compressed ZIP
 * file and to restore directory structures from compressed ZIP files.</p>
 */
public class ZipBackup {
    
    /**
     * Compresses directory supplied on input as a ZIP file on output. This
     * version cannot be cancelled.
     *
     * @param dirToZip The directory to compress into ZIP output
     * @param zippedOut The ZIP output file containing the compressed files
     */
    public static void zipDirectory(File dirToZip, File zippedOut, boolean zippingAll) {
        zipDirectory(dirToZip, zippedOut, zippingAll, null);
    }
    
    /**
     * Compresses directory supplied on input as a ZIP file on output. The
     * progress is also updated in the status bar during the compression
     *
     * @param dirToZip The directory to compress into ZIP output
     * @param zippedOut The ZIP output file containing the compressed files
     * @param zippingAll Whether user is backing up ALL application data and
     * templates or only templates
     * @param worker Background worker thread to use. Pass in null to not
     * cancel the background process
     */
    public static void zipDirectory(File dirToZip, File zippedOut, boolean zippingAll, SwingWorker worker) {
        boolean success = false;
        Messages resources = new Messages();

        String dirPath = dirToZip.getAbsolutePath();
        
        // Open the archive output stream where files will be zipped up
        try (ZipArchiveOutputStream zipFile = new ZipArchiveOutputStream(new FileOutputStream(zippedOut))) {      
            // Use the fastest compression level
            zipFile.setLevel(1);         
            // Use deflate compression method in the ZIP file            
            zipFile.setMethod(ZipArchiveOutputStream.DEFLATED);
            zipFile.setComment("Created by RoboMail software v" + BuildInfo.version);

            try (Stream<Path> paths = Files.walk(dirToZip.toPath())) {
                paths
                    .filter(path -> {
                        // Filter out the temp directory, macOS metadata and lock files
                        String p = path.toAbsolutePath().toString();
                        if (p.startsWith(AppConfig.getPath("temp")) || p.indexOf(".DS_Store") >= 0 || p.indexOf(".appledouble") >= 0 || p.indexOf(".lock") >= 0) {
                            return false;
                        }
                        return true;
                    })
                    .forEach(filePath -> {
                        try {
                            // Halt loop and stop zip creation if current task has been cancelled
                            if (worker != null && worker.isCancelled()) {
                                throw new CancelledException();
                            }
                            
                            // Store file records into the ZIP archive one-by-one
                            File fileItem = filePath.toFile();
                            if (!fileItem.isDirectory()) {
                                
                                // Remove system-dependent top-level path for this file write operation
                                String address = AppUtils.replaceFirst(fileItem.toString(), dirPath, "");

                                // Start path with no slash
                                if (address.startsWith(File.separator)) {
                                    address = address.substring(1);
                                }
                                
                                ZipArchiveEntry zipEntry = new ZipArchiveEntry(fileItem, address);
                                
                                // Show the file being backed up only when zipping all data (which can take some time)
                                if (zippingAll) {
                                    MainFrame.progressBar.setString(resources.getString2("ccFrame.backupInProgress") + address);
                                }

                                try (FileInputStream input = new FileInputStream(fileItem)) {
                                    // Creates compression entry for the file
                                    zipFile.putArchiveEntry(zipEntry);

                                    // Write file bytes to zip stream
                                    IOUtils.copy(input, zipFile);

                                    //Close the compressed folder entry
                                    zipFile.closeArchiveEntry();
                                } catch (IOException ex) {
                                    // Files that cannot be added fail the backup
                                    throw new UncheckedIOException(ex);
                                }
                            }
                        } catch (Throwable t) {
                            // Rethrow file exception
                            throw (t);
                        }
                    });
            }
            // Completes the writing of the contents to the zip file            
            zipFile.finish();
            
            success = true;
        } catch (CancelledException cex) {
            // Cancelled by the user; the partial file is removed below
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } finally {
            if (!success && zippedOut.exists()) {
                zippedOut.delete();
            }
        }
    }
    
    /**
     * Extracts contents from the ZIP archive supplied on input to the directory
     * output.
     *
     * @param zippedIn The ZIP file to extract
     * @param outputDir The directory output to extract the ZIP file records to
     * @param restoringAll Whether user chose to restore everything or just
     * templates
     */
    public static void unzipArchive(File zippedIn, File outputDir, boolean restoringAll) {
        Messages resources = new Messages();

        try (ZipFile zipFile = new ZipFile(zippedIn)) {

            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            java.nio.file.Path outputBase = outputDir.getCanonicalFile().toPath();

            while (entries.hasMoreElements()) {
                // Extract one file record at a time from the compressed file supplied on input
                ZipArchiveEntry entry = entries.nextElement();

                File entryDestination = new File(outputDir, entry.getName());
                if (!entryDestination.getCanonicalFile().toPath().startsWith(outputBase)) {
                    throw new IOException("Archive entry is outside of the target directory: " + entry.getName());
                }

                // If zipped item was a directory create a directory to match the zipped structure
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(entryDestination);
                } else {
                    // Show verbose restore progress if user chose to restore everything (which can take some time)
                    if (restoringAll) {
                        MainFrame.progressBar.setString(resources.getString2("ccFrame.restoreInProgress") + entry.getName());
                    }
                    try (InputStream in = zipFile.getInputStream(entry);
                            FileOutputStream out = FileUtils.openOutputStream(entryDestination)) {
                        IOUtils.copy(in, out);
                    }
                    // Update file time of written file to match original file time from archive
                    entryDestination.setLastModified(entry.getTime());
                }
            }
        } catch (Throwable t) {
            // Rethrow archive exception
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
