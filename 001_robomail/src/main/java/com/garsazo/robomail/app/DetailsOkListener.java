/*
 * Validates the details dialog and saves it only when every check passes. The checks run in a
 * fixed order: subject, template content, sender presence, sender format, reply-to, CC, then BCC.
 * The first failing check shows a localized information message and returns, leaving the dialog
 * open with nothing saved. On success the dialog saves its details, marks itself saved, stores its
 * window size and closes.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.IconLoader;

class DetailsOkListener implements ActionListener {
    final DetailsDialog owner;

    DetailsOkListener(DetailsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent l) {
        // An empty subject is reported before the editor content is even read.
        if (owner.subjectField.getText().trim().length() == 0) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.detailsProvideTitle");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }

        boolean hasAlternativeText = false;
        // A non-empty title from the template editor counts as content, so an empty HTML body can
        // then pass the template check below.
        if (owner.templateEditor.getTitle().length() > 0) hasAlternativeText = true;
        String allContent = owner.templateEditor.getHtml();
        
        // keep only the content between the body tags
        int index = allContent.indexOf("<body");
        // Skips the five characters of "<body", then everything up to the next ">" to drop any
        // attributes, then cuts at "</body>". For "<html><body bgcolor=x><p>Hi</p></body></html>"
        // the result is "<p>Hi</p>".
        String nextString = allContent.substring(index + 5);
        int index2 = nextString.indexOf(">");
        String lastString = nextString.substring(index2 + 1);
        int index3 = lastString.indexOf("</body>");
        String sourceString = lastString.substring(0, index3);

        // Both flags stay false when their field is empty. The later checks read them only when
        // the field has text.
        boolean validCC = false;
        boolean validBCC = false;
        EmailValidator emv = EmailValidator.getInstance();
        if (owner.ccField.getText().trim().length() != 0) {
            validCC = true;
            String v = owner.ccField.getText().trim().replace(';', ',');
            if (v.indexOf(",") >= 0) {
                 String[] str = v.split(","); 
                 for (int i = 0; i < str.length; i++) {
                     validCC = AppUtils.isValidEmail(emv, str[i].trim());
                     if (!validCC) break;
                 }
            }
            else validCC = AppUtils.isValidEmail(emv, owner.ccField.getText().trim());
        }
        if (owner.bccField.getText().trim().length() != 0) {
            validBCC = true;
            // Same splitting and checking rules as the CC list.
            String v = owner.bccField.getText().trim().replace(';', ',');
            if (v.indexOf(",") >= 0) {
                 String[] str = v.split(","); 
                 for (int i = 0; i < str.length; i++) {
                     validBCC = AppUtils.isValidEmail(emv, str[i].trim());
                     if (!validBCC) break;
                 }
            }
            else validBCC = AppUtils.isValidEmail(emv, owner.bccField.getText().trim());
        }
        // Missing content is reported only after the subject has passed, and before any address
        // problem.
        if (!hasAlternativeText && sourceString.trim().length() == 0) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.detailsProvideTemplate");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        } 
        else if (MainFrame.fromAddress.length() == 0 && owner.senderEmailField.getText().trim().length() == 0) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.detailsProvideSenderEmail");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }
        else if (owner.senderEmailField.getText().trim().length() != 0 && !AppUtils.isValidEmail(emv, owner.senderEmailField.getText().trim())) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.validSender");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }
        else if (owner.replyToField.getText().trim().length() != 0 && !AppUtils.isValidEmail(emv, owner.replyToField.getText().trim())) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.validReplyto");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }
        else if (owner.ccField.getText().trim().length() != 0 && !validCC) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.validCC");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }
        else if (owner.bccField.getText().trim().length() != 0 && !validBCC) {
            String[] str = new String[1];
            str[0] = owner.database.getString2("detailsFrame.validBCC");
            MessageDialog dialog = new MessageDialog(owner, owner.database, owner.database.getString2("detailsFrame.properties"),
                owner.database.getString2("detailsFrame.properties"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            return;
        }
        else {
            // saveDetails runs before saved is set, so the flag is true only once the save call
            // has returned.
            owner.saveDetails();
            owner.saved = true;
            
            owner.saveWindowSize();
            owner.dispose();
        }
    }
}
