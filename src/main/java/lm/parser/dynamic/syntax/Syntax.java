/*
 * Compiles grammar text made of productions like S = A "x" | [ B ] { C } . into a map from each
 * production name to the entry node of its graph, then checks sentences against it. The
 * constructor drives a recursive descent in which the extract methods all advance the shared
 * curentIndex over the normalized text, building pieces with Tree. parse starts at a chosen head
 * production and succeeds only if the walk matches and consumes the whole input.
 */
package lm.parser.dynamic.syntax;

import java.util.ArrayList;
import java.util.HashMap;

import javax.management.InvalidAttributeValueException;

import lm.parser.InputString;
import lm.parser.ParseException;

import org.apache.log4j.Logger;

public class Syntax {

	private static final Logger log = Logger.getLogger(Syntax.class);
	
	private HashMap<String, Node> syntax = null;
	/**
	 * Names used on right-hand sides, checked against the defined productions at the end of the
	 * constructor and then dropped.
	 */
	private ArrayList<String> symbols = null;
	
	private String grama = null;
	private int curentIndex = 0;
	
	public Syntax(String grama) throws SyntaxException {
		
		symbols = new ArrayList<String>();

		syntax = new HashMap<String, Node>();

		// After this collapse each gap is at most one space, so skipping a single space is enough
		// in the extract methods.
		this.grama = grama.trim().replaceAll("\\s+", " ");
		
		log.debug(grama);
		log.debug(this.grama);
		try {
			while (curentIndex < this.grama.length()) {
				try {
					extractProduction();
				}
				catch (StringIndexOutOfBoundsException e) {
					throw new SyntaxException("Niespodziewany koniec gramatyki !!!", e);
				}
			}
			// Every referenced name must have a production, e.g. S = A . alone fails on A.
			for (int i=0; i < symbols.size(); i++) {
				if (!syntax.containsKey(symbols.get(i)))
					throw new SyntaxException("U\u017cyto niezdefiniowanego symbolu pomocniczego '" + symbols.get(i) + "' !!!");
			}
		}
		catch(SyntaxException e) {
			log.error("B\u0142\u0105d sk\u0142adni !!!", e);
			throw e;
		}
		symbols = null;
	}
	
	public boolean parse(String head, String inputStr) {
		
		InputString input = new InputString(inputStr);
		boolean error;
		
		try {
			Node curentNode = syntax.get(head);
			if (curentNode == null)
				throw new SyntaxException("Nie ma takiej produkcji !!!");
			do {
				error = curentNode.parse(input, syntax)? false: true;
				if (error)
					curentNode = curentNode.getAlternativeNode();
				else
					curentNode = curentNode.getNextNode();
			}
			while (curentNode != null);
			// Leftover input fails the sentence: with S = "a" . and input a b, the cursor stops at
			// 2 of length 3.
			if (input.getCurentPosition() < input.length())
				error = true;
			if (error)
				log.error("Zdanie niepoprawne !!!");
			else
				log.debug("Sprawdzanie zakonczone poprawnie");
		} 
		catch (ParseException e) {
			log.error("Wyrarzenie niepoprawne !!!", e);
			return false;
		}
		catch (SyntaxException e) {
			log.error("B\u0142\u0105d przetwarzania !!!", e);
			return false;
		} catch (RecursionException e) {
			log.error("Wyrarzenie niepoprawne !!!", e);
			return false;
		}
		return !error;
	}
	
	
	private void extractProduction() throws SyntaxException {
		
		String token = extractIdentifier();

		log.debug(token);
		if (this.grama.charAt(this.curentIndex) == '=') {
			curentIndex++;
			log.debug("=");
			Tree tree = extractExpression();
			Node node = tree.getEntryNode();
			if (this.grama.charAt(curentIndex) == '.') {
				curentIndex++;
				// A repeated production name replaces the earlier definition.
				this.syntax.put(token, node);
				log.debug(".");
			}
			else 
				throw new SyntaxException("Oczekiwano znaku '.' !!!");
		}
		else
			throw new SyntaxException("Oczekiwano znaku '=' !!!");
	}
	
	
	private Tree extractExpression() throws SyntaxException {
		
		Tree tree = extractTerm();
		// Each branch after | is chained to the previous ones as an alternative.
		while (this.grama.charAt(this.curentIndex) == '|') {
			this.curentIndex++;
			log.debug("|");
			tree.addAlternative(extractTerm());
		}
		return tree;
	}
	
	
	private Tree extractTerm() throws SyntaxException {
		
		boolean endTerm = false;
		Tree tree = null;
		
		do {
		if (tree == null) {
			tree = extractFactor();
		}
		else
			tree.addNext(extractFactor());
		if (this.grama.charAt(this.curentIndex) == ' ')
			this.curentIndex++;
		// A closing symbol or . ends the sequence; any other character starts the next factor. An
		// = here means a production name was read as a factor, as when the . before the next
		// production is missing.
		switch (this.grama.charAt(this.curentIndex)) {
		case ' ':
			break;
		case '|':
		case ')':
		case ']':
		case '}':
		case '.':
			endTerm = true;
			break;
		case '=':
			throw new SyntaxException("Wyst\u0105pienie '=' w niedozwolonym miejscu !!!");
		}
		} while(!endTerm);
		return tree;
	}
	
	
	private Tree extractFactor() throws SyntaxException {
		
		Tree tree = null;
		
		if (this.grama.charAt(this.curentIndex) == ' ')
			curentIndex++;
		
		switch (this.grama.charAt(this.curentIndex)) {
		case '"':
			curentIndex++;
			String token = extractLiteral();
			try {
				tree = new Tree(new Node(Node.TERMINAL, token));
			} catch (InvalidAttributeValueException e) {
				log.debug("B\u0142\u0105d utworzenia w\u0119z\u0142a !!!", e);
			}
			log.debug("\"");
			log.debug(token);
			log.debug("\"");
			break;
		case '(':
			this.curentIndex++;
			log.debug("group");
			tree = extractExpression();
			if (this.grama.charAt(this.curentIndex) == ')')
				this.curentIndex++;
			else
				throw new SyntaxException("Oczekiwano znaku ')' !!!");
			break;
		case '[':
			this.curentIndex++;
			log.debug("opcja");
			tree = extractExpression();
			try {
				// The empty terminal, last alternative, matches without consuming input, so the
				// bracketed part may be skipped.
				tree.addAlternative(new Node(Node.TERMINAL, ""));
			} catch (InvalidAttributeValueException e) {
				throw new SyntaxException("Problem z utworzeniem pustego w\u0119z\u0142a !!!", e);
			}
			if (this.grama.charAt(this.curentIndex) == ']')
				this.curentIndex++;
			else
				throw new SyntaxException("Oczekiwano znaku ']' !!!");
			break;
		case '{':
			this.curentIndex++;
			log.debug("iteracja");
			tree = extractExpression();
			// Links every end point back to the entry, making a loop with no open end; the empty
			// alternative then becomes the only exit and the only end point.
			tree.addNext(tree);
			try {
				tree.addAlternative(new Node(Node.TERMINAL, ""));
			} catch (InvalidAttributeValueException e) {
				throw new SyntaxException("Problem z utworzeniem pustego w\u0119z\u0142a !!!", e);
			}
			if (this.grama.charAt(this.curentIndex) == '}')
				this.curentIndex++;
			else
				throw new SyntaxException("Oczekiwano znaku '}' !!!");
			break;
		default:
			token = extractIdentifier();
			// Remembered for the undefined-symbol check; duplicates are stored once.
			if (!symbols.contains(token))
				symbols.add(token);
			try {
				tree = new Tree(new Node(Node.NONTERMINAL, token));
			} catch (InvalidAttributeValueException e) {
				log.debug("B\u0142\u0105d utworzenia w\u0119z\u0142a !!!", e);
			}
			log.debug(token);
		}
		return tree;
	}


	/**
	 * Returns the text up to the next quote, with no escape handling, and leaves the cursor after
	 * the closing quote.
	 */
	private String extractLiteral() throws SyntaxException {
		
		String literal = null;
		int index = grama.indexOf('"', curentIndex);
		if (index < 0)
			throw new SyntaxException("Brak zako\u0144czenia litera\u0142u !!!");
		literal = grama.substring(curentIndex, index);
		if (literal.isEmpty())
			log.warn("Pusty litera\u0142 !!!");
		this.curentIndex = index + 1;
		return literal;
	}


	/**
	 * Reads a name up to a delimiter, skipping one leading space; a space after the name ends it,
	 * so names cannot contain spaces. For S = at index 0 it returns S and leaves the cursor on =.
	 */
	private String extractIdentifier() throws SyntaxException {
		
		String identifier = null;
		boolean first = true;
		int index = this.curentIndex;
		while (true) {
			if (index >= grama.length())
				throw new SyntaxException("Brak zako\u0144czenia identyfikatora !!!");
			switch (grama.charAt(index)) {
			case ' ':
				index++;
				if (first)
					continue;
			case '"':
			case '(':
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
			case '|':
			case '=':
			case '.':
				identifier = grama.substring(this.curentIndex, index).trim();
				if (identifier.isEmpty())
					throw new SyntaxException("Pusty identyfikator !!!");
				this.curentIndex = index;
				return identifier;
			}
			first = false;
			index++;
		}
	}
	
}
