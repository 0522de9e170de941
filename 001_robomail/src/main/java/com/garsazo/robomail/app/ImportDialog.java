/*
 * Modal dialog that reports the result of an import. It shows two caller-supplied lines, localized
 * text about a sample, an info icon, and OK and View Log buttons. The caller supplies both button
 * listeners through the constructor, and nothing in this class disposes the dialog, so closing it
 * depends on the OK listener or the window's close control. showDialog builds the content on each
 * call and blocks until the dialog is disposed.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class ImportDialog extends JDialog
{
    String 					subtitle;
    private JFrame 			owner;
    private JButton 		okButton; // Dismisses the dialog
    private JButton 		logButton; // Shows the log
    private String 			line1;
    private String 			line2;
    private Messages 		messages;
    /**
     * Passed unchanged to the buttons in createButtonPanel, so the constructor must set them
     * before showDialog runs.
     */
    ActionListener 			okListener;
    ActionListener 			logListener;

    /** Dialog to show the completion status of an import activity
     * @param owner the invoking main frame
     * @param messages for language-specific functionality
     * @param line1 information line to display
     * @param line2 information line to display
     * @param subtitle the subtitle text
     * @param okListener for the OK button
     * @param logListener for the View Log button */
    public ImportDialog(JFrame owner, Messages messages, String line1, String line2, 
            String subtitle, ActionListener okListener, ActionListener logListener)
    {
        super(owner, "", true);
        this.line1 = line1;
        this.line2 = line2;
        this.okListener = okListener;
        this.logListener = logListener;
        this.subtitle = subtitle;
        this.owner = owner;
        this.messages = messages;
    }

    /** Show the import feedback dialog */
    public void showDialog()
    {
        setTitle(messages.getString2("importFrame.import"));
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.PAGE_AXIS));
        // line1 and line2 are shown as given; an empty string yields an empty label.
        JLabel info = new JLabel(line1);
        infoPanel.add(info);
        info = new JLabel(line2);
        infoPanel.add(info);
        infoPanel.add(Box.createVerticalStrut(20));
        info = new JLabel(messages.getString2("importFrame.followSample"));
        infoPanel.add(info);
        // Painted blue and given a SampleLinkListener, which receives the mouse events on this
        // label.
        info = new JLabel(messages.getString2("importFrame.downloadSample"));
        info.setForeground(Color.BLUE);
        info.addMouseListener(new SampleLinkListener(this));
        infoPanel.add(info);
        JPanel tabPanel = new JPanel(new WrapLayout());
        tabPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Two empty labels fill the wrapped tab panel under the sample text.
        info = new JLabel("");
        tabPanel.add(info);
        info = new JLabel("");
        tabPanel.add(info);
        infoPanel.add(tabPanel);
        topPanel.add(infoPanel, BorderLayout.CENTER);
        topPanel.add(new JLabel(IconLoader.loadIcon("images/info32.png")), BorderLayout.WEST);
        topPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        // The content pane uses BorderLayout by default, so "Center" places the whole panel.
        getContentPane().add(topPanel, "Center");
        pack();
        setResizable(true);
        setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                    owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
        // setLocationRelativeTo replaces the position set just before it and centres the dialog on
        // owner.
        setLocationRelativeTo(owner);
        setVisible(true);
    }
    
    /**
     * Builds a two-cell grid so that OK and View Log get equal widths, and keeps both buttons in
     * fields.
     */
    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        JPanel innerButtonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        okButton = new JButton(messages.getString2("button.ok"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        okButton.addActionListener(okListener);
        innerButtonPanel.add(okButton);
        logButton = new JButton(messages.getString2("importFrame.viewLog"));
        logButton.setIcon(IconLoader.loadIcon("images/viewLog16.png"));
        logButton.addActionListener(logListener);
        innerButtonPanel.add(logButton);
        buttonPanel.add(innerButtonPanel);
        return buttonPanel;
    }
}
