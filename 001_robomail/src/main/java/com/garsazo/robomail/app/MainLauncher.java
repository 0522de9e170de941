/*
 * Starts the application. main queues a LaunchTask on the Swing event thread and registers a
 * ShutdownHook; the task connects the splash screen and then runs the whole startup sequence on
 * that thread. Startup works out the data folder from user preferences, repairs the HSQL database
 * files from backups when they are missing or damaged, and checks that the database opens, exiting
 * after a dialog when the first check fails. It then sends logging and standard output to rotating
 * log files, refreshes the backups, checks the license, prepares working folders, runs
 * DatabaseUpgrader and opens the main frame. Static fields carry state to other classes, such as
 * licensed, which AboutDialog reads, and tempDir, which is removed on exit.
 */
package com.garsazo.robomail.app;

import com.garsazo.loaderhelper.LoaderHelper;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.DatabaseUpgrader;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.LoggingOutputStream;
import com.garsazo.robomail.util.LookAndFeelSetup;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.StreamLevel;
import com.garsazo.robomail.util.TextPopupEventQueue;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MainLauncher
  implements LoaderHelper
{
  /**
   * Starts false and is assigned only in runStartup from LicenseManager; an exception there leaves
   * it false. AboutDialog reads it to decide whether to show its update button.
   */
  public static boolean licensed;
  private MainFrame mainFrame;
  /**
   * The data folder path, taken from the EvsRbm preference. runStartup may replace it several
   * times before the database is first opened.
   */
  public static String dataPath;
  public static java.util.Vector tasks = new java.util.Vector();
  public static java.util.Vector history = new java.util.Vector();
  public static long startTime;
  public static boolean initialized = false;
  public static boolean shuttingDown = false;
  /**
   * The splash fields are set once by LaunchTask.run. splashVisible stays false when there is no
   * splash screen, and updateSplash then does nothing.
   */
  static Graphics2D splashGraphics;
  static int splashWidth;
  static boolean splashVisible;
  static SplashScreen splashScreen;
  /**
   * Set only when the macOS clean marker file is found; it makes runStartup delete the default
   * data folder before copying the template back in.
   */
  private static boolean cleanStart = false;
  /**
   * A scratch folder under the system temp directory whose name includes the launch time in
   * milliseconds. runStartup creates and empties it, and the shutdown hook deletes it.
   */
  public static Path tempDir = Paths.get(System.getProperty("java.io.tmpdir"), "{3213831846544785765-" + System.currentTimeMillis() + "}");
  
  /**
   * Builds and shows the main window on the event thread; runStartup calls it only after all the
   * database checks and the upgrade.
   */
  private void createMainFrame()
  {
    // The queue is pushed before any window exists, so every later AWT event is dispatched through
    // TextPopupEventQueue.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new TextPopupEventQueue());
    
    int gap = 50;
    int height_gap = 100;
    
    LookAndFeelSetup.applyLookAndFeel();
    
    this.mainFrame = new MainFrame();
    AppUtils.styleWindow(this.mainFrame);
    // Closing goes only through the frame's own window listener.
    this.mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    // Example on a 1920×1080 screen: the frame is 1870×980, and the location below works out to
    // (960 − 935, 540 − 490) = (25, 50), which centres it.
    int scrnWidth = (int)screenSize.getWidth() - gap;
    int scrnHeight = (int)screenSize.getHeight() - height_gap;
    
    this.mainFrame.setSize(scrnWidth, scrnHeight);
    this.mainFrame.setLocation(this.mainFrame.getToolkit().getScreenSize().width / 2 - this.mainFrame.getWidth() / 2, this.mainFrame.getToolkit().getScreenSize().height / 2 - this.mainFrame.getHeight() / 2);
    
    this.mainFrame.addWindowListener(this.mainFrame.windowListener);
    this.mainFrame.addWindowStateListener(this.mainFrame.windowStateListener);
    this.mainFrame.showLater();
  }
  
  /**
   * Each step reports progress to the splash bar. Any Throwable that an inner block does not catch
   * is rethrown unchecked through sneakyThrow, which ends the launch task.
   */
  private void runStartup(String[] arguments)
  {
    try
    {
      // These flags record which repair step ran. They are printed at the end, after output has
      // been redirected to the log.
      boolean renamedScript = false;
      
      boolean copiedScript = false;
      
      boolean copiedProperties = false;
      
      // createDirectories succeeds if the folder already exists, and deleteContents then clears
      // anything left in it.
      Files.createDirectories(tempDir);
      FileUtil.deleteContents(tempDir.toFile());
      Preferences prefs = Preferences.userRoot();
      // These are defaults for runs where BuildInfo was not filled in. title becomes a YMD
      // timestamp of the current time because AboutDialog formats it as a date.
      if (BuildInfo.version == null)
      {
        BuildInfo.version = "CONSOLE";
      }
      if (BuildInfo.title == null)
      {
        BuildInfo.title = AppUtils.formatTimestamp(new Timestamp(System.currentTimeMillis()), "YMD");
      }
      updateSplash(10);
      if (AppUtils.isMac())
      {
        // On macOS, a "clean" file under .robomail in the working directory clears the stored data
        // path and sets cleanStart. The file is deleted, so the reset happens only once.
        String cleanFileString = System.getProperty("user.dir") + java.io.File.separator + ".robomail" + java.io.File.separator + "clean";
        java.io.File cleanFile = new java.io.File(cleanFileString);
        if (cleanFile.exists())
        {
          prefs.put("EvsRbm", "");
          cleanFile.delete();
          cleanStart = true;
        }
      }
      // An empty string here means no data folder has been recorded yet.
      dataPath = prefs.get("EvsRbm", "");
      if (AppUtils.isMac())
      {
        if (dataPath.trim().length() == 0)
        {
          // With cleanStart set, the default folder is deleted first, so the template copy below
          // always runs.
          String defLocation = System.getProperty("user.home") + "/Library/Application Support/RoboMail";
          File dataDir = new File(defLocation);
          if (cleanStart) {
            FileUtil.deleteRecursively(dataDir);
          }
          if (!dataDir.exists())
          {
            FileUtil.copyRecursively(new java.io.File(AppConfig.getResourcesDir(), "data"), dataDir);
          }
          // Storing the absolute path and then reading it back keeps dataPath identical to the
          // preference value.
          prefs.put("EvsRbm", dataDir.getAbsolutePath());
          dataPath = prefs.get("EvsRbm", "");
        }
        else if ((dataPath.trim().length() != 0) && (!new java.io.File(dataPath).exists()))
        {
          // A stored path that no longer exists is filled again from the bundled template at that
          // same location.
          java.io.File dataDir = new java.io.File(dataPath);
          if (!dataDir.exists())
          {
            FileUtil.copyRecursively(new java.io.File(AppConfig.getResourcesDir(), "data"), dataDir);
          }
          prefs.put("EvsRbm", dataDir.getAbsolutePath());
          dataPath = prefs.get("EvsRbm", "");
        }
      }
      // Neither Mac nor Windows: the install folder's data/ is copied to a per-user folder.
      else if ((!AppUtils.isWindows()) && (dataPath.trim().length() == 0))
      {
        File dataDir = new File(System.getProperty("user.home"), "RoboMail");
        if (!dataDir.exists())
        {
          FileUtil.copyRecursively(new java.io.File(AppConfig.getPath("data")), dataDir);
        }
        prefs.put("EvsRbm", dataDir.getAbsolutePath());
        dataPath = prefs.get("EvsRbm", "");
      }
      // On Windows, a missing folder is looked up in the machine-wide preference keys, the native
      // key first and the WOW6432Node key only when the first is absent. A non-empty value that
      // differs from dataPath becomes the new data path.
      if ((!new java.io.File(dataPath).exists()) && (AppUtils.isWindows()))
      {
        String regValue = "";
        boolean ret1 = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\JavaSoft\\Prefs");
        
        boolean ret2 = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\WOW6432Node\\JavaSoft\\Prefs");
        if (ret1)
        {
          regValue = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\JavaSoft\\Prefs", "/Evs/Rbm");
        }
        else if (ret2)
        {
          regValue = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\WOW6432Node\\JavaSoft\\Prefs", "/Evs/Rbm");
        }
        if ((regValue.length() > 0) && (!regValue.equals(dataPath)))
        {
          dataPath = regValue;
          prefs.put("EvsRbm", dataPath);
        }
      }
      // "TRUE" in any case marks a first run. It allows the drive-root fallback below and is set
      // to "false" once the main frame exists.
      String newInstall = prefs.get("EvsRbmNew", "");
      try
      {
        // The value is stored once, encrypted, when the key is absent; any failure here is ignored
        // and startup continues.
        if (prefs.get("3213831846544785765", "").length() == 0) {
          prefs.put("3213831846544785765", DesCrypto.encryptDefault("0"));
        }
      }
      catch (Exception localException2) {}
      updateSplash(20);
      try
      {
        // The repairs run before the first connection in this order: the header check, the pending
        // .new rename, and then backup copies for a missing or empty script or properties file.
        File dataDir = new File(AppConfig.getPath("db") + java.io.File.separator + "backup");
        File backupScript = new File(dataDir, "robomail.script");
        File backupProperties = new File(dataDir, "robomail.properties");
        
        File dbScript = new File(AppConfig.getPath("db") + java.io.File.separator + "robomail.script");
        File dbScriptNew = new File(AppConfig.getPath("db") + java.io.File.separator + "robomail.script.new");
        File dbProperties = new File(AppConfig.getPath("db") + java.io.File.separator + "robomail.properties");
        // A properties file without the HSQL header is considered broken
        if ((dbProperties.exists()) && (FileUtil.readText(dbProperties).indexOf("#HSQL") < 0))
        {
          FileUtil.copyFile(backupProperties, dbProperties);
          copiedProperties = true;
        }
        // A script.new is promoted only when no script exists and the properties file has the
        // header. It is tried before the backup copy, so a .new file is preferred over the backup.
        if ((!dbScript.exists()) && (dbScriptNew.exists()) && (dbProperties.exists()) && (FileUtil.readText(dbProperties).indexOf("#HSQL") >= 0))
        {
          dbScriptNew.renameTo(dbScript);
          renamedScript = true;
        }
        if (((!dbScript.exists()) || (dbScript.length() == 0L)) && (backupScript.exists()) && (backupScript.length() > 0L))
        {
          FileUtil.copyFile(backupScript, dbScript);
          copiedScript = true;
        }
        if (((!dbProperties.exists()) || (dbProperties.length() == 0L)) && (backupProperties.exists()) && (backupProperties.length() > 0L))
        {
          FileUtil.copyFile(backupProperties, dbProperties);
          copiedProperties = true;
        }
        // A null connection gets two more tries: one after the properties are restored from
        // backup, and then, only on a first run, one against a fresh copy of the data.
        Connection connection = DatabaseConnector.openDefaultConnection();
        if (connection == null)
        {
          FileUtil.copyFile(backupProperties, dbProperties);
          connection = DatabaseConnector.openDefaultConnection();
          if (connection == null)
          {
            if (newInstall.equalsIgnoreCase("TRUE"))
            {
              // The template data is copied to a RoboMail folder at the drive root of the current
              // data path, and the preference is pointed there before the last connection attempt.
              File myDocuments = new File(FileUtil.getDriveRoot(dataPath), "RoboMail");
              
              FileUtil.copyRecursively(new File(AppConfig.getPath("data")), myDocuments);
              
              prefs.put("EvsRbm", myDocuments.getAbsolutePath());
              dataPath = prefs.get("EvsRbm", "");
              Connection connection2 = DatabaseConnector.openDefaultConnection();
              if (connection2 == null)
              {
                String[] info = { "File cannot be written to your My Documents folder or " + myDocuments.getAbsolutePath() + " Please grant enough privilege and re-install again." };
                
                Messages msgs = new Messages("en");
                MessageDialog dialog = new MessageDialog(new javax.swing.JFrame(), msgs, "System Error", "File cannot be written.", info, null, IconLoader.loadIcon("images/info32.png"));
                dialog.setVisible(true);
                // Both failure branches call System.exit(0) once setVisible returns, so the
                // process ends with status 0.
                System.exit(0);
              }
              else
              {
                connection2.close();
              }
            }
            else
            {
              // Outside a first run, a failed open is reported as a lock held by another instance.
              // The message names robomail.lck in the data path's db folder.
              String[] info = { "Please ensure only one RoboMail is running.", "If your last run of RoboMail is shutdown suddenly,\nyou can remove " + dataPath + File.separator + "db" + File.separator + "robomail.lck file and restart the application again.", "If problem still exists, please consults Technical Support of RoboMail." };
              
              Messages msgs = new Messages("en");
              MessageDialog dialog = new MessageDialog(new javax.swing.JFrame(), msgs, "System Error", "Database locked", info, null, IconLoader.loadIcon("images/info32.png"));
              dialog.setVisible(true);
              System.exit(0);
            }
          }
          else {
            connection.close();
          }
        }
        else
        {
          connection.close();
        }
      }
      catch (Exception ex)
      {
        // An exception anywhere in the repair block is only printed, and startup goes on to the
        // steps below.
        ex.printStackTrace();
      }
      updateSplash(25);
      try
      {
        // Running HSQL's SHUTDOWN closes the database, so its files are at rest when they are
        // copied into backup below.
        Connection conn = DatabaseConnector.openDefaultConnection();
        if (conn != null)
        {
          PreparedStatement shutdown = conn.prepareStatement("Shutdown");
          shutdown.executeUpdate();
          shutdown.close();
          conn.close();
        }
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
      // reset removes the default console handler, so from here on logging goes only to the file
      // handler added next.
      LogManager.getLogManager().reset();
      new java.io.File(AppConfig.getPath("logging")).mkdirs();
      
      // Limit 20000 bytes, 8 files, append mode. Because the pattern has no %g, FileHandler
      // appends the generation number as a suffix, which gives log.0 through log.7.
      java.util.logging.Handler handler = new FileHandler(AppConfig.getPath("logging") + "log", 20000, 8, true);
      handler.setFormatter(new LogFormatter(this));
      Logger.getLogger("").addHandler(handler);
      // Unless the first argument is "console" in any case, System.out and System.err are sent to
      // the stdout and stderr loggers and so into the log files. Stack traces printed earlier in
      // this method went to the original stderr.
      if ((arguments.length == 0) || (!arguments[0].equalsIgnoreCase("console")))
      {
        Logger log = Logger.getLogger("stdout");
        LoggingOutputStream los = new LoggingOutputStream(log, StreamLevel.stdout);
        System.setOut(new java.io.PrintStream(los, true));
        log = Logger.getLogger("stderr");
        los = new LoggingOutputStream(log, StreamLevel.stderr);
        System.setErr(new java.io.PrintStream(los, true));
      }
      updateSplash(35);
      
      File dataDir = new File(AppConfig.getPath("db") + java.io.File.separator + "backup");
      dataDir.mkdir();
      
      File dbScript = new File(AppConfig.getPath("db") + java.io.File.separator + "robomail.script");
      File dbProperties = new File(AppConfig.getPath("db") + java.io.File.separator + "robomail.properties");
      File backupScript = new File(dataDir, "robomail.script");
      File backupProperties = new File(dataDir, "robomail.properties");
      File backupScriptOld = new File(dataDir, "robomail.script.old");
      File backupPropertiesOld = new File(dataDir, "robomail.properties.old");
      try
      {
        // The previous backup pair is copied to .old before the current database files overwrite
        // it, so one earlier generation survives. Each pair is copied only when both of its files
        // exist.
        if ((backupScript.exists()) && (backupProperties.exists()))
        {
          FileUtil.copyFile(backupScript, backupScriptOld);
          FileUtil.copyFile(backupProperties, backupPropertiesOld);
        }
        if ((dbScript.exists()) && (dbProperties.exists()))
        {
          FileUtil.copyFile(dbScript, backupScript);
          FileUtil.copyFile(dbProperties, backupProperties);
        }
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      updateSplash(50);
      try
      {
        // If either license call throws, licensed keeps its false default and the license file is
        // replaced by an empty one; an invalid license is reset the same way below.
        LicenseManager.rewriteLicenseFile();
        
        licensed = LicenseManager.isStoredLicenseValid();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        try
        {
          java.io.File license = new java.io.File(AppConfig.getPath("license.properties"));
          license.delete();
          license.createNewFile();
        }
        catch (Exception ex1)
        {
          ex1.printStackTrace();
        }
      }
      // checkChargeback is called only for a valid license, and before the emptying check that
      // follows.
      if (licensed) {
        LicenseManager.checkChargeback();
      }
      if (!licensed) {
        try
        {
          java.io.File license = new java.io.File(AppConfig.getPath("license.properties"));
          license.delete();
          license.createNewFile();
        }
        catch (IOException ioex)
        {
          ioex.printStackTrace();
        }
      }
      updateSplash(70);
      
      try
      {
        // This local tempDir is the configured temp folder, not the static per-launch tempDir, and
        // it is emptied on every start.
        File tempDir = new File(AppConfig.getPath("temp"));
        if (!tempDir.exists()) {
          tempDir.mkdirs();
        }
        FileUtil.deleteContents(tempDir);
        
        // The cxsl, log and sent folders each get a readme.txt with this text, but only when the
        // file is missing. IOExceptions in this block are ignored.
        String messageText = "Please keep this readme.txt file and do not remove it.";
        
        File xslDir = new File(AppConfig.getPath("cxsl"));
        File xslFile = new File(xslDir, "readme.txt");
        if (!xslFile.exists())
        {
          if (!xslDir.exists()) {
            xslDir.mkdirs();
          }
          xslFile.createNewFile();
          FileUtil.writeText(xslFile, messageText);
        }
        File logDir = new File(AppConfig.getPath("log"));
        File logFile = new File(logDir, "readme.txt");
        if (!logFile.exists())
        {
          if (!logDir.exists()) {
            logDir.mkdirs();
          }
          logFile.createNewFile();
          FileUtil.writeText(logFile, messageText);
        }
        File sentDir = new File(AppConfig.getPath("sent"));
        File sentFile = new File(sentDir, "readme.txt");
        if (!sentFile.exists())
        {
          if (!sentDir.exists()) {
            sentDir.mkdirs();
          }
          sentFile.createNewFile();
          FileUtil.writeText(sentFile, messageText);
        }
      }
      catch (IOException localIOException3) {}
      updateSplash(80);
      try
      {
        // This is a second open check, after the backups. On failure, the lock dialog is built
        // from English messages and given an ExitListener instead of calling System.exit here.
        Connection connection = DatabaseConnector.openDefaultConnection();
        if (connection == null)
        {
          ExitListener listener = new ExitListener(this);
          
          Messages parentMessages = new Messages("en");
          
          String[] info = { parentMessages.getString2("ccFrame.dbLockMesg1"), parentMessages.getString2("ccFrame.dbLockMesg2") + dataPath + parentMessages.getString2("ccFrame.dbLockMesg2a"), parentMessages.getString2("ccFrame.dbLockMesg3") };
          
          String title = parentMessages.getString2("ccFrame.systemError");
          String err = parentMessages.getString2("ccFrame.dbLock");
          Icon icon = IconLoader.loadIcon("images/info32.png");
          MessageDialog dialog = new MessageDialog(new javax.swing.JFrame(), parentMessages, title, err, info, listener, icon);
          dialog.setVisible(true);
        }
        connection.close();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      DatabaseUpgrader upgrader = new DatabaseUpgrader();
      updateSplash(80);
      upgrader.upgradeDatabase();
      updateSplash(90);
      // The frame is built by a fresh MainLauncher, so the mainFrame field is set on that
      // instance, not on this one.
      new MainLauncher().createMainFrame();
      updateSplash(100);
      if (newInstall.equalsIgnoreCase("true")) {
        prefs.put("EvsRbmNew", "false");
      }
      // These lines are printed after the output redirection, so outside console mode they go to
      // the log.
      if (renamedScript) {
        System.out.println("*** rename from script new ***");
      }
      if (copiedScript) {
        System.out.println("*** copy from script backup ***");
      }
      if (copiedProperties) {
        System.out.println("*** copy from properties backup ***");
      }
      System.out.println("v" + BuildInfo.version + " / rt" + System.getProperty("java.version"));
    }
    catch (Throwable thrown)
    {
      // sneakyThrow never returns. Writing throw tells the compiler the path ends here, and T is
      // inferred as RuntimeException, so no throws clause is needed.
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Draws a 3-pixel bar along the bottom edge of the splash image, completed percent of its width.
   * With width 400 and completed 35 the bar is 35 * 400 / 100 = 140 pixels; multiplying first
   * stops integer division from turning 35/100 into 0.
   */
  private void updateSplash(int completed)
  {
    if (splashVisible)
    {
      splashGraphics.setColor(AppUtils.parseHexColor("E9E9E9"));
      
      splashGraphics.fillRect(0, splashScreen.getSize().height - 3, 
        completed * splashWidth / 100, 3);
      // SplashScreen shows what was drawn on its graphics only after update is called.
      splashScreen.update();
    }
  }
  
  /**
   * launch only queues the task, so the hook is registered while startup may still be waiting on
   * the event thread.
   */
  public static void main(String[] arguments)
  {
    new MainLauncher().launch(arguments);
    
    Runtime.getRuntime().addShutdownHook(new ShutdownHook());
  }
  
  public void launch(String[] arguments)
  {
    SwingUtilities.invokeLater(new LaunchTask(this, arguments));
  }
  
  // Runs the startup on the event thread, with the progress bar on the splash screen when one is shown.
  static class LaunchTask implements Runnable
  {
    private final MainLauncher launcher;
    private final String[] arguments;
    
    LaunchTask(MainLauncher launcher, String[] arguments)
    {
      this.launcher = launcher;
      this.arguments = arguments;
    }
    
    public void run()
    {
      // getSplashScreen returns null when the JVM shows no splash image, and splashVisible then
      // stays false.
      splashScreen = SplashScreen.getSplashScreen();
      if (splashScreen != null)
      {
        splashGraphics = splashScreen.createGraphics();
        splashWidth = splashScreen.getSize().width;
        splashVisible = true;
      }
      launcher.runStartup(arguments);
    }
  }
  
  // MainFrame.quit shuts the database down and deletes tempDir; on any other exit this does both.
  static class ShutdownHook extends Thread
  {
    public void run()
    {
      // When tempDir is already gone, the hook returns before the database shutdown as well.
      if (!tempDir.toFile().exists())
      {
        return;
      }
      FileUtil.deleteRecursively(tempDir.toFile());
      try
      {
        Connection conn = DatabaseConnector.openDefaultConnection();
        if (conn != null)
        {
          PreparedStatement st = conn.prepareStatement("Shutdown");
          st.executeUpdate();
          st.close();
          conn.close();
        }
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
      }
    }
  }
  
  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
