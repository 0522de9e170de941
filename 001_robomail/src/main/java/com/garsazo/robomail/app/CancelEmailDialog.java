package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * Class CancelEmailDialog is used to call up the email unsubscribe dialog.  This 
 * dialog allows the user to add email addresses into a list of recipients to never 
 * send an email to.
 */
public class CancelEmailDialog extends JDialog {    

    /**
     * Owner frame that the dialog is centred over in showDialog.
     */
    private JFrame owner;
    /**
     * Package-private so the save, cancel and escape handlers can set it; it stays false unless
     * the save handler ran.
     */
    boolean confirmed; // if the user confirmes the dialog when closed by the save button.   
    /**
     * Reset to 0 at the start of each save, then set to the number of entries split from the
     * entered text.
     */
    private int count;  // the number of addresses added to the cancel list    
    private JTextArea addressText;
    private JCheckBox removeBookBox; // selected if the addresses should also be removed from the address book.
    
    /** the source of the dialog's text. */
    private Messages database; 
    
    /**
     * Created during field initialization, before the constructor body runs; the listener only
     * keeps the dialog reference until showDialog wires it to the Save button and Enter key.
     */
    private ActionListener saveListener = new SaveListener3(this);
    
    private ActionListener cancelListener = new CancelListener4(this);
    
    /**
     * constructs the dialog handler.     
     */
    public CancelEmailDialog(JFrame ownerFrame, Messages database) {
        // Modal, so setVisible(true) in showDialog blocks the caller until the dialog is disposed.
        // The title starts empty and is set in showDialog.
        super(ownerFrame, "", true);    
                
        JRootPane rootPane = getRootPane();  
        // Escape closes the dialog as cancelled from any focused child, leaving confirmed false.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new CancelDialogEscapeAction(this));
        
        
        this.owner = ownerFrame;
        
        this.database = database;        
    }    
            
        
    /**
     * displays the dialog, once the database and owner frame have been passed in.
     */
    public void showDialog() {
        
        setTitle(database.getString2("cancelEmailFrame.cancelEmail"));
        
        JPanel dialogPanel = new JPanel(new BorderLayout());
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        JPanel header = HtmlLabelPanels.createHtmlPanel("cancelEmailFrame.addText");
                        
        topPanel.add(header);
        
        // create the text area for entering the addresses to block
        addressText = new JTextArea(5,30);            
        FastScrollPane scroller = new FastScrollPane(addressText);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // add the text area to the panel.
        topPanel.add(scroller);
        
        // create the check box
        removeBookBox = new JCheckBox(database.getString2("cancelEmailFrame.removeAddressBook"));
        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));        
        checkPanel.add(removeBookBox);
        topPanel.add(checkPanel);
        
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        topPanel.registerKeyboardAction(cancelListener, escapeStroke,
            JComponent.WHEN_IN_FOCUSED_WINDOW);  
        
        // Register the enter key which is the same as the default button in the frame.
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        topPanel.registerKeyboardAction(saveListener, enterKey,
            JComponent.WHEN_IN_FOCUSED_WINDOW);      
                
        dialogPanel.add(topPanel, BorderLayout.NORTH);
                                
        dialogPanel.add(createButtonPanel(), BorderLayout.SOUTH);

        getContentPane().add(dialogPanel, BorderLayout.CENTER);        
        // pack must run before the size is read, so width and height reflect the laid-out
        // contents.
        pack();
        
        // Adds 20 px of slack, then caps the size at the screen width minus 20 and the screen
        // height minus 30. For example, a 400x250 pack becomes 420x250, while a 1400-wide pack on
        // a 1366-wide screen is held to 1346.
        int width = getWidth();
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
        // Replaces the position set just above with one centred over the owner frame.
        setLocationRelativeTo(owner);   
        
        // Blocks here until a handler disposes the dialog, so getConfirmed and getCount are read
        // after this returns.
        setVisible(true);
        
    }
    
    /**
     * Returns the confirmation setting.
     */
    public boolean getConfirmed() {
        return this.confirmed;
    }
    
    /**
     * creates the OK and Cancel Buttons for the dialog.     
     */
    private JPanel createButtonPanel() {
        JPanel bottomPanel = new JPanel();
                
        // Save and Cancel share a 1x2 grid, so both buttons get equal width with 5 px gaps.
        JPanel buttonWrapper = new JPanel(new GridLayout(1,2,5,5));        
        
        // first button is save
        JButton saveButton = new JButton(database.getString2("button.save"));
        saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));        
        saveButton.addActionListener(saveListener);
        
        buttonWrapper.add(saveButton);
        
        // second button is cancel
        JButton cancelButton = new JButton(database.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));        
        cancelButton.addActionListener(cancelListener);
        
        buttonWrapper.add(cancelButton);
                
        bottomPanel.add(buttonWrapper);           
        
        return bottomPanel;
    }
       
    /**
     * retrieves the addresses entered into the dialog and places them into the
     * unsubscribe list, removing them from the address book as well if the
     * check box is selected.
     */
    final void removeCancelledAddresses() {
        // Cleared first so that empty input, or an error before splitting, reports zero.
        this.count = 0;
        
        Connection myconn = null;
        try {
            myconn = DatabaseConnector.openDefaultConnection();
            
            // Only a non-empty normalized list is split; an empty one still reaches the commit
            // with nothing changed.
            String listString = AppUtils.normalizeEmailList(addressText.getText());
            if (listString.length() > 0) {
                String[] emailList = listString.split(",");
                this.count = emailList.length;
                for (int x = 0; x < emailList.length; x++) {
                    // Each entry becomes a SentRecord with id 0L whose delete is called. The
                    // address-book deletes use the shared connection, which is committed only
                    // after every entry is handled.
                    SentRecord targetEmail = new SentRecord(0L, emailList[x].trim());
                    targetEmail.delete();
                                        
                    //if the remove from the book box was checked, then remove the address from the address book too
                    if (this.removeBookBox.isSelected() == true) {
                        Recipient.deleteByEmail(myconn, emailList[x].trim());                        
                    }
                }                
            }   
            
            //apply the changes and then close the database connection, as we are done updating.
            myconn.commit();
            myconn.close();
            confirmed = true;
            
        } catch (Exception err) {
            // Errors are only printed, and the dialog closes unconfirmed.
            err.printStackTrace();
        } finally {
            if (myconn != null) {
                try {
                    myconn.close();
                } catch (Exception closeErr) {
                    closeErr.printStackTrace();
                }
            }
        }    
    }
    
    /**
     * Number of entries from the last save; 0 before any save.
     */
    public int getCount() {
        return this.count;
    }
    
}
