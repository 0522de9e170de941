package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Modal progress dialog box showing status
 *
 */
public class ProgressDialog extends JDialog
{
	/**
	 * How often the bar is refreshed and isDone is polled, so the dialog closes up to one second
	 * after the work finishes.
	 */
	public static final int TICK_INTERVAL_MS = 1000;
	
	/**
	 * The parent window of this one
	 */
	private JFrame owner;
	
	/**
	 * Progress bar for the dialog
	 */
	private JProgressBar progressBar;
	
	/**
	 * Maximum limit of the progress bar
	 */
	private int maximum;
	
	/**
	 * Timer used to update the progress bar
	 */
	private Timer updateTimer;
	
	/**
	 * Progress model that reports the progress and whether the work is done
	 */
	private ProgressMonitor progressModel;
	
	/**
	 * Message to display
	 */
	private String message;
	
	/**
	 * Create the progress dialog
	 * 
	 * @param parent		Parent window
	 * @param title			Title of this dialog
	 * @param message		Message to display
	 * @param maximum		Number of items to process
	 */
	public ProgressDialog(JFrame parent, String title, String message, int maximum)
	{
		super(parent, title, true);
		this.maximum=maximum;
		this.message = message;
		this.owner = parent;
		this.progressModel = new ProgressMonitor();
	}
	
	/**
	 * Display progress dialog and behavior
	 */
	public void showProgress()
	{
		// Don't let it be closed
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);														
		// The window close button does nothing, so the dialog only closes when the timer sees the
		// work is done.
		setResizable(false);
		
		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		contentPanel.setBorder(new EmptyBorder(5,5,5,5));
		BoxLayout bl = new BoxLayout (contentPanel, BoxLayout.Y_AXIS);
		contentPanel.setLayout(bl);
				
		contentPanel.add(new JLabel(message));
		contentPanel.add(Box.createHorizontalGlue());
		
		// Create the progress panel and progress bar
		JPanel progressPanel = new JPanel();
		progressBar = new JProgressBar(0, maximum);
		// Indeterminate mode animates without showing the value, and the empty string hides the
		// percentage text.
		progressBar.setIndeterminate(true);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		progressPanel.setBorder(new EmptyBorder(3,3,3,3));
		progressPanel.add(progressBar);
		progressPanel.add(Box.createHorizontalGlue());		
		contentPanel.add(progressPanel);
		getContentPane().add(contentPanel, BorderLayout.PAGE_START);
		pack();
		
		// Start the progress
		progressModel.start();
		
		// Create the timer to process this information
		updateTimer = new Timer(TICK_INTERVAL_MS, new ActionListener()
		{
			// Swing Timer ticks run on the event dispatch thread, so the bar can be updated
			// directly here.
			public void actionPerformed(ActionEvent e)
			{
				progressBar.setValue(progressModel.getProgress());
				if (progressModel.isDone())
				{
					updateTimer.stop();
					dispose();
				}
			}
		});
		
		updateTimer.start();
		
		// Position and size it
		pack();
		setResizable(true);

		setLocation(owner.getToolkit().getScreenSize().width/2 - owner.getWidth()/2, 
				owner.getToolkit().getScreenSize().height/2 - owner.getHeight()/2);			
		// Replaces the setLocation above and centres the dialog over its owner.
		setLocationRelativeTo(owner);			
		setVisible(true);		
	}
}
