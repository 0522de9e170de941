/*
 * Modal dialog that imports an email list file (xls, csv or txt) into the Group whose id the
 * constructor receives. The import runs on an ImportWorker while a one-second Swing Timer copies
 * its progress into a progress bar. The constructor loads the Group and wires Escape and the
 * import and cancel actions. showDialog builds the layout, creates the poll timer and blocks until
 * the dialog is disposed. importFile checks the path, then starts the timer and the worker. When
 * the worker finishes, the timer shows either a license dialog or a success message. The Cancel
 * button, the license paths and the success dialog's OK set confirmed to true; the root-pane
 * Escape action sets it to false.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.FileUtils;

import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.data.Group;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.HtmlFileFilter;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

public class ImportEmailsDialog extends JDialog
{    
  /**
   * Mirrors the "ignore empty" check box, which starts checked. The value is handed to
   * ImportWorker when an import starts, so changing the box afterwards does not affect a running
   * import.
   */
  private boolean ignoreEmpty = true;
  /**
   * Accepted extensions, filled in the constructor; the chooser filter uses them, and importFile
   * uses them to reject other files.
   */
  private ArrayList<String> fileExtensions;
  private boolean confirmed;
  /**
   * Target group, loaded by id in the constructor. If loading fails, the exception is printed and
   * the dialog still opens with this unloaded Group.
   */
  private Group importer;
  private MessageBundle messages;
  private JFrame owner;
  private JTextField pathField;
  private JProgressBar progressBar;
  /**
   * Created in showDialog; importFile starts it, and importFile is only reachable from controls
   * that showDialog builds.
   */
  private Timer pollTimer;
  private JButton importButton;
  private JButton cancelButton;
  /**
   * Null until the first import starts, which is why both cancel paths check it before calling
   * cancel.
   */
  private ImportWorker worker;
  /**
   * Kept in a field so that the success dialog's OK action can dispose it.
   */
  private MessageDialog resultDialog;
  private ActionListener importAction;
  private ActionListener cancelAction;

  public ImportEmailsDialog(JFrame owner, MessageBundle messages, long groupId)
  {
    super(owner, "", true);

    JRootPane root = getRootPane();
    // Swing checks this ancestor binding before the window-wide Escape binding added in
    // showDialog. When focus is inside the dialog, Escape stops a running import and closes with
    // confirmed false.
    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "escape");
    root.getActionMap().put("escape",new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (worker!=null)
        {
          worker.cancel();
        }
        if (pollTimer!=null)
        {
          pollTimer.stop();
        }
        confirmed = false;
        ImportEmailsDialog.this.dispose();  // cancel
      }
    });

    fileExtensions = new ArrayList<String>();

    // Shared by Enter and the Import button; a blank path shows a prompt instead of starting an
    // import.
    importAction = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (pathField.getText().trim().length()==0)
        {
          String[] messageArray = {messages.getString("emailImporter.specifyFile")};
          MessageDialog md = new MessageDialog(ImportEmailsDialog.this.owner,messages,messages.getString("emailImporter.importEmails"),messages.getString("emailImporter.importEmails"),messageArray,null,ImageLoader.getIcon("images/info32.png"));
          md.setVisible(true);
        }
        else
        {
          importFile(pathField.getText().trim());
        }        
      }
    };

    // Stops the worker if one exists and closes with confirmed set to true, whereas the root-pane
    // Escape action closes with it set to false.
    cancelAction = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae1)
      {
        if (worker!=null)
        {
          worker.cancel();
        }

        confirmed = true;
        ImportEmailsDialog.this.dispose();        
      }
    };

    this.owner = owner;
    this.messages = messages;

    setTitle(messages.getString("emailImporter.importEmails"));    
    // importFile compares Platform.getExtension's result with these strings using List.contains,
    // so a match needs exactly equal strings, including case.
    fileExtensions.add("xls");
    fileExtensions.add("csv");
    fileExtensions.add("txt");

    importer = new Group();
    importer.setId(groupId);

    try
    {
      // The connection is closed in finally even when load throws; any exception, including one
      // from getConnection, is printed and swallowed.
      Connection conn = Database.getConnection();
      try
      {
        importer.load(conn);
      }
      finally
      {
        conn.close();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void showDialog()
  {
    // Fires every 1000 ms on the event thread once importFile starts it. The first tick also waits
    // 1000 ms, so worker has already been assigned by the time this reads it.
    pollTimer = new Timer(1000,new ActionListener()
    {
      public void actionPerformed(ActionEvent ae1)
      {
        progressBar.setValue(worker.getProgress());

        // On completion it beeps, stops polling and restores the default cursor before choosing
        // what to show.
        if (worker.isFinished())
        {
          Toolkit.getDefaultToolkit().beep();
          pollTimer.stop();
          setCursor(null);

          ActionListener okAction = new ActionListener()
          {
            public void actionPerformed(ActionEvent ae)
            {
              resultDialog.dispose();
              ImportEmailsDialog.this.dispose();
              confirmed = true;
            }
          };

          // Both license branches show the same LicenseDialog and close with confirmed set to
          // true; the success message appears only when neither flag is set.
          if (worker.isLimitReached())
          {
            LicenseDialog ld = new LicenseDialog(ImportEmailsDialog.this.owner, messages, ImageLoader.getIcon("images/robomail.gif"));
            ld.setVisible(true);
            ImportEmailsDialog.this.dispose();
            confirmed = true;
          }
          else if (worker.isTrialExpired())
          {
            LicenseDialog ld = new LicenseDialog(ImportEmailsDialog.this.owner, messages, ImageLoader.getIcon("images/robomail.gif"));
            ld.setVisible(true);
            ImportEmailsDialog.this.dispose();
            confirmed = true;
          }
          else
          {
            // The success dialog receives okAction, so the import dialog closes only when that
            // dialog's OK runs.
            String[] messageArray = {messages.getString("emailImporter.success")};
            resultDialog = new MessageDialog(ImportEmailsDialog.this.owner,messages,messages.getString("emailImporter.importEmails"),messages.getString("emailImporter.successTitle"),messageArray,okAction,ImageLoader.getIcon("images/info32.png"));
            resultDialog.setVisible(true);
          }
        }
      }
    });

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(5,5,5,5));

    JPanel editPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(editPanel, BoxLayout.Y_AXIS);
    editPanel.setLayout(boxLayout);

    JPanel samplePanel = new JPanel();
    samplePanel.setLayout(new BoxLayout(samplePanel, BoxLayout.PAGE_AXIS));    
    samplePanel.setAlignmentX(10.0f);
    samplePanel.add(new JLabel(messages.getString("emailImporter.followSample")));

    // Blue label that acts as a link; clicking it opens the sample import spreadsheet.
    JLabel downloadLink = new JLabel("*** "+messages.getString("emailImporter.downloadSample")+" ***");
    downloadLink.setForeground(Color.BLUE);
    downloadLink.addMouseListener(new MouseListener()
    {
      public void mouseClicked(MouseEvent me)
      {
        // Looks first in the "sample" directory and, if the file is absent, downloads it into the
        // "temp" directory. A failed download is printed, and the exists check below then skips
        // opening the file.
        File sampleFile = new File(ConfigStore.getDirectory("sample"),"sampleImportFile.xls");

        if (!sampleFile.exists())
        {
          try
          {
            sampleFile = new File(ConfigStore.getDirectory("temp"),"sampleImportFile.xls");
            FileUtils.copyURLToFile(new URL("https://downloads.example/sample/sampleImportFile.xls"), sampleFile);
          }
          catch (IOException ie)
          {
            ie.printStackTrace();
          }
        }

        if (sampleFile.exists())
        {
          Desktop desktop = null;

          // Opens the file with the desktop's default application, but only where java.awt.Desktop
          // is supported; otherwise the click has no visible effect.
          if (Desktop.isDesktopSupported())
          {
            try
            {
              desktop = Desktop.getDesktop();
              desktop.open(sampleFile);
            }
            catch (IOException ie)
            {
              ie.printStackTrace();
            }
          }
        }
      }

      public void mousePressed(java.awt.event.MouseEvent me)
      {
      }
      public void mouseReleased(java.awt.event.MouseEvent me)
      {
      }
      public void mouseEntered(java.awt.event.MouseEvent me)
      {
        // The cursor is set on the label itself, so Swing shows the hand only while the pointer is
        // over the label.
        me.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      public void mouseExited(java.awt.event.MouseEvent me)
      {
      }
    });

    samplePanel.add(downloadLink);
    editPanel.add(samplePanel);

    JPanel filePanel = new JPanel();
    filePanel.setBorder(new EmptyBorder(5,5,5,5));
    filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
    filePanel.add(new JLabel(messages.getString("emailImporter.emailList")));    

    pathField = new JTextField(25);
    filePanel.add(pathField);

    JButton addButton = new JButton(ImageLoader.getIcon("images/folder.gif"));
    // Browse handler: the chooser starts in AppPaths.defaultDirectory, filtered to fileExtensions,
    // and on approval the absolute path goes into pathField with no prefix. Dismissing the chooser
    // leaves the field unchanged; exceptions other than the one handled below are dropped.
    ActionListener addAction = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        JFileChooser fileChooser = null;        
        
        try
        {
          fileChooser = new JFileChooser();
          File packageLoc = new File(AppPaths.defaultDirectory);
          fileChooser.setCurrentDirectory(packageLoc);     
          fileChooser.setFileFilter(new HtmlFileFilter(fileExtensions,messages.getString("emailImporter.fileExtension")));
          fileChooser.setDialogTitle(messages.getString("emailImporter.importEmails"));
          fileChooser.setApproveButtonText(messages.getString("button.import"));
  
          int returnVal = fileChooser.showOpenDialog(ImportEmailsDialog.this);
  
          if (returnVal != JFileChooser.APPROVE_OPTION)
          {
            return;
          }          
          
          File file = fileChooser.getSelectedFile();
          String path;

          try
          {
            path = file.getAbsolutePath();
            pathField.setText(path);          
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
        catch(ArrayIndexOutOfBoundsException aioe)
        {
          // Stores USE_CROSSED_THEME = true, closing the connection in finally, then shows the
          // theme conflict message over the owner frame; database errors are only printed.
          try
          {
            Connection conn = Database.getConnection();
            try
            {
              ConfigStore configStore = new ConfigStore();
              configStore.setKey("USE_CROSSED_THEME");
              configStore.setValue("true");
              configStore.save(conn);
            }
            finally
            {
              conn.close();
            }
            String[] messageArray = {messages.getString("themeFrame.conflict")};
            MessageDialog md = new MessageDialog(owner,messages,messages.getString("themeFrame.error"),messages.getString("themeFrame.error"),messageArray,null,ImageLoader.getIcon("images/info32.png"));
            md.setVisible(true);
          }
          catch(SQLException ex2)
          {
            ex2.printStackTrace();
          }
          catch(AppException ex1)
          {
            ex1.printStackTrace();
          }
        }
        catch(Exception ex)
        {
        }
      }
    };
        
    addButton.setText(messages.getString("button.browse"));
    addButton.setSize(20,20);
    addButton.setMargin(new Insets(0,5,0,5));
    addButton.setBorderPainted(true);
    addButton.addActionListener(addAction);
    // Clicking Browse does not request focus, so focus stays where it was, for example in the path
    // field.
    addButton.setRequestFocusEnabled(false);
    filePanel.add(addButton);
    editPanel.add(filePanel);

    JPanel ignorePanel = new JPanel();
    ignorePanel.setLayout(new BoxLayout(ignorePanel, BoxLayout.X_AXIS));
    ignorePanel.setAlignmentX(10.0f);

    final JCheckBox ignoreEmptyBox = new JCheckBox(messages.getString("emailImporter.ignoreEmpty"));
    ignoreEmptyBox.setSelected(true);
    // Keeps ignoreEmpty in step with the check box on every toggle.
    ignoreEmptyBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (ignoreEmptyBox.isSelected())
        {
          ignoreEmpty = true;
        }
        else
        {
          ignoreEmpty = false;
        }
      }
    });
    ignorePanel.add(ignoreEmptyBox);
    editPanel.add(ignorePanel);

    JPanel progressPanel = new JPanel();
    progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
    Border pnLineBorder = new EtchedBorder();
    Border pnTitledBorder = new TitledBorder(pnLineBorder,messages.getString("emailImporter.progress"));
    Border pnEmptyBorder = new EmptyBorder(10,10,10,10);
    CompoundBorder pnBorder = new CompoundBorder(pnTitledBorder, pnEmptyBorder);
    progressPanel.setBorder(pnBorder);

    // The 0..1000 range applies only until an import starts; importFile sets the maximum to
    // worker.getTotal(), and each timer tick sets the value from worker.getProgress().
    progressBar = new JProgressBar(0,1000);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);    
    progressPanel.add(progressBar);
    editPanel.add(progressPanel);    

    KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Window-wide bindings. Escape here runs cancelAction, but, as the constructor notes, the
    // root-pane Escape binding takes precedence while focus is inside the dialog. Enter runs
    // importAction.
    editPanel.registerKeyboardAction(cancelAction, cancel, JComponent.WHEN_IN_FOCUSED_WINDOW);

    KeyStroke returnValue = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    editPanel.registerKeyboardAction(importAction, returnValue, JComponent.WHEN_IN_FOCUSED_WINDOW);

    mainPanel.add(editPanel, BorderLayout.CENTER);
    mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);

    getContentPane().add(mainPanel);
    pack();
    setResizable(false);
    setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
    setLocationRelativeTo(owner);
    setVisible(true); // start modal
  }

  private JPanel buildButtonPanel()
  {
    JPanel panel = new JPanel();

    JPanel gridPanel = new JPanel(new GridLayout(1,2,5,5));

    // Kept as fields because importFile disables importButton and checks its enabled state before
    // starting an import.
    importButton = new JButton(messages.getString("button.import"));
    importButton.setIcon(ImageLoader.getIcon("images/ok16.png"));
    importButton.addActionListener(importAction);
    gridPanel.add(importButton);

    cancelButton = new JButton(messages.getString("button.cancel"));
    cancelButton.setIcon(ImageLoader.getIcon("images/cancel16.png"));
    cancelButton.addActionListener(cancelAction);
    gridPanel.add(cancelButton);

    panel.add(gridPanel);

    return panel;
  }

  private void importFile(String path)
  {
    try
    {
      if (path!=null)
      {
        File workFile = new File(path);
    
        // Checks run in order: a missing file, then an extension not in fileExtensions, then
        // whether an import has already started. The first two show a message and leave the dialog
        // open.
        if (!workFile.exists())
        {
          String[] messageArray = {messages.getString("emailImporter.fileNotExist")};
          MessageDialog md = new MessageDialog(this,messages,messages.getString("emailImporter.emailList"),messages.getString("emailImporter.emailList"),messageArray,null,ImageLoader.getIcon("images/info32.png"));
          md.setVisible(true);
        }
        else
        {
          if (!this.fileExtensions.contains(Platform.getExtension(workFile)))
          {
            String[] messageArray = {messages.getString("emailImporter.notExcelFile")};
            MessageDialog md = new MessageDialog(this,messages,messages.getString("emailImporter.emailList"),messages.getString("emailImporter.emailList"),messageArray,null,ImageLoader.getIcon("images/info32.png"));
            md.setVisible(true);
          }
          else if (importButton.isEnabled())
          {
            // The timer starts before the worker is created; this works because ticks run on this
            // same event thread and the first tick is a second away.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            pollTimer.start();
            importButton.setEnabled(false);
            worker = new ImportWorker(importer,workFile,ignoreEmpty);
            progressBar.setMaximum(worker.getTotal());
            worker.start();
          }
        }
      }     
    }
    catch(Exception ex)
    {
      // Any exception, including one from constructing ImportWorker, is printed and the dialog
      // stays open.
      ex.printStackTrace();
    }
  }

  public boolean isConfirmed()
  {
    return confirmed;
  }

  public void setConfirmed(boolean confirmed)
  {
    this.confirmed = confirmed;
  }
}
