package mymod;

import java.sql.ResultSet;
import java.sql.SQLException;

// example of a caller: reads the settings in lib/, opens a department's database with conn()
// and prints the rows of a query, columns separated by tabs.
// Arguments: the department (Drugs, Surgical, Vaccine, MySql or Ehealth) and the query.
public class dbexample {
  public static void main(String[] args) throws SQLException {
      dbconnector.host = dbconnector.fileReader("host");
      dbconnector.port = dbconnector.fileReader("port");
      dbconnector.uname = dbconnector.fileReader("user");
      // an empty lib/password.txt gives null: no password
      dbconnector.pword = dbconnector.fileReader("password");

      dbconnector.read_database(args[0]);
      dbconnector.conn();

      ResultSet r = dbconnector.Sql_OutResultset(args[1]);
      // null after an SQL error, which the dialog has already told
      if (r == null) {
          return;
      }
      int columns = r.getMetaData().getColumnCount();
      while (r.next()) {
          String row = r.getString(1);
          for (int i = 2; i <= columns; i++) {
              row += "\t" + r.getString(i);
          }
          System.out.println(row);
      }
  }
}
