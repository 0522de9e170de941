package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;

/**
 * Checks the unsubscribe mailbox settings, then runs UnsubscribeDialog and reports how many
 * addresses it processed.
 */
class ProcessListener implements ActionListener {

    final CancelListPanel r;

    ProcessListener(CancelListPanel aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {            
        // Stays true unless a setting cannot be loaded or turns out empty.
        boolean configured = true;

        // read all the necessary configuration information
        try (Connection configConn = DatabaseConnector.openDefaultConnection()) {
            // One AppConfig is reused: each setKeyName and load replaces the previous value, so
            // getKeyValue must be read before the next key is set.
            AppConfig config = new AppConfig();

            // read pop3 information  
            config.setKeyName("CFG_UNSUBSCRIBE_POP3");
            config.load(configConn);
            String pop3Url = config.getKeyValue();

            // read the unsubscribe email address
            config.setKeyName("CFG_UNSUBSCRIBE_EMAIL");
            config.load(configConn);
            String smtpEmail = config.getKeyValue();

            // read the unsubscribe username
            config.setKeyName("CFG_UNSUBSCRIBE_USERNAME");
            config.load(configConn);
            String smtpUsername = config.getKeyValue();

            // read the unsubscribe password
            config.setKeyName("CFG_UNSUBSCRIBE_PASSWORD");
            config.load(configConn);
            String smtpPassword = config.getKeyValue();       

            // if the pop3, email, username or password is not added, then
            // have the user close and add the information before processing.
            if (pop3Url.length() == 0 || smtpUsername.length() == 0 
                    || smtpPassword.length() == 0 || smtpEmail.length() == 0) {
                configured = false;
            }

        } catch (DatabaseException err) {
            err.printStackTrace();
            configured = false;
        } catch (SQLException err) {
            err.printStackTrace();
            configured = false;
        }                                                

        if (!configured) {                                
            // display an info dialog and then exit the call
            String[] msgString = { r.r.database.getString2("cancelEmailFrame.pop3NotSet2") };
            
            MessageDialog msgBox = new MessageDialog(r.frame, r.r.database, r.r.database.getString2("ccFrame.cancelEmail"), 
                    r.r.database.getString2("ccFrame.cancelEmail"), msgString, 
                    null, IconLoader.loadIcon("images/info32.png"));
            
            msgBox.setVisible(true); 

            return;
        }

        // bring up the dialog that processes the unsubscribe requests
        UnsubscribeDialog unsubscribeDialog = new UnsubscribeDialog(r.frame, r.r.database);

        // Blocks until the unsubscribe dialog closes; the count is read only when that dialog
        // reports confirmed.
        unsubscribeDialog.display(); 

        if (unsubscribeDialog.isConfirmed()) {                             
            // display the number of addresses processed.
            String[] msgString = { r.r.database.getString2("ccFrame.cancelEmailMesg1") 
                            + unsubscribeDialog.getProcessedCount() + " " + r.r.database.getString2("ccFrame.cancelEmailMesg3")};                
            
            MessageDialog cancelDialog = new MessageDialog(r.frame, r.r.database, r.r.database.getString2("ccFrame.cancelEmail"), 
                    r.r.database.getString2("ccFrame.cancelEmail"), msgString, null, IconLoader.loadIcon("images/info32.png"));                
            
            cancelDialog.setVisible(true);     

            // Reload so that addresses added by processing appear in the list.
            this.r.reloadList();
        }  
    }
}
