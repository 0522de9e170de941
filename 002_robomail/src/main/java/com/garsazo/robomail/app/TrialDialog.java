/*
 * Modal notice for the trial version with a clickable icon on the left, an HTML body of localized
 * text with the remaining trial days, and a close button next to an Order button. Remaining days
 * come from TrialManager through a short-lived connection; if that fails the text shows 0. The
 * icon and the Order button both call UsageTracker.openOrderPage with the same arguments and leave
 * the dialog open, so only the Continue or Close button disposes it. The dialog comes back to the
 * front whenever it loses activation, and the title-bar close does nothing.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

public class TrialDialog extends JDialog {
	
	private MessageBundle bundle;
	
	public TrialDialog(JFrame parent, MessageBundle bundle, Icon icon) {
		// Without closeOnly, the dismiss button reads Continue.
		this(parent, bundle, icon, false);
	}
	
	public TrialDialog(JFrame parent, MessageBundle bundle, Icon icon, boolean closeOnly) {
		super(parent, "", true);
		
		this.bundle = bundle;
		this.setTitle(this.bundle.getString("unregisteredBox.roboMail"));
		
		JPanel imagePanel = new JPanel();
		
		// With a null icon, the left panel is left out, and with it the second route to the order
		// page.
		if (icon != null) {
			JLabel imageLabel = new JLabel(icon);
			imageLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(""),
                    BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			imageLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					UsageTracker.openOrderPage("software", "end-dialog", "inhouse");
				}
			});
			imageLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			imagePanel.add(imageLabel);
			getContentPane().add(imagePanel, BorderLayout.WEST);
		}
		
		// built but not added to the dialog
		JTextArea messageAreaTitle = new JTextArea(bundle.getString("unregisteredBox.title"));
		messageAreaTitle.setBorder(new EmptyBorder(5, 10, 5, 10 ));
		messageAreaTitle.setFont(new Font(null, Font.BOLD, Platform.scaleFontSize(12)));
		messageAreaTitle.setEditable(false);
		messageAreaTitle.setBackground(getBackground());		
		
		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.Y_AXIS));
		
		String dateColor = "#000000";
		// Stays 0 when the connection or TrialManager fails; an AppException is swallowed without
		// output, while a SQLException is only printed.
		int remainingDays = 0;
		try {
			Connection out = Database.getConnection();
			remainingDays = TrialManager.remainingDays(out);
			out.close();
		} catch (AppException app) {
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// A JLabel renders text that starts with <html> as HTML, which lays out the mixed fonts,
		// colours and bullet list; the bundle's font name and the day count are spliced straight
		// into the markup.
		String inhouseHtml = "<html><body> <br> <font style='font-family:"+this.bundle.getFontName()+";" +
				"font-size:10px;" +
				"font-weight:normal;" +
				"color:"+dateColor+"'> " +
				"<font style='font-weight:bold;font-size:20px;color:#000000'><font style='color:#0571B0;'>Robo</font><font style='color:#FF9900;'>Mail</font> "+bundle.getString("unregisteredBox.trialVersion")+"</font> <br><br> "+bundle.getString("unregisteredBox.trialVersionStmt1")+" <br> "+bundle.getString("unregisteredBox.trialVersionStmt2")+" <br><br> "+bundle.getString("unregisteredBox.trialVersionStmt14")+" <font style='font-weight:bold;font-size:12px'><u>"+remainingDays +"</u></font> "+bundle.getString("unregisteredBox.trialVersionStmt15")+" <br><br> <font style='font-weight:bold;font-size:12px;color:#FF0000'>"+bundle.getString("unregisteredBox.trialVersionStmt3")+" </font> <br><br> " +
				bundle.getString("unregisteredBox.trialVersionStmt4")+" <br> "+bundle.getString("unregisteredBox.trialVersionStmt5")+" <br> "+bundle.getString("unregisteredBox.trialVersionStmt6")+"  <br> <ul> <li>"+bundle.getString("unregisteredBox.trialVersionStmt7")+"<br></li> <li>"+bundle.getString("unregisteredBox.trialVersionStmt8")+"<br></li> <li>"+bundle.getString("unregisteredBox.trialVersionStmt9")+"<br></li> <li>"+bundle.getString("unregisteredBox.trialVersionStmt10")+"</li> </ul> <br>" +
				"<font style='color:#00000'> &copy;&nbsp;&nbsp;"+bundle.getString("unregisteredBox.trialVersionStmt11")+"   <br> "+bundle.getString("unregisteredBox.trialVersionStmt12")+" <br> <i> "+bundle.getString("unregisteredBox.trialVersionStmt13")+"</font></i> </font> </body></html>";
		
		JLabel messageLabel = new JLabel(inhouseHtml);
		detailPanel.add(messageLabel);
		getContentPane().add(detailPanel, BorderLayout.CENTER);
		
		Font boldText = new Font(this.bundle.getFontName(), Font.BOLD, Platform.scaleFontSize(14));
		Font regularText = new Font(this.bundle.getFontName(), Font.PLAIN, Platform.scaleFontSize(14));
		
		JButton continueButton = new JButton(this.bundle.getString("button.continue"));
		// Both captions close the dialog through the same listener; closeOnly changes only the
		// wording.
		if (closeOnly) {
			continueButton = new JButton(this.bundle.getString("button.close"));
		}
		
		ActionListener closeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		
		continueButton.setForeground(Platform.parseColor("#333333"));
		continueButton.setFont(regularText);
		continueButton.addActionListener(closeListener);
		
		final JButton orderButton = new JButton(this.bundle.getString("button.order"));
		orderButton.setFont(boldText);
		orderButton.setOpaque(true);
		
		orderButton.setBackground(Platform.parseColor("FFE0E0"));
		orderButton.setForeground(Platform.parseColor("A20606"));
		orderButton.setIcon(ImageLoader.loadIcon("images/buy-now-big-arrow.png"));
		orderButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Opening the order page does not dispose the dialog.
		orderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UsageTracker.openOrderPage("software", "end-dialog", "inhouse");
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(continueButton);
		buttonPanel.add(orderButton);
		orderButton.requestFocus();
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.pack();
		this.setResizable(true);
		
		// Enter activates the Order button, not the close button.
		this.getRootPane().setDefaultButton(orderButton);
		orderButton.requestFocusInWindow();
	
		this.setLocationRelativeTo(parent);
		
		// keeps the dialog in front of other windows
		this.addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent arg0) {
				
			}

			@Override
			public void windowClosed(WindowEvent arg0) {
				
			}

			@Override
			public void windowClosing(WindowEvent arg0) {
				
			}

			@Override
			public void windowDeactivated(WindowEvent arg0) {
				// Runs on every deactivation, so switching to another window brings the dialog
				// straight back on top.
				toFront();
			}

			@Override
			public void windowDeiconified(WindowEvent arg0) {
				
			}

			@Override
			public void windowIconified(WindowEvent arg0) {
				
			}

			@Override
			public void windowOpened(WindowEvent arg0) {
				
			}
			
		});

		// No Escape binding is set up, so the Continue or Close button is the only way to dismiss
		// the dialog.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}	
}
