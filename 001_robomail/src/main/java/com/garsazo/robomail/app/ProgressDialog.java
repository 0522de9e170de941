package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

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
 * Modal dialog with an indeterminate bar. It closes itself once the ProgressSimulator reports
 * completion, and the user cannot close it.
 */
public class ProgressDialog extends JDialog
{
    private JFrame 					owner; // The parent frame
    JProgressBar 					progressBar;
    private int 					maximum; // Indicates how many steps to show on completion of the job.
    Timer 							timer; // To show progression.
    ProgressSimulator 				tracker; // Reports job progress and completion status to the timer listener.
    private String 					message;

    public ProgressDialog(JFrame owner, String title, String message, int maximum) // Maximum indicates how many steps to show on completion of the job.
    {
        super(owner, title, true);
        this.maximum = maximum;
        this.message = message;
        this.owner = owner;
        tracker = new ProgressSimulator();
    }

    /** Show the progress dialog */
    public void showDialog() 
    {
        // The window close button does nothing, so only the timer listener can end the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        JLabel prompt = new JLabel(message);
        mainPanel.add(prompt);
        mainPanel.add(Box.createHorizontalGlue());
        JPanel barPanel = new JPanel();
        progressBar = new JProgressBar(0, maximum);
        // Indeterminate mode animates without showing the value. setValue from the timer still
        // updates the model within 0..maximum.
        progressBar.setIndeterminate(true); // Progress is shown without a percentage
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setString("");
        barPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        barPanel.add(progressBar);
        barPanel.add(Box.createHorizontalGlue());
        mainPanel.add(barPanel);
        getContentPane().add(mainPanel, BorderLayout.PAGE_START);
        pack();
        // The job and the timer must start before setVisible, which blocks on this modal dialog.
        // Anything placed after it runs only once the dialog has closed.
        tracker.start(); // Start the job.
        // Polls every 1000 ms on the event dispatch thread.
        timer = new Timer(1000, new ProgressTimerListener(this));
        timer.start();
        pack();
        setResizable(true);
        setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
