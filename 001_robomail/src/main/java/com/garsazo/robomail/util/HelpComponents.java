/*
 * Builds a help row: createHelpPanel puts an optional HTML label in the left cell of a
 * GridBagLayout and a help icon button in the right cell. createHelpButton makes that flat icon
 * button, which opens one of three help URLs through HelpLinkListener when clicked. The label cell
 * takes all spare width (weightx 1.0, horizontal fill), so the button stays pinned to the right
 * edge.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.data.HtmlLabelPanels;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Create components used as links to help articles
 */
public class HelpComponents {

    public static JPanel createHelpPanel(Messages messages, String htmlText, String helpUrl, String helpUrlZh, String helpUrlGb) {

        JPanel helpPanel = new JPanel();

        helpPanel.setLayout(new GridBagLayout());
        helpPanel.setBorder(new EmptyBorder(0, 0, 0, 5));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx  = 0;
        gbc.gridy  = 0;
        gbc.weightx = 1.0;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        // A null text still gets a label in column 0, so the button stays in column 1 and the left
        // cell keeps absorbing the extra width.
        if (htmlText != null) {
            helpPanel.add(HtmlLabelPanels.createHtmlPanel(htmlText), gbc);

        } else {
            helpPanel.add(new JLabel(""), gbc);  // empty placeholder label
        }

        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.fill   = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        helpPanel.add(createHelpButton(messages, helpUrl, helpUrlZh, helpUrlGb), gbc);

        return helpPanel;
    }

    public static JButton createHelpButton(Messages messages, String helpUrl, String helpUrlZh, String helpUrlGb) {

        // If the icon resource is not found, loadIcon returns null and the button has no icon, but
        // it still works.
        JButton helpButton = new JButton(IconLoader.loadIcon("images/help24.png"));
        helpButton.setToolTipText(messages.getString("tip.helpCenterArticles"));
        helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        helpButton.setFocusable(false);
        // Clearing the background, border, content area and focus painting leaves only the icon
        // visible.
        helpButton.setBackground(null);
        helpButton.setBorderPainted(false);
        helpButton.setForeground(null);
        helpButton.setContentAreaFilled(false);
        helpButton.setFocusPainted(false);
        helpButton.setMargin(new Insets(2, 2, 2, 2));
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // The listener takes the zh and gb URLs first and the default URL last, unlike this
        // method's parameter order.
        helpButton.addActionListener(new HelpLinkListener(helpUrlZh, helpUrlGb, helpUrl));

        return  helpButton;
    }
}
