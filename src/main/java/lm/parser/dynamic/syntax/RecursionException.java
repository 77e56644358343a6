/*
 * Checked exception Node.parse throws once a nonterminal node is entered more than 1000 times
 * without returning, such as under left recursion.
 */
package lm.parser.dynamic.syntax;

public class RecursionException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecursionException() {
		super();
	}

	public RecursionException(String message) {
		super(message);
	}

	public RecursionException(Throwable cause) {
		super(cause);
	}

	public RecursionException(String message, Throwable cause) {
		super(message, cause);
	}

}
