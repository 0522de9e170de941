/*
 * Builds a modal reminder for an unregistered copy. On the left is a 150x350 picture painted
 * off-screen: a background fill, a scaled image and three centered text lines. In the centre is an
 * HTML label whose statement includes the number of remaining trials, read from the configuration
 * table. At the bottom are a Close button and an Order button. The constructor does all the
 * layout, packing and positioning but does not show the dialog, so the caller must call
 * setVisible(true).
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.AntialiasedButtonUI;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.ThemeColors;
import com.garsazo.robomail.data.AppConfig;

/**
 * Unregistered version information dialog that reminds the user that this app is
 * not yet registered.
 */
public class UnregisteredDialog extends JDialog
{
    /**
     * Message text localization.
     */
    private Messages messages;

    public UnregisteredDialog(JFrame parent, Messages messages)
    {
        // Modal with an empty title; the title is set below from the app name and trial-version
        // strings joined by a space.
        super(parent, "", true);
        this.messages = messages;
        String msg1 = messages.getString2("unregisteredBox.appName") + " "
            + messages.getString2("unregisteredBox.trialVersion");
        setTitle(msg1);

        JPanel p1 = new JPanel();
        // Canvas size for the left picture; every text line below is centered against this width.
        int w = 150;
        int h = 350;
        BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D img2d = bim.createGraphics();
        // The canvas is filled with a solid colour first, so any transparent parts of the drawn
        // image show that colour.
        img2d.setColor(AppUtils.parseHexColor("f7f7f7"));
        img2d.fillRect(0, 0, w, h);

        ImageIcon icon3 = IconLoader.loadIcon("images/unregtower.png");
        // drawImage with width and height scales the picture to exactly 150x350, whatever its own
        // size.
        img2d.drawImage(icon3.getImage(), 0, 0, w, h, null);

        // price
        img2d.setColor(Color.BLACK);
        Font font0 = new Font("SansSerif", Font.PLAIN, (int) 12);
        float fSize = 19;
        // deriveFont(float) changes only the size, giving a 19-point plain SansSerif font for the
        // price line.
        Font font = font0.deriveFont(fSize);
        // Identity transform with antialiasing and fractional metrics on, used to measure and draw
        // the text.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout layout = new TextLayout(messages.getString2("ccFrame.price"), font, frc);
        // Centers the line: x = (width - advance) / 2, e.g. an advance of 90 gives x = (150 - 90)
        // / 2 = 30; y is the baseline.
        float x = ((float) w - (float) layout.getAdvance()) / 2f;
        float y = 150;
        layout.draw(img2d, x, y);

        // lifetime license
        float fSize1 = 12;
        Font font1 = font0.deriveFont(fSize1);
        FontRenderContext frc1 = new FontRenderContext(null, true, true);
        TextLayout layout1 = new TextLayout(messages
            .getString2("unregisteredBox.forlifetimelicense"), font1, frc1);
        float x1 = ((float) w - (float) layout1.getAdvance()) / 2f;
        // Baselines 150, 168 and 184 stack the three lines top to bottom beneath the price.
        float y1 = 168;
        layout1.draw(img2d, x1, y1);

        // moneyback
        Font font2 = new Font("SansSerif", Font.ITALIC, 12);
        float fSize2 = 11;
        // Italic 12-point base derived down to 11 points for the third line.
        Font font3 = font2.deriveFont(fSize2);
        FontRenderContext frc2 = new FontRenderContext(null, true, true);
        TextLayout layout2 = new TextLayout(messages
            .getString2("unregisteredBox.moneyback2"), font3, frc2);
        float x2 = ((float) w - (float) layout2.getAdvance()) / 2f;
        float y2 = 184;
        layout2.draw(img2d, x2, y2);

        // The finished image is shown through a plain label in the WEST area.
        p1.add(new JLabel(new ImageIcon(bim)));
        getContentPane().add(p1, BorderLayout.WEST);

        JPanel p2 = new JPanel();
        // Insets: 5 top, 15 left, 5 bottom, 20 right.
        p2.setBorder(new EmptyBorder(5, 15, 5, 20));

        p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));

        // fetch remaining trials
        int remaining = 0;
        // If a DatabaseException occurs, remaining keeps its initial 0; an SQLException is only
        // printed.
        try
        {
            Connection c = DatabaseConnector.openDefaultConnection();
            AppConfig dist = new AppConfig();
            dist.setKeyName(AppConfig.getDistributeKeyName());
            dist.load(c);
            // Empty decrypted text gives 50; otherwise 51 minus the stored number minus 1, e.g.
            // "12" gives 38. Non-numeric text makes parseInt throw NumberFormatException, which
            // neither catch handles, so it leaves the constructor.
            String remval = DesCrypto.decryptDefault(dist.getKeyValue());
            if (remval.length() == 0)
            {
                remaining = 50;
            }
            else
            {
                remaining = +Integer.parseInt(remval);
                remaining = 51 - remaining - 1;
            }
            c.close();
        }
        catch (DatabaseException e)
        {

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // JLabel renders text starting with <html> as HTML; the remaining count is passed to
        // format as a string argument, and the alert theme colour becomes a hex CSS colour.
        String reg1 = "<html><body><br><font style='font-family:"
            + this.messages.getFontFamily() + ";'>"
            + "<p style='font-weight:bold;font-size:16px;'>"
            + this.messages.getString2("unregisteredBox.appName") + " "
            + this.messages.getString2("unregisteredBox.trialVersion") + "</p>"
            + "<p style='padding-top:20;'>"
            + this.messages.format("unregisteredBox.trialVersionStmt1",
                new String[] { remaining + "" })
            + "</p>"
            + "<p style='padding-top:20;font-weight:bold;font-size:12px;color:"
            + AppUtils.toHexString(ThemeColors.alert) + "'>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt2") + " </p>"
            + "<p style='padding-top:20;'>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt3") + "</p>"
            + "<p style='padding-top:8;'> \u2022 "
            + this.messages.getString2("unregisteredBox.trialVersionStmt4") + " - <i>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt4a") + "</i></p>"
            + "<p style='padding-top:8;'> \u2022 "
            + this.messages.getString2("unregisteredBox.trialVersionStmt5") + " - <i>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt5a") + "</i></p>"
            + "<p style='padding-top:8;'> \u2022 "
            + this.messages.getString2("unregisteredBox.trialVersionStmt6") + " - <i>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt6a") + "</i></p>"
            + "<p style='padding-top:50;'>"
            + " &copy;&nbsp;&nbsp;" + this.messages.getString2("unregisteredBox.trialVersionStmt11")
            + "<br>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt12") + " <br>" + "<i>"
            + this.messages.getString2("unregisteredBox.trialVersionStmt13") + "</i>"
            + "</body></html>";

        p2.add(new JLabel(reg1));

        getContentPane().add(p2, BorderLayout.CENTER);

        // This label only supplies the default label font name; button sizes 15 and 13 are scaled
        // for the display.
        JLabel textLabel = new JLabel();
        Font boldButtonFont = new Font(textLabel.getFont().getName(), Font.BOLD,
            AppUtils.scaleForDisplay(15));
        Font regularButtonFont = new Font(textLabel.getFont().getName(), Font.PLAIN,
            AppUtils.scaleForDisplay(13));

        JButton cancelButton = new JButton(this.messages.getString2("button.close"));
        CloseDialogListener cdl = new CloseDialogListener(this);
        cancelButton.setFont(regularButtonFont);
        cancelButton.addActionListener(cdl);

        JButton orderButton = new JButton(this.messages.getString2("button.order"));
        orderButton.setFont(boldButtonFont);
        // A parsed hex foreground, opaque painting and a hand cursor set the Order button apart
        // from Close.
        orderButton.setForeground(AppUtils.parseHexColor("b33232"));
        orderButton.setOpaque(true);
        orderButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        // Only the FLAT theme swaps in AntialiasedButtonUI; other themes keep the look-and-feel's
        // default button UI.
        if (MainFrame.theme.equalsIgnoreCase("FLAT"))
        {
            orderButton.setUI(new AntialiasedButtonUI());
        }

        orderButton.addActionListener(new DisposeEndDialogListener(this));

        JPanel p3 = new JPanel();
        p3.setBorder(new EmptyBorder(5, 5, 10, 5));
        p3.add(cancelButton);
        p3.add(orderButton);
        getContentPane().add(p3, BorderLayout.SOUTH);

        // Sized to its contents and fixed at that size, then centered on the parent.
        pack();
        setResizable(false);

        setLocationRelativeTo(parent);
    }
}
