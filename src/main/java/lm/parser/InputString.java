/*
 * Holds a sentence with whitespace collapsed to single spaces and a cursor into it; check matches
 * one token at the cursor and moves past it.
 */
package lm.parser;

import org.apache.log4j.Logger;

public class InputString {
	
	private static final Logger log = Logger.getLogger(InputString.class);
	
	private String input = null;
	private int curentPosition = 0;
	
	
	public InputString(String input) {
		this.input = input.trim().replaceAll("\\s+", " ");
		this.curentPosition = 0;
	}


	public String getInput() {
		return input;
	}


	public void setInput(String input) {
		this.curentPosition = 0;
		this.input = input;
	}


	public int length() {
		return input.length();
	}


	public int getCurentPosition() {
		return curentPosition;
	}


	public void setCurentPosition(int curentPosition) {
		this.curentPosition = curentPosition;
	}
	
	
	public boolean check(String token) {
		
		token = token.trim();
		log.debug("Sprawdzam czy jest \"" + token + "\" (bierzaca pozycja " + (curentPosition + 1) + ")");
		// Case-sensitive match of the trimmed token; an empty token matches anywhere up to the end
		// without consuming text.
		if (this.input.regionMatches(false, curentPosition, token, 0, token.length())) {
			curentPosition += token.length();
			try {
				// Also skip one space after the token; at the end of input charAt throws and is
				// ignored.
				if (input.charAt(curentPosition) == ' ')
					curentPosition++;
			}
			catch(StringIndexOutOfBoundsException e) { /* pusty */ }
			log.debug("Token poprawnie dopasowany");
			return true;
		}
		else {
			log.warn("Na pozycji " + (curentPosition + 1) + " oczekiwano tokenu \"" + token + "\"");
			return false;
		}
	}

}
