// Writes data/db/robomail.properties + data/db/robomail.script from db-seed.sql beside data/ with the build's
// HSQLDB (see README):
//   java -cp ~/.m2/repository/org/hsqldb/hsqldb/2.7.3/hsqldb-2.7.3.jar install/DbSeed.java
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class DbSeed {
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "install/data");
        File[] old = new File(dir, "db").listFiles();
        for (File f : old != null ? old : new File[0]) {
            f.delete();
        }
        String sql = new String(Files.readAllBytes(new File(dir.getParentFile(), "db-seed.sql").toPath()), "UTF-8");
        Connection con = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "db/robomail").getAbsolutePath()
                // compressed, the format MainFrame.quit keeps for a built jar: the first quit then changes no format,
                // since HSQLDB 2.7.3 can deadlock when Shutdown meets the checkpoint that a format change starts
                + ";hsqldb.script_format=3", "sa", "");
        Statement st = con.createStatement();
        for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
            if (s.trim().length() > 0) {
                st.execute(s);
            }
        }
        st.execute("SHUTDOWN");
        con.close();
    }
}
