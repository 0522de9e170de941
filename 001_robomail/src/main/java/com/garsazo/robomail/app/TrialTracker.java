package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.data.AppConfig;

/**
 * Utility class for instantiating to check if trial limit has been reached.
 */
public class TrialTracker
{
    /**
     * Last value returned by the use counter; -1 means the trial limit has been reached.
     */
    private int useCount = 0;

    /**
     * Check if the trial quota still allows the application to be used.
     * A licensed copy is always allowed.
     */
    protected boolean checkTrialUse(int handlerId)
    {
        // Returns true while uses remain. Returns false when the limit is reached or on any
        // database error.
        try
        {
            // licensed copies are not tracked
            if (MainLauncher.licensed)
            {
                // A licensed copy returns before opening a connection, so no use is counted.
                return true;
            }

            Connection c = DatabaseConnector.openDefaultConnection();
            // increment the use counter
            useCount = AppConfig.incrementCounter(c, handlerId);
            // The commit is done before close so the incremented counter is persisted.
            c.commit();
            c.close();

            if (useCount != -1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (SQLException e)
        {
            return false;
        }
        catch (DatabaseException e)
        {
            return false;
        }
    }

    /**
     * Get remaining trials. If the stored value is blank, 50 remain; otherwise 51 minus the
     * stored value minus 1, e.g. a stored value of 7 leaves 51-7-1=43.
     */
    public static int remainingTrials(Connection c) throws DatabaseException
    {
        AppConfig dist = new AppConfig();
        dist.setKeyName(AppConfig.getDistributeKeyName());
        dist.load(c);
        // Throws NumberFormatException if the decrypted value is neither blank nor an integer.
        String remaining = DesCrypto.decryptDefault(dist.getKeyValue());
        int rem = 0;

        if (remaining.length() == 0)
        {
            rem = 50;
        }
        else
        {
            rem = +Integer.parseInt(remaining);
            // A stored value of 7 gives 51-7-1=43. A stored value above 50 gives a negative
            // result, for example 52 gives -2.
            rem = 51 - rem - 1;
        }

        return rem;
    }
}
