/*
 * Modal dialog that shows an estimate of how long sending will take, lets the user choose when
 * sending starts and stops, and writes that choice to configuration. The constructor builds the
 * hour and minute choices, the Escape binding and the OK and cancel listeners. display() must then
 * be called to read the campaigns and sending settings, lay out the panels and show the dialog.
 * Pressing OK runs saveSchedule, which saves the schedule keys in one commit. Afterwards callers
 * read isConfirmed, getStartText and getStopText. The start and stop fields are shared by
 * display(), its listeners and saveSchedule.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.Campaign;
import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.DatePickerDialog;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FormLayout;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;

public class ScheduleDialog extends JDialog
{
	private JFrame parentFrame;
	/**
	 * True only after OK was pressed and saveSchedule succeeded. Escape, cancel and a failed save
	 * leave it false.
	 */
	private boolean confirmed;
	private MessageBundle messages;
	
	/**
	 * Users cannot type here; only the schedule radio button or the date picker fills these
	 * fields, so in saveSchedule they are either empty or numeric. An empty start year means start
	 * now.
	 */
	final JTextField startYear	 	= new JTextField( 5);
	final JTextField startMonth   	= new JTextField( 3);
	final JTextField startDay   	= new JTextField( 3);	
	final JComboBox startHour;
	final JComboBox startMinute;
	
	/**
	 * Same rules as the start fields; an empty stop year means there is no stop time.
	 */
	final JTextField stopYear	 	= new JTextField( 5);
	final JTextField stopMonth   	= new JTextField( 3);
	final JTextField stopDay   		= new JTextField( 3);	
	final JComboBox stopHour;
	final JComboBox stopMinute;
	/**
	 * Enabled only while a stop time is chosen; choosing the unlimited option also unchecks it.
	 */
	final JCheckBox shutdownAfter;
		
	ActionListener okListener; 
	ActionListener cancelListener;
	
	/**
	 * Summaries of the chosen start and stop, set by saveSchedule and null until it runs.
	 */
	String startText;
	String stopText;
	
	public ScheduleDialog(JFrame parent, MessageBundle messages) 
	{
		super(parent, "", true);
		
		JRootPane rootPane = this.getRootPane();
		
        	// Escape anywhere in the dialog acts like cancel: it clears confirmed and closes
        	// without saving.
        	rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
			rootPane.getActionMap().put("escape", new AbstractAction()
        	{
			    public void actionPerformed(ActionEvent e)
				{
			    		confirmed = false;
				    	dispose();
			    }
		   	}); 
		   	
		   	
		parentFrame = parent;
		this.messages = messages;

		// Hours and minutes are two-digit strings, so 7 becomes "07". The listeners select items
		// with the same padding, because setSelectedItem only matches an equal string.
		Vector hourList= new Vector();
		
		for (int i=0;i<24;i++)
		{									
			if (i<10)				
				hourList.add("0"+i);
			else
				hourList.add(""+i);
		}	
		
		Vector minuteList= new Vector();
		
		for (int i=0;i<60;i++)
		{									
			if (i<10)				
				minuteList.add("0"+i);
			else
				minuteList.add(""+i);
		}	
		
		// The start and stop combos are built from the same lists of values.
		startHour = new JComboBox(hourList);
					
		startMinute = new JComboBox(minuteList);
		
		stopHour = new JComboBox(hourList);
					
		stopMinute= new JComboBox(minuteList);
		
		shutdownAfter = new JCheckBox(this.messages.getString("startFrame.shutdownRbm"));
		

		//OK listener
		okListener =new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent e) 
	        {
	        		// saveSchedule catches and prints its own exceptions and sets confirmed back to
	        		// false when saving fails.
	        		confirmed =true;
	        		saveSchedule();
	        		
	        		// dispose runs whether or not saving succeeded, so callers must check
	        		// isConfirmed to learn the outcome.
	        		dispose();
	        }
	    };
	    
		//Cancel listener
		cancelListener =new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent e) 
	        {
	        		confirmed =false;
	        		dispose();
	        }
	    };
	}
	
	
	
	/** Displays the start dialog with the sending estimate, the schedule options and the button panel.
	  * 
	  */
	 public void display() 
	 {	    	    	
		try {
			
			// The connection is only used to read campaigns and settings. It stays open until the
			// modal dialog closes, because the finally below runs after setVisible returns.
			Connection conn = Database.getConnection();
			try {
			
			this.setTitle(messages.getString("startFrame.start"));
			
			JPanel mainContainerPanel = new JPanel();
			
			mainContainerPanel.setLayout(new BoxLayout(mainContainerPanel, BoxLayout.Y_AXIS));
			mainContainerPanel.setBorder(new EmptyBorder(3, 5, 0, 5));
			
			int totEmail  	= 0;
			int totTemplate = 0;
			
			
			JPanel p3 = new JPanel(new FormLayout());			
			
			// Only campaigns whose status is "OK", in any letter case, count toward the template
			// and email totals.
			Iterator iter = Campaign.getAll(conn).iterator();
			while (iter.hasNext())
			{
				Campaign camp = (Campaign) iter.next();
				if (camp.getStatus().equalsIgnoreCase("OK"))
				{
					totTemplate++;
					
					totEmail += camp.getEmailCount();
				}				
			}
							
			//get random? 
			ConfigStore cfg = new ConfigStore();
			// One ConfigStore is reused for every key; each setKey and load replaces the value
			// read before, so each value is taken before the next load.
			cfg.setKey("RANDOM_SENDING");				
			cfg.load(conn);		  	 
			String randomSending = cfg.getValue();
			
			cfg.setKey("CFG_SEND_RATE");				
			cfg.load(conn);		  	 
			// Seconds per email, defaulting to 1 when the setting is missing or empty. A
			// non-numeric value throws NumberFormatException out of display(), after the finally
			// closes the connection.
			int sendRate=1;
			if (null != cfg.getValue() && cfg.getValue().length()>0)
			{
				sendRate = Integer.parseInt(cfg.getValue());
			}
			
			cfg.setKey("RANDOM_SEND_MIN");				
			cfg.load(conn);		  	 
			// The random range defaults to 1 and 300 under the same rule, and it is used only in
			// random mode.
			int randomMin =1;
			if (null != cfg.getValue() && cfg.getValue().length()>0)
			{
				randomMin = Integer.parseInt(cfg.getValue());
			}
			
			cfg.setKey("RANDOM_SEND_MAX");				
			cfg.load(conn);		  	 
			int randomMax =300;
			if (null != cfg.getValue() && cfg.getValue().length()>0)
			{
				randomMax = Integer.parseInt(cfg.getValue());
			}
			
			// In random mode the rate is the midpoint of the range, truncated: min 1 and max 300
			// give 301 * 0.5 = 150.5, so 150 seconds per email.
			if (randomSending.equalsIgnoreCase("true"))
			{
				//get average assume random 
				sendRate = (int)((randomMin+randomMax) *0.5);
			}
						
			// The total is split into hours, minutes and seconds: 100 emails at 150 seconds give
			// 15000 s, which is 4 h (14400 s), 10 min (600 s) and 0 s.
			int totSecond=totEmail*sendRate;
			int totHour = totSecond /3600;
			int totMinute = (totSecond-(totHour*3600))/60;
			int totRemainSecond = totSecond-(totHour*3600)-(totMinute*60);
						
			p3.setBorder(
		            BorderFactory.createCompoundBorder(
		                    BorderFactory.createTitledBorder(
		                        BorderFactory.createEtchedBorder(), messages.getString("startFrame.processInfo")),
		                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			
			p3.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			p3.add(new JLabel(messages.getString("startFrame.processTemplate")+" : ")); // campaign			
			// The pattern groups digits by thousands using the locale's grouping separator, so
			// 12345 shows as 12,345 where that separator is a comma.
			p3.add(new JLabel(""+new DecimalFormat("#,###,###").format(totTemplate)));
		
			p3.add(new JLabel(messages.getString("startFrame.processEmail")+" : ")); 			
			p3.add(new JLabel(""+new DecimalFormat("#,###,###").format(totEmail)));
			
			p3.add(new JLabel(messages.getString("startFrame.processTime")+" : ")); 			
			p3.add(new JLabel(""+totHour+" "+messages.getString("startFrame.hour")+" "+totMinute+" "+messages.getString("startFrame.min")+" "+totRemainSecond+" "+messages.getString("startFrame.second")));
			
			mainContainerPanel.add(p3);
			
			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			final JRadioButton startNowButton = new JRadioButton(messages.getString("startFrame.startNow"));
			p1.add(startNowButton);
						
			JPanel p5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
							
			final JRadioButton startScheduleButton =new JRadioButton(messages.getString("startFrame.startSchedule"));
							
			p5.add(startScheduleButton);
	
			startYear.setEditable(false);
			startMonth.setEditable(false);
			startDay.setEditable(false);
						
			p5.add(startYear);		
			p5.add(new JLabel("/"));		
			p5.add(startMonth);
			p5.add(new JLabel("/"));		
			p5.add(startDay);
			
			final JButton startCalendarButton = new JButton(ImageLoader.getIcon("images/smallCalendar.gif"));
			startCalendarButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					// The picker opens at today's date, with the time of day dropped.
					Calendar now = Calendar.getInstance();
					GregorianCalendar newCalendar = new GregorianCalendar(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
										
					DatePickerDialog datePicker = new DatePickerDialog(parentFrame, newCalendar);
					
					int result = datePicker.showDialog();
				
					// Only a result of 1 updates the fields; any other result leaves them as they
					// were.
					if (result == 1)
					{
						GregorianCalendar selectedDate = datePicker.getSelectedDate();
						
						if (null != selectedDate)
						{
							startYear.setText(""+selectedDate.get(Calendar.YEAR));
							// Calendar.MONTH counts from 0, so 1 is added to show months 1 to 12;
							// saveSchedule subtracts it again.
							startMonth.setText(""+(selectedDate.get(Calendar.MONTH)+1));
							startDay.setText(""+selectedDate.get(Calendar.DAY_OF_MONTH));
						}
						else
						{
							// With no date selected the fields are cleared, which saveSchedule
							// treats as having no scheduled start.
							startYear.setText("");
							startMonth.setText("");
							startDay.setText("");
						}
					}
				}
			});
			
			
			startCalendarButton.setSize(20, 20);						
			startCalendarButton.setMargin(new Insets(0, 0, 0, 0));	
			startCalendarButton.setRequestFocusEnabled(false);
			// Disabled at first to match the preselected start-now option; the schedule radio
			// button enables it.
			startCalendarButton.setEnabled(false);
			p5.add(startCalendarButton);
			
			
			p5.add(new JLabel(" ")); 
			
			startHour.setEnabled(false);		
			p5.add(startHour);
			p5.add(new JLabel(":"));
			
			startMinute.setEnabled(false);
			p5.add(startMinute);			
						
			// The group makes start-now and scheduled start mutually exclusive.
			final ButtonGroup startButtonGroup = new ButtonGroup();
			startButtonGroup.add(startNowButton);
			startButtonGroup.add(startScheduleButton);			
			
							
			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			final JRadioButton stopUnlimitButton = new JRadioButton(messages.getString("startFrame.stopUnlimit"));
			p2.add(stopUnlimitButton);
						
			JPanel p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));			
			final JRadioButton stopScheduleButton =new JRadioButton(messages.getString("startFrame.stopSchedule"));
			p6.add(stopScheduleButton);
			
			stopYear.setEditable(false);
			stopMonth.setEditable(false);
			stopDay.setEditable(false);
						
			p6.add(stopYear);		
			p6.add(new JLabel("/"));		
			p6.add(stopMonth);
			p6.add(new JLabel("/"));		
			p6.add(stopDay);
			
			final JButton stopCalendarButton = new JButton(ImageLoader.getIcon("images/smallCalendar.gif"));
			stopCalendarButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					Calendar now = Calendar.getInstance();
					GregorianCalendar newCalendar = new GregorianCalendar(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
										
					DatePickerDialog datePicker = new DatePickerDialog(parentFrame, newCalendar);
					
					int result = datePicker.showDialog();
				
					if (result == 1)
					{
						GregorianCalendar selectedDate = datePicker.getSelectedDate();
						
						if (null != selectedDate)
						{
							stopYear.setText(""+selectedDate.get(Calendar.YEAR));
							stopMonth.setText(""+(selectedDate.get(Calendar.MONTH)+1));
							stopDay.setText(""+selectedDate.get(Calendar.DAY_OF_MONTH));
						}
						else
						{
							stopYear.setText("");
							stopMonth.setText("");
							stopDay.setText("");
						}
					}
				}
			});
			
			
			stopCalendarButton.setSize(20, 20);						
			stopCalendarButton.setMargin(new Insets(0, 0, 0, 0));
			stopCalendarButton.setRequestFocusEnabled(false);
			stopCalendarButton.setEnabled(false);
			p6.add(stopCalendarButton);
			
			
			p6.add(new JLabel(" ")); 
			
			
			stopHour.setEnabled(false);
			
			p6.add(stopHour);
			p6.add(new JLabel(":"));
			
			stopMinute.setEnabled(false);
			p6.add(stopMinute);			
						
			final ButtonGroup stopButtonGroup = new ButtonGroup();
			stopButtonGroup.add(stopUnlimitButton);
			stopButtonGroup.add(stopScheduleButton);			
						
			
			JPanel p4 = new JPanel();
			p4.setLayout(new BoxLayout(p4, BoxLayout.Y_AXIS));
			
			p4.setBorder(
		            BorderFactory.createCompoundBorder(
		                    BorderFactory.createTitledBorder(
		                        BorderFactory.createEtchedBorder(), messages.getString("startFrame.starttxt")),
		                    BorderFactory.createEmptyBorder(3, 5, 3, 5)));
			
			JPanel p7 = new JPanel();
			p7.setLayout(new BoxLayout(p7, BoxLayout.Y_AXIS));
			
			p7.setBorder(
		            BorderFactory.createCompoundBorder(
		                    BorderFactory.createTitledBorder(
		                        BorderFactory.createEtchedBorder(), messages.getString("startFrame.stoptxt")),
		                    BorderFactory.createEmptyBorder(3, 5, 3, 5)));
			
			p4.add(p1);
			p4.add(p5);		
			
			p7.add(p2);
			p7.add(p6);
			
			JPanel p8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Starts disabled because the unlimited stop option is preselected.
			shutdownAfter.setEnabled(false);
			p8.add(shutdownAfter);		
			p7.add(p8);		
			
			mainContainerPanel.add(p4);
			mainContainerPanel.add(p7);
			
			// Start-now is preselected and the start fields start empty, so pressing OK without
			// changes saves an empty SCHEDULE_START.
			startNowButton.setSelected(true);
			startNowButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					// Clearing the year is what marks start-now for saveSchedule; resetting hour
					// and minute to 00 only tidies the display.
					if (startNowButton.isSelected())
					{
						startYear.setText("");
						startMonth.setText("");
						startDay.setText("");
						startHour.setSelectedItem("00");
						startMinute.setSelectedItem("00");
						
						startCalendarButton.setEnabled(false);
						startHour.setEnabled(false);
						startMinute.setEnabled(false);
					}
				}
			});
			
			startScheduleButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					// Choosing a schedule fills in the current date and time as a starting point,
					// so the fields are never empty while this option is selected.
					Calendar cal = Calendar.getInstance();
					
					startYear.setText(""+cal.get(Calendar.YEAR));
					startMonth.setText(""+(cal.get(Calendar.MONTH)+1));
					startDay.setText(""+cal.get(Calendar.DATE));
					
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					
					if (hour<10)
					{
						startHour.setSelectedItem("0"+hour);				
					}
					else
					{
						startHour.setSelectedItem(""+hour);
					}
					
					int minute = cal.get(Calendar.MINUTE);
					
					if (minute<10)
					{
						startMinute.setSelectedItem("0"+minute);				
					}
					else
					{
						startMinute.setSelectedItem(""+minute);
					}
					
					startCalendarButton.setEnabled(true);
					startHour.setEnabled(true);
					startMinute.setEnabled(true);
				}
			});
			
			stopUnlimitButton.setSelected(true);
			stopUnlimitButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					if (stopUnlimitButton.isSelected())
					{
						stopYear.setText("");
						stopMonth.setText("");
						stopDay.setText("");
						stopHour.setSelectedItem("00");
						stopMinute.setSelectedItem("00");
						
						//disable button 
						stopCalendarButton.setEnabled(false);
						stopHour.setEnabled(false);
						stopMinute.setEnabled(false);
						// The checkbox is unchecked as well as disabled, so SHUTDOWN_RBM is saved
						// as false whenever there is no stop time.
						shutdownAfter.setEnabled(false);
						shutdownAfter.setSelected(false);
					}
				}
			});
			
			stopScheduleButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					Calendar cal = Calendar.getInstance();
					
					stopYear.setText(""+cal.get(Calendar.YEAR));
					stopMonth.setText(""+(cal.get(Calendar.MONTH)+1));
					stopDay.setText(""+cal.get(Calendar.DATE));
					
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					
					if (hour<10)
					{
						stopHour.setSelectedItem("0"+hour);				
					}
					else
					{
						stopHour.setSelectedItem(""+hour);
					}
					
					int minute = cal.get(Calendar.MINUTE);
					
					if (minute<10)
					{
						stopMinute.setSelectedItem("0"+minute);				
					}
					else
					{
						stopMinute.setSelectedItem(""+minute);
					}
					
					stopCalendarButton.setEnabled(true);	
					// Shutdown after stopping is only offered once a stop time exists.
					shutdownAfter.setEnabled(true);
					stopHour.setEnabled(true);
					stopMinute.setEnabled(true);
				}
			});		
							
						
			getContentPane().add(mainContainerPanel, BorderLayout.CENTER);			
	        // buildButtonPanel attaches okListener and cancelListener, so it relies on the
	        // constructor having set them.
	        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
	        setSize(500, 300);
	        
	        setResizable(false);
	        
			pack();
			
			setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
			
			
			// setLocate relative ke parent
			setLocationRelativeTo(parentFrame);
								
			// Because the dialog is modal, this call blocks until OK, cancel or Escape disposes
			// it.
			setVisible(true);
			} finally {
				conn.close();
			}
		}
		catch (AppException e)
		{
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Meaningful only after display() has returned.
	 */
	public boolean isConfirmed() 
	{
		return confirmed;
	}
	
	
	/** Creates the buttons for pressing OK or cancel.
	  *
	  * @return  a panel with the two buttons, OK and cancel
	  */
	private JPanel buildButtonPanel() 
	{
		JPanel p = new JPanel();
	    JPanel p2 = new JPanel(new GridLayout(1, 2, 5, 5));

        JButton okButton = new JButton(messages.getString("button.ok"));
		okButton.setIcon(ImageLoader.getIcon("images/ok16.png"));
	    okButton.addActionListener(okListener);
	    p2.add(okButton);
	   
	    JButton cancelButton = new JButton(messages.getString("button.cancel"));
		cancelButton.setIcon(ImageLoader.getIcon("images/cancel16.png"));
	    
	    cancelButton.addActionListener(cancelListener);
	    p2.add(cancelButton);
	    
	    p.add(p2);
	    
	    return p;
	}
		
	
	/** Stores the start/stop schedule and shutdown choice and marks sending as starting. */
	private void saveSchedule()
	{
		try
		{
			
			// Defaults used when no time is chosen. The matching timestamp text below replaces
			// each one when its year field is filled.
			startText = messages.getString("startFrame.startNow");
			stopText = messages.getString("startFrame.stopUnlimit");
			
			Connection conn = Database.getConnection();
			try {
    			
			if (startYear.getText().length()>0)
			{
				// Starts from the current instant and overwrites the date, hour, minute and
				// second, so the milliseconds keep their current value.
				Calendar cal = Calendar.getInstance();
				
				cal.set(Calendar.YEAR,Integer.parseInt(startYear.getText()));
				cal.set(Calendar.MONTH,Integer.parseInt(startMonth.getText())-1);
				cal.set(Calendar.DATE,Integer.parseInt(startDay.getText()));
				cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt((String) startHour.getSelectedItem()));
				cal.set(Calendar.MINUTE,Integer.parseInt((String) startMinute.getSelectedItem()));
				cal.set(Calendar.SECOND,0);
				
				
				ConfigStore cfg = new ConfigStore();		 
	    			cfg.setKey("SCHEDULE_START");
	    			// Saved in Timestamp.toString form, yyyy-mm-dd hh:mm:ss.fffffffff.
	    			cfg.setValue(""+new Timestamp(cal.getTimeInMillis()));
	    			cfg.save(conn);
	    			
	    			startText = ""+new Timestamp(cal.getTimeInMillis());
	    			// The first 16 characters keep the yyyy-mm-dd hh:mm part for display.
	    			startText = startText.substring(0, 16);
				
				
			}
			else
			{
				ConfigStore cfg = new ConfigStore();		 
				cfg.setKey("SCHEDULE_START");
				// An empty value records that there is no scheduled start.
				cfg.setValue("");
				
				cfg.save(conn);
			}
			
			if (stopYear.getText().length()>0)
			{
				Calendar cal = Calendar.getInstance();
				
				cal.set(Calendar.YEAR,Integer.parseInt(stopYear.getText()));
				cal.set(Calendar.MONTH,Integer.parseInt(stopMonth.getText())-1);
				cal.set(Calendar.DATE,Integer.parseInt(stopDay.getText()));
				cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt((String) stopHour.getSelectedItem()));
				cal.set(Calendar.MINUTE,Integer.parseInt((String) stopMinute.getSelectedItem()));
				cal.set(Calendar.SECOND,0);
								
				ConfigStore cfg = new ConfigStore();		 
	    			cfg.setKey("SCHEDULE_STOP");
	    			cfg.setValue(""+new Timestamp(cal.getTimeInMillis()));
	    			cfg.save(conn);
	    			
	    			stopText = ""+new Timestamp(cal.getTimeInMillis());
	    			stopText = stopText.substring(0, 16);
	    			
	    						
			}
			else
			{
				ConfigStore cfg = new ConfigStore();		 
				cfg.setKey("SCHEDULE_STOP");
				// An empty value records that sending has no stop time.
				cfg.setValue("");
				
				cfg.save(conn);
			}
			
			
			if (shutdownAfter.isSelected())
			{
				ConfigStore cfg = new ConfigStore();		 
				cfg.setKey("SHUTDOWN_RBM");
				cfg.setValue("true");
				
				cfg.save(conn);
			}
			else
			{
				ConfigStore cfg = new ConfigStore();		 
				cfg.setKey("SHUTDOWN_RBM");
				cfg.setValue("false");
				
				cfg.save(conn);			
			}
						
			ConfigStore cfg = new ConfigStore();		 
			// STARTING is written after the schedule keys, in the same transaction as they are.
			cfg.setKey("STARTING");
			cfg.setValue("true");
			cfg.save(conn);
						
			// One commit covers all keys. An exception before this line skips the commit.
			conn.commit();
			} finally {
				conn.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a NumberFormatException from a field, skips the commit.
			// Clearing confirmed keeps the caller from treating the dialog as accepted.
			confirmed = false;
			e.printStackTrace();
		}
	}
	
	
	public String getStartText() 
	{
		// Null until OK has been pressed. After a save it holds either the localized start-now
		// label or the start as yyyy-mm-dd hh:mm.
		return startText;
	}
	
	public String getStopText() 
	{
		// Null until OK has been pressed. After a save it holds either the localized unlimited
		// label or the stop as yyyy-mm-dd hh:mm.
		return stopText;
	}
}
