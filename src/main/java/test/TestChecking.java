/*
 * Runs an interactive loop that reads a check number and an amount on each pass and writes the
 * check against one account that starts at 100.0. Any error message is printed instead of stopping
 * the loop. The account lives across passes, so each accepted check lowers the balance the next
 * pass sees.
 */
package test;

import checks.CheckingAccount;
import checks.DuplicateCheckNumberException;
import checks.InsufficientFundsException;

import java.sql.SQLException;
import java.util.Scanner;

public class TestChecking
{

	public static void main(String[] args)
	{
		Scanner in=new Scanner(System.in);
		
		CheckingAccount acct1=new CheckingAccount(12,100.0);
		
		char theChar;
		do
		{
			System.out.print("Enter check number: ");
			String checkNumberStr=in.nextLine();
			System.out.print("Enter amount: ");
			String amountStr=in.nextLine();
			try 
			{
				// A non-numeric entry in either field skips writeCheck and prints the generic
				// message below.
				int checkNumber=Integer.parseInt(checkNumberStr);
				double amount=Double.parseDouble(amountStr);
				
				try
				{
					acct1.writeCheck(checkNumber,amount);
				} catch (ClassNotFoundException e)
				{
					
					System.out.println(e.getMessage());
				} catch (SQLException e)
				{
					System.out.println(e.getMessage());
				} 
				catch (InsufficientFundsException e)
				{
					System.out.println(e.getMessage());
				}
				catch (DuplicateCheckNumberException e)
				{
					
					System.out.println(e.getMessage());
				}
				catch (IllegalArgumentException e)
				{
					System.out.println(e.getMessage());
				}
				
				
				
			}
			catch (NumberFormatException e)
			{
				
				System.out.println("Invalid numeric data entered.");
			}
			
			
			// Only an answer whose first character is Y or y ends the loop.
			System.out.print("Quit? ('Y' or 'N'):");
		    String answer = in.nextLine();
		    // an empty answer means "don't quit"
		    theChar = answer.isEmpty() ? 'N' : answer.charAt(0);
		    
		}while((theChar!='Y')&&(theChar!='y'));
		
		in.close();
		
	}

}
