/*
 * Modal picker that shows one toggle button for each known template name whose .html file exists
 * in the template directory. Pressing a button stores the button's text in selectedTemplate
 * through TemplateSelectListener. Load marks the dialog accepted and disposes it, while Cancel and
 * Escape clear accepted and dispose it. Because the dialog is modal, initAndShow blocks until it
 * is disposed. The caller builds it, calls initAndShow, then reads isAccepted and
 * getSelectedTemplate.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;

/**
 * Modal dialog for selecting a template for a message from the template library.
 */
public class TemplateLibraryDialog extends JDialog
{
    // parent dialog
    private JDialog parentDialog;
    /**
     * Set true only by accept(), which the Load button calls; Cancel and Escape set it false; read
     * through isAccepted once the modal dialog has returned.
     */
    boolean accepted;
    private JButton loadButton;
    private JButton cancelButton;
    /**
     * Label of the template button chosen by the user.
     */
    String selectedTemplate = "";

    private Messages messages;
    /**
     * Created in the constructor so that buildButtonPanel, called from initAndShow, can attach
     * them to the buttons.
     */
    private ActionListener loadListener, cancelListener;

    /**
     * Create a modal dialog for selecting a template for a message from the template library.
     */
    public TemplateLibraryDialog(JDialog parentDialog, Messages messages)
    {
        // Modal, so setVisible(true) in initAndShow does not return until one of the listeners
        // disposes the dialog.
        super(parentDialog, "", true);

        setIconImages(AppUtils.getAppIcons());

        // set Escape-Key to close frame
        JRootPane rootPane = this.getRootPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child has focus; the
        // bound action cancels like the Cancel button.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new EscapeKeyAction4(this));

        loadListener = new LoadButtonListener(this);
        cancelListener = new CancelButtonListener(this);

        this.parentDialog = parentDialog;
        this.messages = messages;
    }

    /**
     * Initialize components and show modal dialog for selecting templates for a message.
     */
    public void initAndShow()
    {
        // template names to loop over
        ArrayList<String> templates = new ArrayList<String>();
        // The list order is the grid order, filled left to right and top to bottom; names without
        // an .html file are skipped below.
        templates.add("basic");
        templates.add("left-column");
        templates.add("right-column");
        templates.add("block");
        templates.add("block-column");
        templates.add("postcard");
        templates.add("9-block");
        templates.add("3-column");
        templates.add("stack");
        templates.add("single-column");
        templates.add("left-sidebar");
        templates.add("right-sidebar");
        templates.add("two-columns");
        templates.add("three-columns");
        templates.add("stacked");
        
        setTitle(messages.getString2("templateFrame.templateLibrary"));

        JPanel outerPanels = new JPanel();
        outerPanels.setLayout(new BoxLayout(outerPanels, BoxLayout.PAGE_AXIS));
        
        // header explaining html panels
        outerPanels.add(HtmlLabelPanels.createHtmlPanel(
            "textMesg.templateLibrary"));
        
        // With 3 fixed rows, GridLayout derives the column count from the number of buttons: 15
        // buttons give 3x5, while 10 existing templates give 3 rows of 4.
        JPanel templatePanel = new JPanel(new GridLayout(3,5));
        ButtonGroup group = new ButtonGroup();

        // show templates
        for (String template : templates)
        {
            // Both files derive from the template name, e.g. "postcard" gives postcard.html and
            // postcard.jpg under the template path; only the .html file's existence is checked.
            File htmlFile = new File(AppConfig.getPath("template"), template + ".html");

            File imageFile = new File(AppConfig.getPath("template"), template + ".jpg");

            // verify it exists
            if (htmlFile.exists())
            {
                JToggleButton picButton = new JToggleButton(new ImageIcon(imageFile.getAbsolutePath()));
                // With no action command set, a button's action command is its text, so
                // TemplateSelectListener stores this upper-case label, e.g. "LEFT-COLUMN".
                picButton.setText(template.toUpperCase());
                picButton.setHorizontalTextPosition(SwingConstants.CENTER);
                picButton.setVerticalTextPosition(SwingConstants.BOTTOM);
                picButton.addActionListener(new TemplateSelectListener(this));

                templatePanel.add(picButton);
                // The ButtonGroup keeps at most one template toggled at a time.
                group.add(picButton);
            }
        }
        
        outerPanels.add(templatePanel);
        JPanel outerBorderPanel = new JPanel(new BorderLayout());
        outerBorderPanel.add(outerPanels, BorderLayout.NORTH);
        
        getContentPane().add(outerBorderPanel, BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
        pack();
        setResizable(true);

        int x = parentDialog.getToolkit().getScreenSize().width / 2 - parentDialog.getWidth() / 2;
        int y = parentDialog.getToolkit().getScreenSize().height / 2 - parentDialog.getHeight() / 2;

        setLocation(x, y);
        // Runs after pack so the dialog's own size is known when positioning it against
        // parentDialog.
        setLocationRelativeTo(parentDialog);

        // show modal dialog
        setVisible(true);
    }

    /**
     * Stays false unless Load was pressed, including when the window is closed from its frame.
     */
    public boolean isAccepted()
    {
        return accepted;
    }

    private JPanel buildButtonPanel()
    {
        JPanel p2 = new JPanel();

        // One row, two equal cells with 5-pixel gaps; p2's default FlowLayout keeps this pair
        // centered at its preferred size.
        JPanel p1 = new JPanel(new GridLayout(1, 2, 5, 5));

        loadButton = new JButton(messages.getString2("button.load"));
        loadButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        loadButton.addActionListener(loadListener);
        p1.add(loadButton);

        cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        p1.add(cancelButton);

        p2.add(p1);

        return p2;
    }

    /**
     * LoadButtonListener disposes the dialog only if accepted is true after this call.
     */
    final void accept()
    {
        accepted = true;
    }

    /**
     * Get the label of the template button chosen by the user.
     */
    public String getSelectedTemplate()
    {
        // Returns "" if Load is pressed before any template button; otherwise the upper-case
        // label, e.g. "9-BLOCK".
        return selectedTemplate;
    }
}
