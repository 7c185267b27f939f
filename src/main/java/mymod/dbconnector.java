/*
 * Holds MySQL connection settings and open connections in static fields that every method shares.
 * read_database turns a label into a schema name in db, and conn() combines host, port, db, uname
 * and pword into a connection kept in c. Sql_OutResultset and insertquery both run SQL on c, so
 * conn() must succeed before either is called. fileReader returns the first line of a text file
 * under the working directory's lib folder, ChangeRootPassword opens its own connection to set an
 * account password, and SAF ends the program unless a file's first line matches the host name.
 */
package mymod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class dbconnector {
  public static String driver = "com.mysql.jdbc.Driver";
  /**
   * Rebuilt by each connect method from host and port with no schema; the schema name is appended
   * only when connecting.
   */
  public static String url;
  public static String readLine;
  public static String uname;
  public static String pword;
  /**
   * Null until conn() succeeds; afterwards reused by every query method until conn() replaces it.
   */
  public static Connection c = null;
  public static String reportDir;
  
  public static String db,dbname,host,port;
   

  //db connection
  public static Connection conn() {
      url = "jdbc:mysql://" + host + ":" + port + "/";
      
        try {
              // Loading the driver class registers it with DriverManager before getConnection
              // looks it up.
              Class.forName(driver).newInstance();

            c = DriverManager.getConnection(url + db, uname, pword);
        } catch (Exception ex) {
            // Any failure ends the JVM, so a caller only gets back a connection that was opened.
            JOptionPane.showMessageDialog(null , " Incorrect MySql Server Instance");
            System.exit(0);
        }
        return c;
    }
    
    
    
    //db connection
  public static Connection connsql() {
      String sdatabase = "mysql";
     url = "jdbc:mysql://" + host + ":" + port + "/";
        try {
              Class.forName(driver).newInstance();
            // Always targets the mysql schema and stores the result in csql; failure is logged and
            // shown but does not exit, so csql keeps its earlier value, null at first.
            csql = DriverManager.getConnection(url + sdatabase, uname, pword);
           
        } catch (Exception ex) {
            Logger.getLogger(dbconnector.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null , " Incorrect MySql Server Instance");
        }
        return csql;
    }
  
  
  //create resultset
public static java.sql.ResultSet Sql_OutResultset(String query) {
        java.sql.ResultSet r = null;

        try {
            // The statement is left open because closing it would close the returned ResultSet; on
            // SQLException the method returns null.
            java.sql.Statement s = c.createStatement();

            r = s.executeQuery(query);

        } catch (SQLException ex) {
             Logger.getLogger(dbconnector.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, " not found");
            }
        return r;
    }
        
  //db file reader
  public static String fileReader(String FileName){
        String readLine = null;
    
    reportDir = System.getProperty("user.dir");
       
       // For example, FileName "host" reads <user.dir>//lib//host.txt.
       File ff = new File(reportDir +  "//lib//" + FileName + ".txt");
       try{
            FileReader fr = new FileReader(ff);
            BufferedReader br = new BufferedReader(fr);
                    // Only the first line is kept; an empty file gives null, and a read error
                    // shows a dialog and also gives null.
                    readLine = br.readLine();
            br.close();

          
        }catch(IOException ex){ // catch possible io errors from opening or reading the file
             JOptionPane.showMessageDialog(null, " can not read Connection to MySql Server Instance..");
        }
       return readLine;
    }
  
  
  // installation check: the first line of the system file must match this computer's host name
  void SAF(){
    try {
            // A missing or unreadable file lands in the catch below, which exits just as a name
            // mismatch does.
            String comname =  Inet4Address.getLocalHost().getHostName();
            
    String readSAF = null;
             String reportDir = "C:";
            File ff = new File(reportDir + "\\" + "Windows" + "\\" + "System32" + "\\" + "SAF.DLL" );
            FileReader fr = new FileReader(ff);
            BufferedReader br = new BufferedReader(fr);
            readSAF = br.readLine();
            
            if (!comname.equals(readSAF)) {
                JOptionPane.showMessageDialog(null, " Illegal Installation.some System Files are missing. Please Contact system analyzer");
                System.exit(0);
            }
            } catch (Exception e) {
             JOptionPane.showMessageDialog(null, " Illegal Installation.some System Files are missing. Please Contact system analyzer");
     System.exit(0);
            }
    
    }
  
   public static void insertquery(String query)throws SQLException{
       // Unlike Sql_OutResultset, SQL errors go to the caller, and the statement is closed either
       // way.
       try (java.sql.Statement s = c.createStatement()) {
        
        s.execute(query);
       }
   }
   
   public static String read_database(Object readdb){
        dbname = readdb.toString();
       reportDir = System.getProperty("user.dir");
        try {
            // Matching is exact and case-sensitive; an unknown label leaves db at its previous
            // value, null at first.
            if (dbname.equals("Drugs")) {db = "rmsd_db";}
            if (dbname.equals("Surgical")) {db = "surgical_db";}
            if (dbname.equals("Vaccine")) {db = "vaccine_db";}
            if (dbname.equals("MySql")) {db = "mysql";}
            if (dbname.equals("Ehealth")) {db = "ehealth_training";}
             } catch (Exception ex) {
        }
        return db;
    }
   
   // returns whether the password changed
   public static boolean ChangeRootPassword(String host, String User, String currentPassword, String newpassword)
    {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            // Always connects to localhost:3306; the host argument is only the account's host
            // part.
            java.sql.Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/mysql", User, currentPassword);
            try (conn) {

            // escape the password so it stays inside its string literal
            String escapedPassword = newpassword == null ? null : newpassword.replace("\\", "\\\\").replace("'", "''");
            // For example, User root, host localhost and new password it's give SET PASSWORD FOR
            // 'root'@'localhost'= PASSWORD('it''s').
            String sql ="SET PASSWORD FOR "+ quoteAccountPart(User) + "@" + quoteAccountPart(host) +"= PASSWORD('"+ escapedPassword +"')";

            Statement stmt = conn.createStatement();
            stmt.executeQuery(sql);
            stmt.close();
            }
            // True only after the statement ran without throwing.
            return true;
        } catch (Exception ex) {
            // Failures are printed and give false.
            ex.printStackTrace();
            return false;
        }
    }

   // quotes a user or host name as a MySQL string literal
   private static String quoteAccountPart(String value) {
       // A null value becomes the text "null"; for example o'neil becomes 'o''neil'.
       String text = String.valueOf(value);
       return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
   }
  
  
/**
 * Set only by connsql, separately from c.
 */
public static Connection csql = null;
}
