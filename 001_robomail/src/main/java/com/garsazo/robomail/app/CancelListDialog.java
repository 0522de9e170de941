/*
 * Modal dialog that lists the unsubscribed addresses, one per line of 0.txt in the sent folder,
 * sorted, with CancelListPanel's toolbar above and a close button below. cancelList and
 * selectedEmails are package fields the panel and its listeners share. reloadList replaces
 * cancelList, SelectionListener sets selectedEmails, and RemoveListener and ExportListener read
 * them. Call showDialog after construction; it builds the content and blocks until the dialog
 * closes.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.HtmlEditorPanel;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * Class CancelListDialog is used to call up the email unsubscribe dialog.  
 * This dialog allows the user maintain list of recipients to never 
 * send an email to.  
 * 
 */
public class CancelListDialog extends JDialog {    
 
    
    /** the source of the dialog's text. */
    Messages database;     
        
    /**
     * Owner frame, used to place the dialog and handed to the panel for its message dialogs.
     */
    private JFrame owner;          
                
    /**
     * Raw lines of the list file, after sorting. showDialog and reloadList assign a new list
     * instead of clearing this one.
     */
    ArrayList cancelList = new ArrayList();  
    
    /**
     * Null until the user first selects something; RemoveListener returns early when it is null or
     * empty.
     */
    List selectedEmails;     
    
    ActionListener closeListener = new CloseListener2(this);
        
    
    /**
     * constructs the managing form
     */
    public CancelListDialog(JFrame owner, Messages database) {    
        this(owner, database, null);
    }
    
    /**
     * constructs the managing form
     */
    public CancelListDialog(JFrame owner, Messages database,
            HtmlEditorPanel editorPanel) {    
        super(owner, "", true);    
        setIconImages(AppUtils.getAppIcons());
        
        JRootPane rootPane = getRootPane();  
        // Bound on the root pane for focus anywhere inside the dialog, so Escape closes it from
        // any component.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new CancelListEscapeAction(this));
    
        this.owner = owner;
        
        this.database = database;                                   
        
    }
        
    /**
     * displays the dialog, once the database and owner frame have been passed in.
     */
    public void showDialog() {
        try {                                           
            File listFile = new File(AppConfig.getPath("sent"), "0.txt");
            
            // A fresh list on each call keeps a second showDialog from adding the file's lines
            // twice.
            cancelList = new ArrayList();
            // A missing or unreadable file is only printed; the dialog still opens with the lines
            // read so far, empty if none.
            try (BufferedReader br = new BufferedReader(new FileReader(listFile))) {
                String line;
                while ((line = br.readLine()) != null) {
                    cancelList.add(line);
                }
            } catch (IOException err) {
                err.printStackTrace();
            }
            
            Collections.sort(cancelList);
            
            Connection myconn = DatabaseConnector.openDefaultConnection();
            
            setTitle(database.getString2("cancelEmailFrame.list"));
                
            JPanel dialogPanel = new JPanel(new BorderLayout());
            
            // create the list tool bar panel            
            CancelListPanel listPanel = new CancelListPanel(this, owner);   
            // The panel must come after cancelList is loaded, since createListPane copies
            // cancelList into the JList.
            dialogPanel.add(listPanel.createToolbar(), BorderLayout.NORTH);            
            
            // create the scroll pane for the list of unsubscribed addresses
            dialogPanel.add(listPanel.createListPane(), BorderLayout.CENTER);
                                  
            // create the button panel, that has the close button
            dialogPanel.add(createButtonPanel(), BorderLayout.SOUTH);

            getContentPane().add(dialogPanel, BorderLayout.CENTER);        
            pack();

            int width = getWidth();
            // Adds 20 pixels of width to the packed size. The size is then capped at the screen
            // minus 20 wide and minus 30 high. For example, a packed height of 500 on a 480-pixel
            // screen becomes 450.
            width += 20;
            int height = getHeight();

            if (width > Toolkit.getDefaultToolkit().getScreenSize().width -20) {
                width = Toolkit.getDefaultToolkit().getScreenSize().width -20;
            }

            if (height > Toolkit.getDefaultToolkit().getScreenSize().height -30) {
                height = Toolkit.getDefaultToolkit().getScreenSize().height -30;
            }

            setBounds(0, 0, width, height);
            setResizable(true);

            int x = (int) owner.getToolkit().getScreenSize().width / 2 - (owner.getWidth() / 2);
            int y = (int) owner.getToolkit().getScreenSize().height / 2 - (owner.getHeight() / 2);

            setLocation(x,y);  
            setLocationRelativeTo(owner);   

            // On a modal dialog this blocks until it is disposed, so the next line runs only after
            // the dialog closes.
            setVisible(true);                    
            myconn.close();
        } catch (SQLException err) {
            // If opening the connection fails, nothing is built or shown; the error is only
            // printed.
            err.printStackTrace();
        }
    }
            
    /**
     * creates the panel with the close button.     
     */
    private JPanel createButtonPanel() {
        JPanel bottomPanel = new JPanel();
                
        JPanel buttonWrapper = new JPanel(new GridLayout(1,2,5,5));        
        
        JButton closeButton = new JButton(database.getString2("button.close"));
        closeButton.setIcon(IconLoader.loadIcon("images/ok16.png"));        
        closeButton.addActionListener(closeListener);
        
        buttonWrapper.add(closeButton);
        
        bottomPanel.add(buttonWrapper);
        
        return bottomPanel;
    }
        
}
