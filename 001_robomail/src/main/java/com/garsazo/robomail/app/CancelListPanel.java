package com.garsazo.robomail.app;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;

/**
 * Panel for all the operations of maintaining the cancel list.
 */
class CancelListPanel extends JPanel {
    
    /**
     * the dialog that holds this panel and the cancellation list.
     */
    final CancelListDialog r;

    /**
     * Final, so the selection listener and reloads always work on the same JList instance.
     */
    final JList list = new JList();
    
    /**
     * Vector copy of the dialog's cancelList. Later changes to cancelList do not reach the JList
     * until reloadList copies it again.
     */
    private Vector listData;
    
    JFrame frame;
    
    /**
     * The frame is the owner for the add, confirm and message dialogs opened from the toolbar.
     */
    CancelListPanel(CancelListDialog aThis, JFrame frame) {
        this.r = aThis;
        this.listData = new Vector();  
        this.frame = frame;
    }   
    
    /**
     * creates the top toolbar in the CancelList form
     */
    final JPanel createToolbar() {
        // create the add button for entering new email addresses
        JButton addButton = new JButton(IconLoader.loadIcon("images/more24.png"));                
        
        // create the remove button for removing email addresses from the receive list
        JButton removeButton = new JButton(IconLoader.loadIcon("images/less24.png"));                
        
        // create the process button for read all emails on the server and unsuscribe any unsubscribe requests
        JButton processButton = new JButton(IconLoader.loadIcon("images/mailpop24.png"));                
        
        // create the export button for writing the list to a file and opening it
        JButton exportButton = new JButton(IconLoader.loadIcon("images/export24.png"));                
        
        JPanel createListPanel = new JPanel();
        createListPanel.setLayout(new BoxLayout(createListPanel, BoxLayout.PAGE_AXIS));
        
        JPanel header = HtmlLabelPanels.createHtmlPanel("cancelEmailFrame.maintainCancelList");
                
        createListPanel.add(header);
        
        // create the button panel second, which holds all four buttons in an aligned row                
        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.TRAILING));            
        
        addButton.setToolTipText(r.database.getString2("cancelEmailFrame.add"));
        addButton.setSize(20, 20);
        addButton.setMargin(new Insets(0, 0, 0, 0));           
        // Each toolbar listener holds this panel so it can reach the dialog's data and call
        // reloadList.
        addButton.addActionListener(new AddListener(this));   
                 
        buttonRow.add(addButton);           
            
        removeButton.setToolTipText(r.database.getString2("cancelEmailFrame.remove"));
        removeButton.setSize(20, 20);
        removeButton.setMargin(new Insets(0, 0, 0, 0));                                             
        removeButton.addActionListener(new RemoveListener(this));
        
        buttonRow.add(removeButton);           
        
        processButton.setToolTipText(r.database.getString2("cancelEmailFrame.process"));
        processButton.setSize(20, 20);
        processButton.setMargin(new Insets(0, 0, 0, 0));                                             
        
        processButton.addActionListener(new ProcessListener(this));  
        buttonRow.add(processButton);           
        
        exportButton.setToolTipText(r.database.getString2("cancelEmailFrame.export"));
        exportButton.setSize(20, 20);
        exportButton.setMargin(new Insets(0, 0, 0, 0));                                             
        exportButton.addActionListener(new ExportListener(this));
        
        buttonRow.add(exportButton);           
        
        createListPanel.add(buttonRow);      
        
        return createListPanel;
    }
    
    /**
     * creates the scroll pane for the list of cancelled email address.
     */
    final JScrollPane createListPane() {
        JScrollPane listScrollPane;    
        
        // Expects r.cancelList to be loaded already; an empty list gives an empty JList.
        this.listData = new Vector(r.cancelList);
        list.setListData(listData); 
        // The fixed cell width keeps the list at its set width instead of growing with long
        // addresses; its height follows the entries, so the scroll pane scrolls through them.
        list.setFixedCellWidth(300);
        // Multiple selection lets one Remove act on several addresses.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                   
        list.addListSelectionListener(new SelectionListener(this));  
        listScrollPane = new FastScrollPane(list);
        listScrollPane.setPreferredSize(new Dimension(350, 400));
                                
        return listScrollPane;
    }
       
    /**
     * reloads the list.
     */
    final void reloadList() {
        // Rereads the file so entries changed by the add, remove and process actions show up. The
        // dialog's cancelList is replaced rather than cleared, so the export sees the new
        // contents.
        File listFile = new File(AppConfig.getPath("sent"), "0.txt");
        
        r.cancelList = new ArrayList();
        try (BufferedReader br = new BufferedReader(new FileReader(listFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                r.cancelList.add(line);
            }
        } catch (IOException err) {
            err.printStackTrace();
        }
        
        // Same case-sensitive order as the initial load.
        Collections.sort(r.cancelList);
        
        this.listData = new Vector(r.cancelList);
        list.setListData(listData);            
        this.repaint();            
    }
    
}
