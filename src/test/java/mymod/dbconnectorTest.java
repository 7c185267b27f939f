/*
 * Checks dbconnector's shared static settings and connection helpers against a live server. setUp
 * restores the four connection fields before each test. Each test picks a department with
 * read_database and calls conn before it runs statements. tearDown reconnects to Drugs and drops
 * the table and user that the tests may create. Because the state is static, any value a test
 * changes stays set until setUp or tearDown writes it again.
 */
package mymod;

import static org.junit.Assert.*;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs against the MySQL-compatible server on localhost:3306 (root, empty password), with the
// databases of schema.sql. Each dialog of an error path ends in HeadlessException here.
public class dbconnectorTest {

  @Before
  public void setUp() {
      dbconnector.host = "localhost";
      dbconnector.port = "3306";
      dbconnector.uname = "root";
      dbconnector.pword = "";
  }

  @After
  public void tearDown() throws SQLException {
      // connToWrongPortShowsDialog leaves port at "1", and the drops below need a connection that
      // works.
      dbconnector.port = "3306";
      dbconnector.read_database("Drugs");
      dbconnector.conn();
      // IF EXISTS lets tearDown also run after tests that never created the table or the user.
      dbconnector.insertquery("DROP TABLE IF EXISTS dbc_test");
      dbconnector.insertquery("DROP USER IF EXISTS 'dbc_test'@'%'");
  }

  @Test
  public void readDatabaseMapsEachDepartment() {
      // read_database returns the schema name it stores for conn, so each department can be
      // checked by its return value.
      assertEquals("rmsd_db", dbconnector.read_database("Drugs"));
      assertEquals("surgical_db", dbconnector.read_database("Surgical"));
      assertEquals("vaccine_db", dbconnector.read_database("Vaccine"));
      assertEquals("mysql", dbconnector.read_database("MySql"));
      assertEquals("ehealth_training", dbconnector.read_database("Ehealth"));
      // an unknown or differently cased name leaves db as it was
      assertEquals("ehealth_training", dbconnector.read_database("Pharmacy"));
      assertEquals("ehealth_training", dbconnector.read_database("drugs"));
  }

  @Test
  public void fileReaderGivesFirstLine() throws Exception {
      // The test relies on fileReader resolving lib/<name>.txt against user.dir, so the real value
      // is saved here and put back in finally for later tests.
      String dir = System.getProperty("user.dir");
      File tmp = Files.createTempDirectory("dbc").toFile();
      new File(tmp, "lib").mkdir();
      // The file has two lines, but only "db.example" is expected back, which shows that only the
      // first line is read.
      Files.write(new File(tmp, "lib/host.txt").toPath(), "db.example\nsecond\n".getBytes());
      System.setProperty("user.dir", tmp.getPath());
      try {
          assertEquals("db.example", dbconnector.fileReader("host"));
          try {
              // The temporary lib directory has no port.txt, so this call takes the missing-file
              // path.
              dbconnector.fileReader("port");
              fail("a missing file shows the dialog");
          } catch (HeadlessException expected) {
          }
      } finally {
          System.setProperty("user.dir", dir);
      }
  }

  @Test
  public void connRunsStatementsAndQueries() throws SQLException {
      dbconnector.read_database("Drugs");
      dbconnector.conn();
      dbconnector.insertquery("CREATE TABLE dbc_test (name VARCHAR(20))");
      dbconnector.insertquery("INSERT INTO dbc_test VALUES ('aspirin'), ('insulin')");
      // ORDER BY fixes the row order, so the next() calls below can expect aspirin and then
      // insulin.
      ResultSet r = dbconnector.Sql_OutResultset("SELECT name FROM dbc_test ORDER BY name");
      assertTrue(r.next());
      assertEquals("aspirin", r.getString(1));
      assertTrue(r.next());
      assertEquals("insulin", r.getString(1));
      assertFalse(r.next());
  }

  @Test(expected = HeadlessException.class)
  public void queryOnMissingTableShowsDialog() {
      dbconnector.read_database("Drugs");
      dbconnector.conn();
      dbconnector.Sql_OutResultset("SELECT * FROM dbc_missing");
  }

  @Test(expected = HeadlessException.class)
  public void connToWrongPortShowsDialog() {
      // Port 1 is expected to refuse the connection, which sends conn down its error path.
      dbconnector.port = "1";
      dbconnector.conn();
  }

  @Test
  public void connsqlOpensMysqlAndKeepsC() throws SQLException {
      dbconnector.read_database("Surgical");
      Connection before = dbconnector.conn();
      ResultSet r = dbconnector.connsql().createStatement().executeQuery("SELECT DATABASE()");
      r.next();
      assertEquals("mysql", r.getString(1));
      // assertSame shows that connsql opens a separate connection and leaves c as conn set it.
      assertSame(before, dbconnector.c);
  }

  @Test
  public void changeRootPasswordTakesQuoteAndBackslash() throws SQLException {
      dbconnector.read_database("Drugs");
      dbconnector.conn();
      dbconnector.insertquery("CREATE USER 'dbc_test'@'%' IDENTIFIED BY 'old'");
      // ChangeRootPassword signs in to the mysql schema, so the account must reach it
      dbconnector.insertquery("GRANT SELECT ON mysql.* TO 'dbc_test'@'%'");
      String url = "jdbc:mysql://localhost:3306/mysql";
      // a wrong current password changes nothing and says so
      assertFalse(dbconnector.ChangeRootPassword("%", "dbc_test", "wrong", "x"));
      // The new password holds a quote and a backslash, so the login below only works if both
      // reach the server unchanged.
      assertTrue(dbconnector.ChangeRootPassword("%", "dbc_test", "old", "n'e\\w"));
      DriverManager.getConnection(url, "dbc_test", "n'e\\w").close();
      try {
          // Once the change succeeds, the old password must be rejected.
          DriverManager.getConnection(url, "dbc_test", "old");
          fail("the old password still connects");
      } catch (SQLException expected) {
      }
  }

  @Test(expected = HeadlessException.class)
  public void safRefusesWithoutSystemFile() {
      new dbconnector().SAF();
  }
}
