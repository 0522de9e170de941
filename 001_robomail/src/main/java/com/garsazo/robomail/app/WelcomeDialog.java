/*
 * Builds the modal welcome dialog with a guide button, a start button and a "don't show again"
 * checkbox, and persists that checkbox as the SHOW_WIZARD setting. The constructor reads
 * SHOW_WIZARD to preset showWizard and the checkbox, WelcomeCheckBoxListener flips showWizard on
 * each click, and both buttons call saveShowWizardSetting, which stores the flag and disposes the
 * dialog. The guide button then also opens a PreviewFrame on the parent frame.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class WelcomeDialog extends JDialog {
	/**
	 * showWizard starts true and is shared with WelcomeCheckBoxListener; WelcomeGuideListener
	 * reads parentFrame and database to build the PreviewFrame.
	 */
	boolean showWizard;
	JFrame parentFrame;
	Messages database;
	
	public WelcomeDialog(JFrame parent, Messages database) {
		super(parent, "", true);
		this.showWizard = true;
		this.parentFrame = parent;
		
		try (Connection dbc = DatabaseConnector.openDefaultConnection()) {
			AppConfig config = new AppConfig();
			config.setKeyName("SHOW_WIZARD");
			config.load(dbc);
			// Only the exact lowercase text false turns the flag off, which matches what saving
			// writes; a SQL or database error leaves it true.
			if (config.getKeyValue().equals("false"))
				showWizard = false;
			
		} catch (SQLException | DatabaseException e1) {
		}
		
		this.database = database;
		this.setTitle(this.database.getString2("unregisteredBox.appName"));
		
		
		JPanel iconPanel = new JPanel();
		iconPanel.add(new JLabel(IconLoader.loadIcon("images/icon_96x96.png")));
		this.getContentPane().add(iconPanel, BorderLayout.WEST);

		String welcomeTitle1 = this.database.getString2("unregisteredBox.welcometitle");
		JTextArea bodyTextArea = new JTextArea(welcomeTitle1);
		bodyTextArea.setBorder(new EmptyBorder(5, 10, 5, 10));
		bodyTextArea.setFont(new Font(bodyTextArea.getFont().getName(), Font.BOLD, AppUtils.scaleForDisplay(12)));
		bodyTextArea.setEditable(false);
		bodyTextArea.setBackground(this.getBackground());

		
		JPanel bodyPanel = new JPanel();
		bodyPanel.setBorder(new EmptyBorder(5, 5, 5, 15));
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
		
		JCheckBox dontshowCheckBox = new JCheckBox(this.database.getString2("unregisteredBox.welcomeDontShow"));
		ActionListener csbl = new WelcomeCheckBoxListener(this, dontshowCheckBox);
		// The checkbox is selected before the listener is added, and setSelected fires no action
		// event, so presetting it leaves showWizard unchanged.
		if (!showWizard) {
			dontshowCheckBox.setSelected(true);
		}
		dontshowCheckBox.addActionListener(csbl);
		// Not focusable, so keyboard focus stays on the buttons.
		dontshowCheckBox.setFocusable(false);
		 
		 
		String color = "#000000";
		// The HTML label puts a fixed 50 into welcomeStmt2 and uses the Messages font family in
		// its inline CSS.
		String msg = "<html><body>"+"<br>"+
				"<font style='font-family:"+this.database.getFontFamily()+";font-size:10px;font-weight:normal;color:"+color+"'>"+
				"<font style='font-weight:bold;font-size:16px;color:"+color+"'> "+this.database.getString2("unregisteredBox.welcometitle")+"</font> <br><br> "+
				this.database.getString2("unregisteredBox.welcomeStmt1")+"<br><br>"+
				this.database.format("unregisteredBox.welcomeStmt2", new String [] {"50"})+"<br><br>"+
				this.database.getString2("unregisteredBox.welcomeStmt3")+"<br><br>"+
				this.database.getString2("unregisteredBox.welcomeStmt4")+
				"<br><br>"+
				"</body></html>";
		JLabel msgLabel = new JLabel(msg);
		bodyPanel.add(msgLabel);
		bodyPanel.add(dontshowCheckBox);

		this.getContentPane().add(bodyPanel, BorderLayout.CENTER);
		
		
		
		// tempLabel only supplies the default font name; the guide button is bold and the start
		// button plain, both scaled from 14.
		JLabel tempLabel = new JLabel();
		Font boldFont = new Font(tempLabel.getFont().getName(), Font.BOLD, AppUtils.scaleForDisplay(14));
		Font normFont = new Font(tempLabel.getFont().getName(), Font.PLAIN, AppUtils.scaleForDisplay(14));
		JButton guideButton = new JButton(this.database.getString2("unregisteredBox.welcomeButtonGuide"));
		ActionListener gl = new WelcomeGuideListener(this);
		guideButton.setFont(boldFont);
		guideButton.setIcon(IconLoader.loadIcon("images/guide20.png"));
		guideButton.addActionListener(gl);
		
		
		JButton startButton = new JButton(this.database.getString2("unregisteredBox.welcomeButtonUsing"));
		ActionListener sl = new WelcomeStartListener(this);
		startButton.setFont(normFont);
		startButton.setIcon(IconLoader.loadIcon("images/start20.png"));
		startButton.addActionListener(sl);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(5,5,10,5));
		buttonPanel.add(guideButton);
		buttonPanel.add(startButton);
		
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		
		this.pack();
		this.setResizable(false);
		// Enter triggers Start, while Guide asks for initial focus.
		this.getRootPane().setDefaultButton(startButton);
		guideButton.requestFocusInWindow();
		
		this.setLocationRelativeTo(parent);
		this.addWindowListener(new WelcomeWindowListener(this));
	}

	/**
	 * Stores showWizard as the text true or false under SHOW_WIZARD, ignoring SQL and database
	 * errors, then disposes the dialog, so both buttons close it even when saving fails.
	 */
	final void saveShowWizardSetting() {
		try (Connection dbc = DatabaseConnector.openDefaultConnection()) {

			AppConfig config = new AppConfig();
			config.setKeyName("SHOW_WIZARD");
			config.setKeyValue(showWizard+"");
			config.store(dbc);
		} catch (SQLException | DatabaseException e1) { }
		
		WelcomeDialog.this.dispose();
	}				
}
