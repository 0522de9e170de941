/*
 * Builds a modal, fixed-size dialog with an image on the left, localized contact text and three
 * blue clickable labels in the middle, and an OK button below. Each label carries a mouse listener
 * that opens a mail or web location and shows a hand cursor on hover. The OK button, Enter and
 * Escape all dispose the dialog, and a window listener moves focus to OK once the window opens.
 * The constructor lays out and positions everything but does not show the dialog, so the caller
 * must make it visible.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The dialog that shows the contact details.
 *
 */
public class ContactDialog extends JDialog {

    /**
     * The application's messages.
     */
    private Messages messages;

    /**
     * Creates the contact dialog.
     *
     * @param parent the parent frame.
     * @param messages the application's messages.
     */
    public ContactDialog(JFrame parent, Messages messages) {
        super(parent, "", true);
        //Defining the escape key.
        JRootPane rootPane = getRootPane();
        // Escape is bound at WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it works while any child has
        // focus, and maps to ContactCloseAction, which disposes the dialog.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new ContactCloseAction(this));

        this.messages = messages;

        // The title-bar close does nothing through the default operation; disposal is left to the
        // OK, Enter and Escape handlers.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(this.messages.getString2("ccFrame.contactUs"));

        JPanel top = new JPanel();
        top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The image goes into the WEST region of the content pane, padded by 5 pixels on each side
        // in both panels.
        ImageIcon imageIcon = IconLoader.loadIcon("images/garsazo.png");
        JLabel label = new JLabel(imageIcon);
        JPanel imagePanel = new JPanel();
        imagePanel.add(label);
        imagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        top.add(imagePanel);

        getContentPane().add(top, BorderLayout.WEST);

        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.PAGE_AXIS));
        JLabel compLabel = new JLabel();
        // The company name is 12px bold inside a 10px body that uses messages.getFontFamily(), so
        // the contact text follows the application's font; each text piece is a localized key
        // resolved by getString2.
        String compString = "<html><font style='font-family:"
                + this.messages.getFontFamily()
                + ";font-size:10px;font-weight:normal'>" +
                "   <font style='font-weight:bold;font-size:12px'>"
                + this.messages.getString2("contactBox.company")
                + "</font><br><i>- "
                + this.messages.getString2("contactBox.slogan")
                + "</i> <br><br> "
                + this.messages.getString2("contactBox.enquires")
                + ":  <br></font></html>";
        compLabel.setText(compString);
        bottom.add(compLabel);

        // The label is plain text coloured blue; its link behaviour comes only from
        // InfoMailListener, and the two labels further down follow the same pattern with their own
        // listeners.
        JLabel infoMailToLabel = new JLabel("info@vendor.example");
        infoMailToLabel.setForeground(Color.BLUE);
        infoMailToLabel.addMouseListener(new InfoMailListener(this));
        bottom.add(infoMailToLabel);

        JLabel supportLabel = new JLabel();
        String supportString = "<html><font style='font-family:"
                + this.messages.getFontFamily()
                + ";font-size:10px;font-weight:normal'>"
                + "<br> "
                + this.messages.getString2("contactBox.support")
                + ": <br> </font> </html>";

        supportLabel.setText(supportString);
        bottom.add(supportLabel);

        JLabel supportMailToLabel = new JLabel("support@vendor.example");
        supportMailToLabel.setForeground(Color.BLUE);
        supportMailToLabel.addMouseListener(new SupportMailListener(this));
        bottom.add(supportMailToLabel);
        JLabel webLabel = new JLabel();
        String webString = "<html><font style='font-family:"
                + this.messages.getFontFamily()
                + ";font-size:10px;font-weight:normal'>" +
                "<br> "
                + this.messages.getString2("contactBox.website")
                + ":  <br> </font> </html>";
        webLabel.setText(webString);
        bottom.add(webLabel);
        JLabel websiteLabel = new JLabel("https://www.vendor.example");
        websiteLabel.setForeground(Color.BLUE);
        websiteLabel.addMouseListener(new WebsiteListener(this));
        bottom.add(websiteLabel);

        bottom.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
        // Placing the vertical box in the NORTH of a BorderLayout keeps the labels at their
        // preferred heights at the top, instead of spreading them over the CENTER area.
        JPanel bottomContainer = new JPanel(new BorderLayout());
        bottomContainer.add(bottom, BorderLayout.NORTH);
        getContentPane().add(bottomContainer, BorderLayout.CENTER);

        JButton okButton = new JButton(this.messages.getString2("button.ok"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        ActionListener okListener = new ContactOkListener(this);
        okButton.addActionListener(okListener);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        // Enter reaches the OK listener in two ways: as the root pane's default button and through
        // the WHEN_IN_FOCUSED_WINDOW keystroke registered below.
        getRootPane().setDefaultButton(okButton);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                0, false);
        // Making ENTER key the hot key.
        getRootPane().registerKeyboardAction(okListener, keyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // ContactWindowListener requests focus for the OK button on windowOpened, so keyboard
        // input lands on it at once.
        addWindowListener(
                new ContactWindowListener(this, okButton));

        // pack sizes the dialog to its contents before resizing is turned off;
        // setLocationRelativeTo then centres it over parent, or on the screen if parent is null.
        pack();
        // Making the dialog box not resizable.
        setResizable(false);
        setLocationRelativeTo(parent);
    }
}
