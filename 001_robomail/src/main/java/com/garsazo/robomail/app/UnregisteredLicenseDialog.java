/*
 * Builds a modal dialog describing the unregistered license, showing how many uses remain, with a
 * clickable price label and OK and Close buttons. The remaining count comes from an encrypted
 * distribution value read once in the constructor through AppConfig. Clicking the price opens the
 * order page through PriceLabelMouseListener; OK disposes the dialog and makes the parent
 * MainFrame check registration again, and Close only disposes it.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class UnregisteredLicenseDialog extends JDialog {
	private Messages database;
	/**
	 * Kept so LicenseOkListener can reach the parent frame after disposing the dialog.
	 */
	JFrame parentFrame;
	
	public UnregisteredLicenseDialog(JFrame parent, Messages database) {
		super(parent, "", true);
		this.parentFrame = parent;
		
		this.database = database;
		this.setTitle(this.database.getString2("unregisteredBox.appName"));
				
		JPanel iconPanel = new JPanel();
		iconPanel.add(new JLabel(IconLoader.loadIcon("images/icon_96x96.png")));
		this.getContentPane().add(iconPanel, BorderLayout.WEST);
		
		JPanel bodyPanel = new JPanel();
		bodyPanel.setBorder(new EmptyBorder(5, 5, 5, 15));
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
		
		// color fills the inline CSS of both HTML labels; remain stays 0 if the config read below
		// throws a database or SQL exception.
		String color = "#000000";
		int remain = 0;
		try {
			Connection dbc = DatabaseConnector.openDefaultConnection();
			AppConfig distKey = new AppConfig();
			distKey.setKeyName(AppConfig.getDistributeKeyName());
			distKey.load(dbc);

			// the stored distribution count is kept encrypted
			String pStr = DesCrypto.decryptDefault(distKey.getKeyValue());
			// An empty decrypted value gives 50; otherwise remain is 51 - p - 1, so a stored 0
			// also gives 50, a stored 10 gives 40 and a stored 50 gives 0.
			if (pStr.length() == 0) {
				remain = 50;
			} else {
				int p = Integer.parseInt(pStr);
				remain = 51 - p - 1; 
			}
			dbc.close();
		} catch (DatabaseException e) {
		} catch (SQLException e) { e.printStackTrace(); }
		
		// The first HTML block puts remain into licenseDetails2 and lists three trial-version
		// statements, each as a label followed by an italic value.
		String msg = "<html><body>"+"<br>"+
				"<font style='font-family:"+this.database.getFontFamily()+";font-size:10px;font-weight:normal;color:"+color+"'>"+
				"<font style='font-weight:bold;font-size:16px;color:"+color+"'> "+this.database.getString2("unregisteredBox.licenseDetailstitle")+"</font> <br><br> "+
				this.database.getString2("unregisteredBox.licenseDetails1")+"<br>"+
				this.database.format("unregisteredBox.licenseDetails2", new String [] {remain+""})+"<br><br>"+
				"<u>"+this.database.getString2("unregisteredBox.licenseDetails3")+"</u><br>"+
				this.database.getString2("unregisteredBox.licenseDetails4")+"<br>"+
				"- "+this.database.getString2("unregisteredBox.trialVersionStmt4")+" : "+"<i>"+this.database.getString2("unregisteredBox.trialVersionStmt4a")+"</i><br>"+
				"- "+this.database.getString2("unregisteredBox.trialVersionStmt5")+" : "+"<i>"+this.database.getString2("unregisteredBox.trialVersionStmt5a")+"</i><br>"+
				"- "+this.database.getString2("unregisteredBox.trialVersionStmt6")+" : "+"<i>"+this.database.getString2("unregisteredBox.trialVersionStmt6a")+"</i>"+
				"<br><br>"+
				"</body></html>";
		JLabel msgLabel = new JLabel(msg);
		bodyPanel.add(msgLabel);
				

		JLabel tempLabel = new JLabel();
		// tempLabel only supplies the default font name; the price text formats licenseDetails10
		// with the ccFrame.price string and is drawn bold and red.
		Font priceFont = new Font(tempLabel.getFont().getName(), Font.BOLD, AppUtils.scaleForDisplay(14));
		JPanel pricePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JLabel priceLabel = new JLabel(this.database.format("unregisteredBox.licenseDetails10", new String[] {this.database.getString2("ccFrame.price")}));
		priceLabel.setFont(priceFont);
		priceLabel.setForeground(AppUtils.parseHexColor("#FF0000"));
		// The listener gives the label a hand cursor on hover and opens the order page on click.
		priceLabel.addMouseListener(new PriceLabelMouseListener(this));
		
		pricePanel.add(priceLabel);
		pricePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		bodyPanel.add(pricePanel);
		
		
		Font moneyBackFont = new Font(tempLabel.getFont().getName(), Font.ITALIC, AppUtils.scaleForDisplay(12));
		JPanel moneyBackPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		JLabel moneyBackLabel = new JLabel(this.database.getString2("unregisteredBox.moneyback1"));
		moneyBackLabel.setFont(moneyBackFont);
		moneyBackPanel.add(moneyBackLabel);
		// Indented 20 pixels and left-aligned like the price panel, since BoxLayout needs matching
		// alignmentX values for a column of panels to line up.
		moneyBackPanel.setBorder(new EmptyBorder(0,20,0,0));
		moneyBackPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		bodyPanel.add(moneyBackPanel);
		
		String msg2 = "<html><body>"+"<br>"+
				"<font style='font-family:"+this.database.getFontFamily()+";font-size:10px;font-weight:normal;color:"+color+"'>"+
				"<u>"+this.database.getString2("unregisteredBox.licenseDetails11")+"</u><br>"+
				this.database.getString2("unregisteredBox.licenseDetails12")+"<br>"+					
				"<br>"+
				"</body></html>";
		JLabel msgLabel2 = new JLabel(msg2);
		bodyPanel.add(msgLabel2);
				
		this.getContentPane().add(bodyPanel, BorderLayout.CENTER);
		
		
		JButton okButton = new JButton(this.database.getString2("unregisteredBox.licenseDetails13"));
		ActionListener oal = new LicenseOkListener(this);
		okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		okButton.addActionListener(oal);
				
		JButton closeButton = new JButton(this.database.getString2("button.close"));
		ActionListener cl = new CloseDialogListener2(this);
		closeButton.addActionListener(cl);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(5,5,10,5));
		
		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
				
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		
		// The size is fixed after pack; no default button or close operation is set, so the close
		// box uses JDialog's default of hiding the dialog.
		this.pack();
		this.setResizable(false);
		
		this.setLocationRelativeTo(parent);
	}

}
