/*
 * Tracks trial usage. recordUsage passes the application's age to ConfigStore and keeps the
 * returned day count. showTrialNotice uses that count to warn near the end of the trial or after
 * it has expired. remainingDays works out the days left from the stored entry date. A daysUsed of
 * -1 means expired, so recordUsage has to run before showTrialNotice for the notice to use the
 * current count.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.ConfirmDialog;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.DateUtil;
import com.garsazo.robomail.htmleditor.MessageBundle;

public class TrialManager
{
  public static final int TRIAL_DAYS = 51;
  private int daysUsed = 0;

  /**
   * Returns true when the check is skipped or the stored count is not -1. SQL or application
   * errors make it return false and leave daysUsed at its previous value.
   */
  protected boolean recordUsage(int appAge)
  {
    try
    {
      if (MainLauncher.skipTrialCheck)
      {
        return true;
      }

      Connection conn = Database.getConnection();
      this.daysUsed = ConfigStore.updateDaysUsed(conn, appAge);
      conn.commit();
      conn.close();

      if (daysUsed!=-1)
      {
        return true;
      }
    }
    catch(SQLException sql)
    {
    }
    catch(AppException ae)
    {
    }

    return false;
  }

  public int getDaysUsed()
  {
    return daysUsed;
  }

  protected void showTrialNotice(MessageBundle messages)
  {
    ConfirmDialog jo;

    // Example: a daysUsed of 47 gives 51 - 47 = 4, which is at most 5, so the notice says 3; a
    // daysUsed of 45 gives 6 and shows no notice.
    if (this.daysUsed!=-1 && (TrialManager.TRIAL_DAYS-this.daysUsed)<=5)  // free trial almost over
    {
      jo = new ConfirmDialog(null, null, (TrialManager.TRIAL_DAYS-this.daysUsed - 1)+" "+messages.getString("ccFrame.trailEnds"), messages.getString("ccFrame.evaluation"));
      int option = jo.getSelectedOption();

      if (option==JOptionPane.YES_OPTION)
      {
        // Answering YES records a tracking event; either answer then returns without further
        // action.
        UsageTracker.track("software", "trial-dialog", "inhouse");
        return;
      }
     }
    else if (this.daysUsed==-1) // trial expired
    {
      jo = new ConfirmDialog(null, null, TrialManager.TRIAL_DAYS-1+" "+messages.getString("ccFrame.trailEnds2"), messages.getString("ccFrame.evaluation"));
      int option = jo.getSelectedOption();

      if (option==JOptionPane.YES_OPTION)
      {
        UsageTracker.track("software", "trial-dialog", "inhouse");
        return;
      }
     }
  }  

  public static int remainingDays(Connection conn) throws AppException
  {
    int remainingDays = 0;    
    
    ConfigStore entryDate = new ConfigStore();
    entryDate.setKey(ConfigStore.getEntryDateKey());
    entryDate.load(conn);
    String entryDt = DateUtil.daysSince(entryDate.getValue());

    // An empty result counts as day zero, so 51 - 1 = 50 days remain; "10" gives 51 - 10 - 1 = 40.
    // A non-numeric string makes parseInt throw NumberFormatException.
    if (entryDt.length()==0)
    {
      remainingDays = TrialManager.TRIAL_DAYS-1;
    }
    else
    {
      remainingDays = TrialManager.TRIAL_DAYS-(Integer.parseInt(entryDt))-1;
    }
    
    return remainingDays;
  }
}
