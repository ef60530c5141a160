/*
 * Keeps an account number and an in-memory balance, and writeCheck records each check as a row in
 * a database table, using a new JDBC connection for each call. A negative amount or an overdraft
 * is rejected before any insert. The balance is lowered only after the insert returns. A SQL error
 * with code -104 is reported as a duplicate check number.
 */
package checks;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CheckingAccount {

	private double balance;
	private int accountNumber;
	
	
	public CheckingAccount(int aNumber,double aBalance)
	{
		accountNumber = aNumber;
		balance=aBalance;
	}

	public void writeCheck(int checkNumber,double amount) throws ClassNotFoundException,SQLException,DuplicateCheckNumberException,InsufficientFundsException
	{
	
		// The connection is opened before the amount is checked, so even a rejected check connects
		// first.
		Connection conn=connect();
		try
		{
			//Check balance
			System.out.println("Current balance: "+balance);
			if(amount<0)
				throw new IllegalArgumentException("Check amount must not be negative");
			double newBalance=balance-amount;
			
			// A check for the whole balance is allowed: 100 minus 100 gives 0, which passes.
			if(newBalance>=0)
			{
				System.out.println("Inserting check for amount: "+amount);	
				PreparedStatement ps=conn.prepareStatement("INSERT INTO checks VALUES (?,?,?)");	
				ps.setInt(1, checkNumber);
				ps.setInt(2,accountNumber);
				ps.setDouble(3,amount);
				
				int rows=ps.executeUpdate();
				ps.close();
				
				if(rows != 1)
					System.out.println("Expected insert count to be one, but was: "+rows);
				
				// The balance is set only after executeUpdate returns, so an insert that throws
				// leaves it unchanged.
				balance=newBalance;
		
				System.out.println("new balance: "+balance);
			}
			else
			{
				throw new InsufficientFundsException();
			}
		}
	
		
		catch (SQLException e)
		{
			if (e.getErrorCode() == -104)
			{
				throw new DuplicateCheckNumberException();
			}
			else
			{
				throw e;
			}
		} 
	
		finally
		{
			// Runs on success and on every exception, so the connection from each call is closed.
			if (conn != null)
			{
				conn.close();
			}
		}
		
	}
	
	public int getAccountNumber() {
		return accountNumber;
	}
	public double getBalance() {
		return balance;
	}

	public void setAccountNumber(int anAccountNumber) {
		this.accountNumber = anAccountNumber;
	}

	public void setBalance(double aBalance) {
		this.balance = aBalance;
	}
	
	private Connection connect() throws ClassNotFoundException,
			SQLException {
		Class.forName("org.hsqldb.jdbcDriver");
		
		return DriverManager.getConnection("jdbc:hsqldb:hsql://localhost", "sa", "");
	}
	
	public static void main(String[] args)
	{
		CheckingAccount acct1 =  new CheckingAccount(12,500);
		try
		{
			acct1.writeCheck(13, 14.55);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
}
