/*
 * Checked exception that writeCheck raises for SQL error code -104.
 */
package checks;

public class DuplicateCheckNumberException extends Exception
{
	public DuplicateCheckNumberException()
	{
		
		super("Check numbers must be unique");
		
	}
}
