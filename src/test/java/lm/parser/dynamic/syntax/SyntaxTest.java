/*
 * Compiles grammar text into Syntax and checks parse(head, sentence) on space-separated tokens.
 * Productions end with a dot, quoted strings are terminals, | separates alternatives, and
 * parentheses, brackets and braces mark grouping, optional parts and repetition. Bad grammar text
 * must throw SyntaxException whose message holds an expected fragment.
 */
package lm.parser.dynamic.syntax;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SyntaxTest {

	@Test
	public void parsesFromAnyHead() throws Exception {
		Syntax syntax = new Syntax("Expr = Num [ Op Num ] . Op = \"+\" | \"-\" . Num = ( \"1\" | \"2\" ) .");
		assertTrue(syntax.parse("Expr", "1 + 2"));
		assertTrue(syntax.parse("Expr", "2"));
		// An optional part that starts to match but cannot finish makes the whole sentence fail.
		assertFalse(syntax.parse("Expr", "1 +"));
		// Tokens left over after the head production matches also cause a rejection.
		assertFalse(syntax.parse("Expr", "1 2"));
		// An unknown head gives false rather than an exception.
		assertFalse(syntax.parse("Nope", "1"));
	}

	@Test
	public void rejectsMalformedGrammars() {
		// Each pair holds a grammar text and a fragment its error message must contain.
		String[][] cases = {
			{ "S = \"a\" ) .", "'.'" },
			{ "S \"a\" .", "'='" },
			{ "S = A .", "niezdefiniowanego symbolu pomocniczego 'A'" },
			{ "S = \"a .", "litera" },
			{ "S = \"a\"", "Niespodziewany koniec" },
			{ "S = \"a\" B = \"b\" .", "niedozwolonym miejscu" },
			{ "S = ( \"a\" .", "')'" },
			{ "S = [ \"a\" .", "']'" },
			{ "S = { \"a\" .", "'}'" },
		};
		for (String[] c : cases) {
			try {
				new Syntax(c[0]);
				fail("accepted: " + c[0]);
			} catch (SyntaxException e) {
				assertTrue(c[0] + " -> " + e.getMessage(), e.getMessage().contains(c[1]));
			}
		}
	}

	@Test
	public void repetitionRepeatsBeforeWhatFollows() throws Exception {
		// The repetition must stop before "b" so that the terminal after it can still match.
		Syntax flat = new Syntax("S = { \"a\" } \"b\" .");
		assertTrue(flat.parse("S", "a a b"));
		assertTrue(flat.parse("S", "b"));
		Syntax nested = new Syntax("S = \"(\" { E } \")\" . E = \"x\" | \"(\" { E } \")\" .");
		assertTrue(nested.parse("S", "( x ( x x ) )"));
		assertFalse(nested.parse("S", "( x ( x )"));
	}

	@Test
	public void laterAlternativeKeepsGroupAlternatives() throws Exception {
		// A group's inner alternatives must survive a later top-level alternative.
		Syntax syntax = new Syntax("S = \"a\" | ( \"b\" | \"c\" ) | \"d\" .");
		assertTrue(syntax.parse("S", "c"));
		assertTrue(syntax.parse("S", "d"));
	}

	@Test
	public void leftRecursionIsRejectedNotOverflowed() throws Exception {
		// Left recursion must yield false instead of a stack overflow.
		assertFalse(new Syntax("S = S \"a\" | \"b\" .").parse("S", "b a"));
	}
}
