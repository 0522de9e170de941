/*
 * Shows a modal, resizable dialog that lists URLs with their HTTP status, plus a button that opens
 * the selected link. LinkListPanel builds the description, the open button and the list, and it
 * fills the list by checking every URL on four threads. This class holds the state the panel reads
 * (messages, urls, openLinkButton) and the close button. display first waits for the checks to
 * finish before the dialog appears, then waits again until Escape or the close button disposes it.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class LinkCheckDialog extends JDialog {

    /**
     * STATUS_CODES and STATUS_MESSAGES are parallel arrays that LinkListPanel.checkLinks pairs by
     * index, so 404 maps to "Not Found"; both hold 17 entries and must keep the same length and
     * order.
     */
    final static int[] STATUS_CODES = {200, 201, 202, 203, 204, 301, 302, 304,
        400, 401, 402, 403, 404, 500, 501, 502, 503};

    final static String[] STATUS_MESSAGES = {"OK", "Created", "Accepted",
        "Partial Information", "No Content", "Moved Permanently",
        "Moved Temporarily / Found", "Not Modified", "Bad Request",
        "Unauthorized", "Payment Required", "Forbidden",
        "Not Found", "Server Error", "Not Implemented", "Bad Gateway",
        "Service Unavailable"};
    /**
     * The main frame.
     */
    private JFrame parentFrame;
    /**
     * The application's messages.
     */
    Messages messages;

    /**
     * Action for closing this dialog.
     */
    ActionListener closeListener;
    /**
     * The constructor replaces this empty list with its argument, and LinkListPanel receives that
     * same list.
     */
    ArrayList urls = new ArrayList();

    /**
     * This is a placeholder until LinkListPanel.buildTopPanel replaces it with the icon button
     * wired to OpenLinkListener; double-clicks in the list call doClick on whichever button the
     * field holds at that moment.
     */
    javax.swing.JButton openLinkButton = new JButton();

    /**
     * Creates a LinkCheckDialog.
     *
     * @param parent the main frame that owns this dialog.
     */
    public LinkCheckDialog(JFrame parent, Messages messages, ArrayList urls) {
        super(parent, "", true);
        setIconImages(AppUtils.getAppIcons());
        //Defining the escape key.
        JRootPane rootPane = getRootPane();
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new DisposeAction2(this));
        closeListener = new DisposeListener3(this);
        parentFrame = parent;
        this.messages = messages;
        this.urls = urls;
    }

    /**
     * Displays the GUI.
     */
    public void display() {
        try {
            // Build and add the top panel

            setTitle(messages.getString2("htmlEditorFrame.checkLinks"));
            // buildListPanel runs the URL checks synchronously and joins their threads, so nothing
            // is shown until every URL has been checked.
            LinkListPanel listPanel = new LinkListPanel(this, parentFrame, urls);
            getContentPane().add(listPanel.buildTopPanel(), BorderLayout.NORTH);

            // Build and add the middle panel
            getContentPane().add(listPanel.buildListPanel(), BorderLayout.CENTER);

            // Build and add the button panel
            getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);

            // Sizing example: the 600x500 preferred size packs to 600x500 and the width grows to
            // 620. Each dimension is then capped at the screen size minus 20 horizontally and 30
            // vertically, so a 768-pixel-high screen keeps 500 while a 480-pixel-high screen cuts
            // the height to 450.
            setPreferredSize(new Dimension(600, 500));
            pack();
            int dialogWidth = getWidth() + 20;
            int dialogHeight = getHeight();
            if (dialogWidth > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
                dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
            }
            if (dialogHeight > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
                dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
            }
            setBounds(0, 0, dialogWidth, dialogHeight);
            setResizable(true);

            // setLocationRelativeTo on the next line replaces this position and centres the dialog
            // over parentFrame.
            setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2,
                    parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
            setLocationRelativeTo(parentFrame);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // Because the dialog is modal, this call blocks until DisposeAction2 or
            // DisposeListener3 disposes it; any exception raised while building is only printed.
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the panel for the close button.
     *
     * @return the panel for the close button.
     */
    private JPanel buildButtonPanel() {
        JPanel outerPanel = new JPanel();
        // The 1x2 grid holds only the close button, which closes the dialog through closeListener.
        JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton closeButton = new JButton(messages.getString2("button.close"));
        closeButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        closeButton.addActionListener(closeListener);
        panel.add(closeButton);
        outerPanel.add(panel);
        return outerPanel;
    }
}
