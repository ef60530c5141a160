/*
 * Checked exception that writeCheck raises when the amount exceeds the balance.
 */
package checks;

public class InsufficientFundsException extends Exception {

	public InsufficientFundsException()
	{
	super("Insufficient funds for check amount");
	
	}
}
