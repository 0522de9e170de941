/*
 * Modal dialog that asks for an image source, either as a URL or as a local file path, and then
 * reports whether the user accepted it and which text was entered. The constructor only wires
 * Escape and stores the owner and the message bundle. showDialog builds all controls, resets
 * accepted, and blocks in setVisible until the dialog is disposed. The two radio buttons flip the
 * useUrl flag, and both okAction and commitInput read it, so the field that passes the blank check
 * is the one whose text is saved. Callers read isAccepted and getSourcePath after showDialog
 * returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FormLayout;
import com.garsazo.robomail.htmleditor.HtmlFileFilter;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;

public class ImageSourceDialog extends JDialog
{
  /**
   * Trimmed text of the active field, set by commitInput only when OK succeeds; otherwise it keeps
   * whatever setSourcePath or an earlier acceptance left.
   */
  private String sourcePath;
  private JDialog owner;
  /**
   * True only after OK with a non-blank active field; showDialog resets it to false, and so does
   * either cancel path.
   */
  private boolean accepted;
  private JTextField urlField;
  private JTextField fileField;
  private JButton browseButton;
  /**
   * Chooses which field OK checks and commits; showDialog starts it as true to match the
   * preselected URL radio button.
   */
  private boolean useUrl;
  private MessageBundle messages;

  private ActionListener okAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      if (useUrl && urlField.getText().trim().length()>0)
      {
        commitInput();
        accepted = true;
        ImageSourceDialog.this.dispose();
      }
      else if (!useUrl && fileField.getText().trim().length()>0)
      {
        commitInput();
        accepted = true;
        ImageSourceDialog.this.dispose();
      }
    }
  };

  /**
   * Bound to the Cancel button and, through editPanel, to Escape anywhere in the window.
   */
  private ActionListener cancelAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      accepted = false;
      ImageSourceDialog.this.dispose();
    }
  };

  public ImageSourceDialog(JDialog owner, MessageBundle messages)
  {
    // Modal dialog with an empty title; showDialog sets the real title.
    super(owner,"",true);

    JRootPane root = getRootPane();
    // Root-pane Escape binding, active while a descendant has focus; like cancelAction, it clears
    // accepted and disposes the dialog.
    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "escape");
    root.getActionMap().put("escape",new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        accepted = false;
        ImageSourceDialog.this.dispose();
      }
    });

    this.owner = owner;
    this.messages = messages;
  }

  public void showDialog()
  {
    // Cleared first so that showing the dialog again does not report the previous acceptance.
    accepted = false;
    setTitle(messages.getString("imageFrame.image"));

    JPanel editPanel = new JPanel(new FormLayout());
    editPanel.setBorder(new EmptyBorder(10,10,10,10));

    // Fresh fields on every call. The file field and the browse button start disabled because URL
    // mode is the default.
    urlField = new JTextField(20);
    fileField = new JTextField(20);
    useUrl = true;
    browseButton = new JButton(ImageLoader.getIcon("images/folder.gif"));
    fileField.setEnabled(false);
    browseButton.setEnabled(false);

    ButtonGroup group = new ButtonGroup();
    JRadioButton urlRadio = new JRadioButton(messages.getString("imageFrame.imageUrl"));
    urlRadio.setSelected(true);
    // URL mode enables only the URL field; the fileRadio listener does the reverse, so only one
    // input is editable at a time.
    urlRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        urlField.setEnabled(true);
        useUrl = true;
        fileField.setEnabled(false);
        browseButton.setEnabled(false);
      }

    });

    JRadioButton fileRadio = new JRadioButton(messages.getString("imageFrame.imageFile"));
    fileRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        urlField.setEnabled(false);
        useUrl = false;
        fileField.setEnabled(true);
        browseButton.setEnabled(true);
      }

    });

    group.add(urlRadio);
    group.add(fileRadio);

    editPanel.add(urlRadio);
    // The fields start with their scheme prefixes; the browse handler also writes "file:" before
    // the chosen path, so file-mode text keeps that form.
    urlField.setText("http://");
    editPanel.add(urlField);

    editPanel.add(fileRadio);
    JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    fileField.setText("file:");
    filePanel.add(fileField);

    // Browse handler: opens a chooser in AppPaths.defaultDirectory, filtered to jpg and gif, and
    // on approval writes "file:" plus the absolute path into fileField. If the chooser is
    // dismissed, the field stays unchanged, and any exception other than the one handled below
    // ends the handler without a message.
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

          ArrayList<String> fileExts = new ArrayList<String>();
          fileExts.add("jpg");
          fileExts.add("gif");

          fileChooser.setFileFilter(new HtmlFileFilter(fileExts,messages.getString("imageFrame.fileExtension")));
          fileChooser.setDialogTitle(messages.getString("imageFrame.image"));
          fileChooser.setApproveButtonText(messages.getString("button.add"));

          int returnVal = fileChooser.showOpenDialog(ImageSourceDialog.this);

          if (returnVal != JFileChooser.APPROVE_OPTION)
          {
            return;
          }

          File file = fileChooser.getSelectedFile();
          String path;

          try
          {
            path = file.getAbsolutePath();
            fileField.setText("file:"+path);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
        catch(ArrayIndexOutOfBoundsException aioe)
        {
          // Reached when building or showing the chooser throws ArrayIndexOutOfBoundsException:
          // this stores USE_CROSSED_THEME = true through ConfigStore and shows the theme conflict
          // message; database errors are only printed.
          try
          {
            Connection conn = Database.getConnection();
            ConfigStore configStore = new ConfigStore();
            configStore.setKey("USE_CROSSED_THEME");
            configStore.setValue("true");
            configStore.save(conn);
            conn.close();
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
  
    browseButton.setText(messages.getString("button.browse"));
    browseButton.setSize(20,20);
    browseButton.setMargin(new Insets(0,5,0,5));
    browseButton.setBorderPainted(true);
    browseButton.addActionListener(addAction);
    filePanel.add(browseButton);

    editPanel.add(filePanel);

    getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
    getContentPane().add(editPanel, BorderLayout.CENTER);

    KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Window-wide bindings on editPanel, so Enter runs okAction wherever focus is inside the
    // dialog.
    editPanel.registerKeyboardAction(cancelAction, cancel, JComponent.WHEN_IN_FOCUSED_WINDOW);

    KeyStroke returnValue = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    editPanel.registerKeyboardAction(okAction, returnValue, JComponent.WHEN_IN_FOCUSED_WINDOW);

    pack();
    setResizable(false);
    setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
    setLocationRelativeTo(owner);
    // Blocks until a dispose call, so accepted and sourcePath hold their final values when
    // showDialog returns.
    setVisible(true); // start modal
  }

  public boolean isAccepted()
  {
    return accepted;
  }

  private JPanel buildButtonPanel()
  {
    JPanel panel = new JPanel();

    JPanel gridPanel = new JPanel(new GridLayout(1,2,5,5));

    // The Insert button shares okAction with the Enter binding, so both apply the same blank
    // check.
    JButton button = new JButton(messages.getString("button.insert"));
    button.setIcon(ImageLoader.getIcon("images/ok16.png"));
    button.addActionListener(okAction);
    gridPanel.add(button);

    button = new JButton(messages.getString("button.cancel"));
    button.setIcon(ImageLoader.getIcon("images/cancel16.png"));
    button.addActionListener(cancelAction);
    gridPanel.add(button);

    panel.add(gridPanel);

    return panel;
  }

  /**
   * Copies the trimmed text of the active field; for example, file mode with "file:/tmp/a.gif "
   * yields "file:/tmp/a.gif".
   */
  private void commitInput()
  {
    if (useUrl)
    {
      sourcePath = urlField.getText().trim();
    }
    else
    {
      sourcePath = fileField.getText().trim();
    }
  }

  public String getSourcePath()
  {
    return sourcePath;
  }

  /**
   * Only sets the value that getSourcePath returns; showDialog does not copy it into either field.
   */
  public void setSourcePath(String sourcePath)
  {
    this.sourcePath = sourcePath;
  }
}
