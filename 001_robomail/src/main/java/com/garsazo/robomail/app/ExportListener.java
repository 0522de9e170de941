/*
 * Exports the cancel list held in memory, one address per line, to unsubList.txt in the temp
 * folder. It then opens the file with the desktop's default application where that is supported.
 */
package com.garsazo.robomail.app;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import com.garsazo.robomail.data.AppConfig;

class ExportListener implements ActionListener {

    final CancelListPanel r;

    ExportListener(CancelListPanel aThis) {
        this.r = aThis;    
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {                                           
            File listFile = new File(AppConfig.getPath("temp"), "unsubList.txt");
            
            // Returns false if the file exists; FileWriter truncates it anyway, so an older export
            // is overwritten.
            listFile.createNewFile();
            
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(listFile))) {
                // Writes the dialog's sorted list as last loaded, not a fresh read of 0.txt.
                for (String email : (ArrayList<String>) r.r.cancelList) {
                    bw.write(email);
                    bw.newLine();
                }
            } catch (IOException err) {
                err.printStackTrace();
                // Stops after a write error, so a partly written file is never opened.
                return;
            }
            
            if (Desktop.isDesktopSupported()) {
                // Throws IOException when no application is tied to .txt files; the outer catch
                // prints it.
                Desktop.getDesktop().open(listFile);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
