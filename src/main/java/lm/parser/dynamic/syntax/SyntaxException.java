package lm.parser.dynamic.syntax;

/**
 * Thrown when the grammar text is malformed or names an undefined production.
 */
public class SyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public SyntaxException(String message) {
		super(message);
	}

	public SyntaxException(String message, Throwable cause) {
		super(message, cause);
	}

}
