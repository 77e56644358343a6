/*
 * Element of the graph that a compiled grammar is made of: a terminal holds a literal, a
 * nonterminal the name of a production. After a node matches, parsing continues at nextNode; after
 * it fails, at alternativeNode. parse walks these links, looking nonterminals up in the production
 * map.
 */
package lm.parser.dynamic.syntax;

import java.util.HashMap;

import javax.management.InvalidAttributeValueException;

import lm.parser.InputString;
import lm.parser.ParseException;

import org.apache.log4j.Logger;

public class Node {
	
	private static final Logger log = Logger.getLogger(Node.class);
	
	public static final int NONTERMINAL = 0;
	public static final int TERMINAL = 1;
	
	private int type;
	private String token = null;
	
	private Node nextNode = null;
	private Node alternativeNode = null;
	
	/**
	 * Only NONTERMINAL and TERMINAL are accepted; a null token becomes the empty string.
	 */
	public Node(int type, String token) throws InvalidAttributeValueException {
		
		log.debug("Node " + type + " - " + token);
		switch(type) {
		case NONTERMINAL:
		case TERMINAL:
			this.type = type;
			if (token != null)
				this.token = token;
			else
				this.token = "";
			break;
		default:
			throw new InvalidAttributeValueException("Invalid type of the node !!!");
		}
	}

	
	public Node getNextNode() {
		return nextNode;
	}

	public void setNextNode(Node nextNode) {
		this.nextNode = nextNode;
	}

	public Node getAlternativeNode() {
		return alternativeNode;
	}

	public void setAlternativeNode(Node alternativeNode) {
		this.alternativeNode = alternativeNode;
	}
	
	/**
	 * Counts nested parse calls on this node that have not yet returned; above 1000 parse throws
	 * RecursionException instead of recursing further.
	 */
	private int recursionCount = 0;

	public boolean parse(InputString input, HashMap<String, Node> syntax) throws ParseException, RecursionException {
		
		boolean error;
		
		switch (this.type) {
		case NONTERMINAL:
			recursionCount++;
			if (recursionCount > 1000)
				throw new RecursionException("Zbyt du\u017co wywo\u0142a\u0144 rekurencyjnych !!!");
			try {
				Node curentNode = syntax.get(token);
				boolean firstNode = true;
				do {
					error = curentNode.parse(input, syntax)? false: true;
					if (error)
						curentNode = curentNode.getAlternativeNode();
					else {
						firstNode = false;
						curentNode = curentNode.getNextNode();
					}
				}
				while (curentNode != null);
				// Failing after some node matched means input was consumed and the cursor is not
				// restored, so this throws; failing before any match returns false and lets the
				// caller try an alternative.
				if (error && !firstNode)
					throw new ParseException("B\u0142\u0105d sk\u0142adniowy na pozycji " + (input.getCurentPosition() + 1) + " !!!");
			}
			catch (Throwable e) {
				// FIXME informacja o błędzie trafia do rejestru logów już podczas przechodzenia rekursywnego
				recursionCount--;
				throw e;
			}
			recursionCount--;
			return !error;
		case TERMINAL:
			return input.check(token);
		default:
			log.error("Niewlasciwy typ wezla !!!");
			break;
		}
		return false;
	}
}
