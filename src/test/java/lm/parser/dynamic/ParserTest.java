/*
 * Drives the Parser window end to end. It shows the window on the event thread, finds the frame by
 * its title, and finds each text area through the label of its panel and each button by its
 * caption. It then types grammars and sentences and presses the buttons, checking the newest log
 * line and whether the parse button is enabled. Every UI change runs inside invokeAndWait, so each
 * assertion sees the finished result of the clicks.
 */
package lm.parser.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ParserTest {

	/**
	 * Set by the title search in the test and disposed after it, so windows do not pile up between
	 * tests.
	 */
	private Frame frame;

	@After
	public void dispose() throws Exception {
		// Closing through the window manager would exit the JVM.
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void compilesGrammarAndChecksSentences() throws Exception {
		SwingUtilities.invokeAndWait(() -> new Parser().show());
		// getFrames can still list frames disposed earlier, so only displayable ones with the
		// exact title are taken.
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "Analizator sk\u0142adniowy sterowany sk\u0142adni\u0105".equals(f.getTitle()))
				frame = f;
		// panelOf takes the parent of the caption label, and find returns the first text area
		// inside that parent.
		JTextArea grama = (JTextArea) find(panelOf("Gramatyka"), JTextArea.class, null);
		JTextArea sentence = (JTextArea) find(panelOf("Zdanie"), JTextArea.class, null);
		JTextArea logs = (JTextArea) find(panelOf("Logi"), JTextArea.class, null);
		JButton compile = (JButton) find(frame, JButton.class, "Kompiluj");
		JButton parse = (JButton) find(frame, JButton.class, "Analizuj");

		// doClick runs the button's listeners at once, so the log is written before invokeAndWait
		// returns.
		SwingUtilities.invokeAndWait(() -> { grama.setText("S = \"a\" [ \"b\" ] ."); compile.doClick(); });
		assertLastLog(logs, "Gramatyka gotowa do u\u017cycia");
		assertTrue(parse.isEnabled());
		SwingUtilities.invokeAndWait(() -> { sentence.setText("a b"); parse.doClick(); });
		assertLastLog(logs, "Zdanie poprawne");
		SwingUtilities.invokeAndWait(() -> { sentence.setText("a c"); parse.doClick(); });
		assertLastLog(logs, "Zdanie niepoprawne !!!");
		// A grammar that uses an undefined nonterminal must disable parsing.
		SwingUtilities.invokeAndWait(() -> { grama.setText("S = A ."); compile.doClick(); });
		assertLastLog(logs, "B\u0142\u0119dnia gramatyka !!! - lm.parser.dynamic.syntax.SyntaxException: "
				+ "U\u017cyto niezdefiniowanego symbolu pomocniczego 'A' !!!");
		assertFalse(parse.isEnabled());
		SwingUtilities.invokeAndWait(() -> sentence.setText("a"));
		assertFalse(parse.isEnabled());
		// After a good compile, editing the grammar must disable parsing again, even when the
		// sentence also changes.
		SwingUtilities.invokeAndWait(() -> { grama.setText("S = \"a\" ."); compile.doClick(); parse.doClick();
			grama.setText("S = \"b\" ."); sentence.setText("b"); });
		assertFalse(parse.isEnabled());
	}

	/**
	 * (?s) lets .* span earlier lines, so only the final line is checked, for example
	 * "12:03:45,678 - Zdanie poprawne" followed by a newline.
	 */
	private static void assertLastLog(JTextArea logs, String message) {
		String text = logs.getText();
		assertTrue(text, text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d,\\d{3} - " + java.util.regex.Pattern.quote(message) + "\n"));
	}

	private Container panelOf(String label) {
		return find(frame, JLabel.class, label).getParent();
	}

	/**
	 * Depth-first search, returning the first match in component order; captions are read only
	 * from labels or buttons.
	 */
	private static Component find(Container root, Class<?> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null
					|| text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((JButton) c).getText())))
				return c;
			Component found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
