package lm.parser;

/**
 * Thrown when a production fails after part of it has matched.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

}
