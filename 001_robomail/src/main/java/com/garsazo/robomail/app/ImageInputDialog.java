/*
 * Modal dialog that asks for an image as either a URL or a "file:" path, and keeps the accepted
 * text for the caller. The radio listeners toggle useUrl and enable one input at a time, and
 * BrowseListener fills fileField. ImageOkListener calls updatePath, sets confirmed and disposes
 * the dialog; the cancel and Escape handlers clear confirmed instead. Because setVisible blocks
 * while the modal dialog is open, a caller reads isConfirmed() and getPath() after showDialog()
 * returns.
 */
package com.garsazo.robomail.app;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class ImageInputDialog extends JDialog
{
    private ActionListener       	okListener = new ImageOkListener(this);
    private ActionListener 			cancelListener = new ImageCancelListener(this);
    String 							filterPattern = "";
    /**
     * Raw list of extensions without dots, read by ImageFileFilter and passed to the chooser's
     * ExtensionFileFilter.
     */
    ArrayList 						extensions = new ArrayList(); // For files of type image
    /**
     * Stays null until ImageOkListener calls updatePath.
     */
    private String 					selectedPath;
    JDialog 						parentDialog; // The parent dialog to calculate position
    boolean 						confirmed; // Indicates if the OK button was pressed
    JTextField 						urlField; // The field to hold a URL
    JTextField 						fileField; // The field to hold a file path	
    JButton 						browseButton; // Normally disabled
    /**
     * True while the URL radio is selected; it decides which field updatePath copies.
     */
    boolean 						useUrl;
    Messages 						messages; 

    
    /** Constructor creates an instance of the image dialog.
     * @param parentDialog the invoking dialog.
     * @param messages for language-specific functionality */
    public ImageInputDialog(JDialog parentDialog, Messages messages)
    {
        super(parentDialog, "", true);
        JRootPane rootPane = this.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new ImageEscapeAction(this));
        this.parentDialog = parentDialog;
        this.messages = messages;
        extensions.add("gif");
        extensions.add("jpg");
        extensions.add("png");
        for (int i = 0; i < extensions.size(); i++)
        {
            if (filterPattern.length() > 0)
            {
                filterPattern += "/";
            }
            filterPattern += "*." + (String)extensions.get(i);
        }
        filterPattern = "(" + filterPattern + ")";
    }

    /** Create dialog with URL and file options and insert button. */
    public void showDialog()
    {
        setTitle(messages.getString2("imageFrame.image"));
        JPanel topPanel = new JPanel(new WrapLayout());
        topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        urlField = new JTextField(20);
        fileField = new JTextField(20);
        // URL mode is the starting state and matches the preselected URL radio, so the file field
        // and browse button start disabled.
        useUrl = true;
        browseButton = new JButton(IconLoader.loadIcon("images/folder16.png"));
        fileField.setEnabled(false);
        browseButton.setEnabled(false);
        ButtonGroup buttonGroup = new ButtonGroup();
        JRadioButton urlButton = new JRadioButton(messages.getString2("imageFrame.imageUrl"));
        urlButton.setSelected(true);
        urlButton.addActionListener(new UrlRadioListener(this));
        JRadioButton fileButton = new JRadioButton(messages.getString2("imageFrame.imageFile"));
        fileButton.addActionListener(new FileRadioListener(this));
        buttonGroup.add(urlButton);
        buttonGroup.add(fileButton);
        topPanel.add(urlButton);
        // Both fields start with a scheme prefix; BrowseListener writes the same "file:" prefix in
        // front of the chosen path.
        urlField.setText("https://");
        topPanel.add(urlField);
        topPanel.add(fileButton);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        fileField.setText("file:");
        buttonPanel.add(fileField);
        browseButton.setText(messages.getString2("button.browse"));
        browseButton.setSize(20, 20);
        browseButton.setMargin(new Insets(0, 5, 0, 5));
        browseButton.setBorderPainted(true);
        browseButton.addActionListener(new BrowseListener(this));
        buttonPanel.add(browseButton);
        topPanel.add(buttonPanel);
        getContentPane().add(createButtonPanel(), "South");
        getContentPane().add(topPanel, "Center");
        // Escape and Enter are bound on the panel for the whole focused window, so Enter accepts
        // through the same checks as the Insert button.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        topPanel.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        topPanel.registerKeyboardAction(okListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
        setResizable(true);
        // setLocationRelativeTo on the next line sets the final position over the parent dialog.
        setLocation(parentDialog.getToolkit().getScreenSize().width / 2 - parentDialog.getWidth() / 2,
                parentDialog.getToolkit().getScreenSize().height / 2 - parentDialog.getHeight() / 2);
        setLocationRelativeTo(parentDialog);
        // Blocks here until a listener disposes the modal dialog.
        setVisible(true);
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        JPanel innerButtonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton okButton = new JButton(messages.getString2("button.insert"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        okButton.addActionListener(okListener);
        innerButtonPanel.add(okButton);
        JButton cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        innerButtonPanel.add(cancelButton);
        buttonPanel.add(innerButtonPanel);
        return buttonPanel;
    }

    /**
     * Copies the trimmed text of the field chosen by useUrl into selectedPath; surrounding spaces
     * are dropped, and inner text is kept as typed.
     */
    final void updatePath()
    {
        if (useUrl)
        {
            selectedPath = urlField.getText().trim();
        }
        else
        {
            selectedPath = fileField.getText().trim();
        }
    }

    /**
     * Returns null when the dialog was cancelled or closed before OK accepted a value.
     */
    public String getPath()
    {
        return this.selectedPath;
    }
}
