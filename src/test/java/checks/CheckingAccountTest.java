/*
 * Tests a checking account that stores each written check as a row in a checks table on an HSQLDB
 * server, along with a console program that drives the account. Before every test, an in-memory
 * database is served on port 9001 and src/main/resources/checks.sql is run against it through
 * SqlTool. After every test, the server is shut down and its thread joined, so the next test can
 * bind the port again. Each test checks the account's balance and the table rows read back through
 * rows(), and the console tests feed scripted input through run().
 */
package checks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hsqldb.Database;
import org.hsqldb.cmdline.SqlTool;
import org.hsqldb.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import test.TestChecking;

public class CheckingAccountTest
{
	private Server server;

	@BeforeEach
	public void startDatabase() throws Exception
	{
		server=new Server();
		server.setLogWriter(null);
		// Database 0 gets an empty alias, so the URLs here, which name no database after the host,
		// reach it.
		server.setDatabaseName(0,"");
		server.setDatabasePath(0,"mem:checks");
		server.setPort(9001);
		server.start();
		// The URL leaves out the port, relying on HSQLDB's default of 9001.
		SqlTool.objectMain(new String[] {"--inlineRc=url=jdbc:hsqldb:hsql://localhost,user=sa,password=","src/main/resources/checks.sql"});
	}

	@AfterEach
	public void stopDatabase() throws InterruptedException
	{
		// The port is closed only once the server's thread has ended.
		Thread serving=server.getServerThread();
		// This also closes the in-memory catalog, so every test starts with an empty table.
		server.shutdownWithCatalogs(Database.CLOSEMODE_IMMEDIATELY);
		// The null check lets stopDatabase run again after a test has already called it.
		if(serving!=null)
			serving.join();
	}

	// The rows of checks, one "check,account,amount" line each.
	private static String rows() throws SQLException
	{
		try (Connection conn=DriverManager.getConnection("jdbc:hsqldb:hsql://localhost","sa",""))
		{
			// Sorting by the first column keeps the string the same whatever order rows were
			// inserted in.
			ResultSet rs=conn.createStatement().executeQuery("SELECT * FROM checks ORDER BY 1");
			String rows="";
			while(rs.next())
				rows+=rs.getInt(1)+","+rs.getInt(2)+","+rs.getDouble(3)+"\n";
			return rows;
		}
	}

	// Runs a program with the given lines as its input and returns what it printed.
	private static String run(String input,Runnable program)
	{
		// The saved streams are restored in finally, so a program that throws does not redirect
		// later tests' input or output.
		InputStream in=System.in;
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed,true));
		try
		{
			program.run();
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void writeCheckInsertsRowAndLowersBalance() throws Exception
	{
		CheckingAccount acct=new CheckingAccount(12,100.0);
		acct.writeCheck(7,40.0);
		assertEquals(60.0,acct.getBalance());
		assertEquals("7,12,40.0\n",rows());
	}

	@Test
	public void overdraftIsRefusedButExactlyZeroIsAllowed() throws Exception
	{
		CheckingAccount acct=new CheckingAccount(12,50.0);
		// 50.01 is one cent above the balance, so the check is refused and neither the balance nor
		// the table changes; 50.0 then leaves exactly 0.0.
		Exception e=assertThrows(InsufficientFundsException.class,()->acct.writeCheck(1,50.01));
		assertEquals("Insufficient funds for check amount",e.getMessage());
		assertEquals(50.0,acct.getBalance());
		assertEquals("",rows());
		acct.writeCheck(2,50.0);
		assertEquals(0.0,acct.getBalance());
		assertEquals("2,12,50.0\n",rows());
	}

	@Test
	public void repeatedCheckNumberIsRefused() throws Exception
	{
		CheckingAccount acct=new CheckingAccount(12,100.0);
		acct.writeCheck(5,10.0);
		Exception e=assertThrows(DuplicateCheckNumberException.class,()->acct.writeCheck(5,20.0));
		assertEquals("Check numbers must be unique",e.getMessage());
		assertEquals(90.0,acct.getBalance());
		assertEquals("5,12,10.0\n",rows());
	}

	@Test
	public void consoleKeepsOneAccountUntilQuit() throws Exception
	{
		// The script mixes a negative amount, text that is not a number, a repeated check number
		// and an overdraft with valid entries. Only check 1 for 30.0 on account 12 is expected to
		// be stored.
		String out=run("3\n-20\nn\n1\n30\n\nabc\n5\nn\n1\n10\nN\n2\n80\ny\n",()->TestChecking.main(new String[0]));
		assertTrue(out.contains("new balance: 70.0"),out);
		assertTrue(out.contains("Invalid numeric data entered."),out);
		assertTrue(out.contains("Check numbers must be unique"),out);
		assertTrue(out.contains("Insufficient funds for check amount"),out);
		assertTrue(out.contains("Check amount must not be negative"),out);
		assertEquals("1,12,30.0\n",rows());
	}

	@Test
	public void consolePrintsWhyTheDatabaseCannotBeReached() throws Exception
	{
		// With the server stopped first, the console's connection attempt must fail and print the
		// reason.
		stopDatabase();
		String out=run("1\n1\nY\n",()->TestChecking.main(new String[0]));
		assertTrue(out.contains("Connection refused"),out);
	}

	@Test
	public void mainWritesCheck13() throws Exception
	{
		String out=run("",()->CheckingAccount.main(new String[0]));
		// 485.45 plus the 14.55 check comes to 500.00.
		assertTrue(out.contains("new balance: 485.45"),out);
		assertEquals("13,12,14.55\n",rows());
	}
}
