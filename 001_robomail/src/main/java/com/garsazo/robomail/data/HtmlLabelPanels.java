/*
 * Builds a left-aligned panel holding one HTML label. The label's text comes from
 * Messages.getString2 and falls back to the given key when that result is blank. Newlines are
 * passed to AppUtils.replaceAll2 for <br>, and the label uses a 12-point Dialog font scaled by
 * AppUtils.scaleForDisplay.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.Messages;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HtmlLabelPanels {

    public static JPanel createHtmlPanel(String s) {
        JPanel panel = null;
        JLabel label = null;
        panel = new JPanel(new FlowLayout(FlowLayout.LEADING));

        Messages msg = new Messages();
        String text = msg.getString2(s);
        if (text.trim().length() == 0) {
            //fall back to the given text
            text = s;
        }
        label = new JLabel("<html>" + AppUtils.replaceAll2(text, "\n", "<br>") + "</html>");
        label.setFont(new Font("Dialog", Font.PLAIN, AppUtils.scaleForDisplay(12)));
        label.setBackground(panel.getBackground());

        panel.add(label);
        return panel;
}

}
