/*
 * Swing window for trying grammars: the left area takes grammar text, the right a sentence, and
 * the bottom shows a timestamped log. Kompiluj builds a Syntax from the grammar and keeps it in
 * the syntax field; Analizuj checks the sentence against start symbol S of that Syntax.
 * actionPerformed and document listeners that detach on the first edit enable and disable the two
 * buttons, so each one reflects whether its text changed since the last compile or parse. Getters
 * create the components lazily, building each one once.
 */
package lm.parser.dynamic;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import lm.parser.dynamic.syntax.Syntax;
import lm.parser.dynamic.syntax.SyntaxException;

import org.apache.log4j.Logger;

public class Parser implements ActionListener, DocumentListener {
	
	/**
	 * Result of the last compile; null before any compile and after a failed one.
	 */
	private Syntax syntax = null;
	
	/**
	 * A SyntaxException leaves syntax null and logs the error with its message to the log area.
	 */
	private void compileGrama(String grama) {
		
		try {
			syntax = new Syntax(grama);
		}
		catch (SyntaxException e) {
			syntax = null;
			log("B\u0142\u0119dnia gramatyka !!!", e);
		}
		if (syntax != null)
			log("Gramatyka gotowa do u\u017cycia");
	}
	
	/**
	 * Always starts from head symbol S; a grammar without a production S makes every sentence
	 * fail. Requires syntax to be non-null.
	 */
	private void parseSentence(String sentence) {
		
		if (syntax.parse("S", sentence))
			log("Zdanie poprawne");
		else
			log("Zdanie niepoprawne !!!");
	}
	

	public static void main(String[] args) {
		new Parser().show();
	}
	
	
	private static final Logger log = Logger.getLogger(Parser.class);
	
	/**
	 * Action commands that let actionPerformed tell the two buttons apart.
	 */
	private static final String COMMAND_COMPILE = "compile";
	private static final String COMMAND_PARSE = "parse";
	
	public void show() {
		log.debug("Show");
		getWindowFrame().setVisible(true);
	}
	
	
	/**
	 * Shared by every label and text area in the window.
	 */
	private static final Font font = new Font(null, Font.PLAIN, 16);
	
	private JFrame windowFrame = null;
	private JPanel windowContent = null;
	private JPanel gramaPanel = null;
	private JTextArea grama = null;
	private JButton compileButton = null;
	private JPanel sentencePanel = null;
	private JTextArea sentence = null;
	private JButton parseButton = null;
	private JPanel logPanel = null;
	private JTextArea logText = null;
	
	
	/**
	 * Getters below build their component on the first call and return the same instance
	 * afterwards, so they can be called freely from event handlers.
	 */
	private JFrame getWindowFrame() {
		
		if (this.windowFrame == null) {
			log.debug("create windowFrame");
			JFrame.setDefaultLookAndFeelDecorated(true);
			windowFrame = new JFrame();
			windowFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			windowFrame.setTitle("Analizator sk\u0142adniowy sterowany sk\u0142adni\u0105");
			windowFrame.setContentPane(getWindowContent());
			windowFrame.pack();
			
		}
		return windowFrame;
	}
	
	/**
	 * Grammar panel left and sentence panel right in a horizontal split, with the log panel below
	 * them in a vertical split.
	 */
	private JPanel getWindowContent() {
		
		if (windowContent == null) {
			log.debug("Create windowContent");
			windowContent = new JPanel();
			windowContent.setLayout(new BoxLayout(windowContent, BoxLayout.Y_AXIS));
			JSplitPane topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			topSplitPane.setLeftComponent(getGramaPanel());
			topSplitPane.setRightComponent(getSentencePanel());
			topSplitPane.setOneTouchExpandable(true);
			JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			mainSplitPane.setTopComponent(topSplitPane);
			mainSplitPane.setBottomComponent(getLogPanel());
			mainSplitPane.setOneTouchExpandable(true);
			windowContent.add(mainSplitPane);
		}
		return windowContent;
	}
	
	private JPanel getGramaPanel() {
		
		if (gramaPanel == null) {
			log.debug("create grama panel");
			gramaPanel = new JPanel();
			gramaPanel.setLayout(new BoxLayout(gramaPanel, BoxLayout.Y_AXIS));
			JLabel label = new JLabel("Gramatyka");
			label.setFont(font);
			gramaPanel.add(label);
			JScrollPane scrollPane = new JScrollPane(getGrama());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setPreferredSize(new Dimension(350, 250));
			gramaPanel.add(scrollPane);
			gramaPanel.add(getCompileButton());
		}
		return gramaPanel;
	}
	
	private JTextArea getGrama() {
		
		if (grama == null) {
			log.debug("create grama");
			grama = new JTextArea();
			grama.setLineWrap(true);
			grama.setWrapStyleWord(true);
			grama.setFont(font);
			// Only the grammar area gets a listener at creation; the sentence area is first
			// watched after a parse re-attaches it, so sentence edits before the first parse
			// change no button.
			grama.getDocument().addDocumentListener(this);
		}
		return grama;
	}
	
	private JButton getCompileButton() {
		
		if (compileButton == null) {
			log.debug("create compile button");
			compileButton = new JButton("Kompiluj");
			// Starts disabled; the first grammar edit enables it via textChanged.
			compileButton.setEnabled(false);
			compileButton.setActionCommand(COMMAND_COMPILE);
			compileButton.addActionListener(this);
		}
		return compileButton;
	}
	
	private JPanel getSentencePanel() {
		
		if (sentencePanel == null) {
			log.debug("create sentence panel");
			sentencePanel = new JPanel();
			sentencePanel.setLayout(new BoxLayout(sentencePanel, BoxLayout.Y_AXIS));
			JLabel label = new JLabel("Zdanie");
			label.setFont(font);
			sentencePanel.add(label);
			JScrollPane scrollPane = new JScrollPane(getSentence());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setPreferredSize(new Dimension(350, 250));
			sentencePanel.add(scrollPane);
			sentencePanel.add(getParseButton());
		}
		return sentencePanel;
	}
	
	private JTextArea getSentence() {
		
		if (sentence == null) {
			log.debug("create sentence");
			sentence = new JTextArea();
			sentence.setLineWrap(true);
			sentence.setWrapStyleWord(true);
			sentence.setFont(font);
		}
		return sentence;
	}
	
	private JButton getParseButton() {
		
		if (parseButton == null) {
			log.debug("create parse button");
			parseButton = new JButton("Analizuj");
			// Starts disabled; a successful compile or, while Kompiluj is disabled, a sentence
			// edit enables it.
			parseButton.setEnabled(false);
			parseButton.setActionCommand(COMMAND_PARSE);
			parseButton.addActionListener(this);
		}
		return parseButton;
	}
	
	private JPanel getLogPanel() {
		
		if (logPanel == null) {
			log.debug("create log panel");
			logPanel = new JPanel();
			logPanel.setLayout(new BoxLayout(logPanel, BoxLayout.Y_AXIS));
			JLabel label = new JLabel("Logi");
			label.setFont(font);
			logPanel.add(label);
			JScrollPane scrollPane = new JScrollPane(getLogText());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setPreferredSize(new Dimension(700, 150));
			logPanel.add(scrollPane);
		}
		return logPanel;
	}
	
	private JTextArea getLogText() {
		
		if (logText == null) {
			log.debug("create log");
			logText = new JTextArea();
			logText.setLineWrap(true);
			logText.setWrapStyleWord(true);
			// Read-only: only log appends to this area.
			logText.setEditable(false);
			logText.setFont(font);
		}
		return logText;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		
		log.debug("action performed");
		// Compile path: a successful compile disables Kompiluj, enables Analizuj and re-attaches
		// the grammar listener that textChanged removed, so the next grammar edit flips the
		// buttons back; a failed compile leaves the buttons as they are.
		if (COMMAND_COMPILE.equals(e.getActionCommand())) {
			log.debug("compile grama");
			getLogText().append("---------------------------------------\n");
			log("Przetwarzanie gramatyki:");
			String grama = null;
			// Guards against getText throwing NullPointerException; the compile is then abandoned
			// with a log entry.
			try {
				grama = this.getGrama().getText();
			}
			catch (NullPointerException e1) {
				log("Document is null (gramatyka) !!!", e1);
				return;
			}
			compileGrama(grama);
			if (syntax != null) {
				log.debug("disable compile");
				getCompileButton().setEnabled(false);
				getGrama().getDocument().addDocumentListener(this);
				log.debug("enable parse");
				getParseButton().setEnabled(true);
			}
		}
		else if (COMMAND_PARSE.equals(e.getActionCommand())) {
			log.debug("parse sentence");
			log("Przetwarzanie zdania:");
			String sentence = null;
			try {
				sentence = this.getSentence().getText();
			}
			catch (NullPointerException e1) {
				log("Document is null (zdanie)", e1);
				return;
			}
			parseSentence(sentence);
			// Analizuj stays disabled after a parse until the sentence is edited; re-attaching the
			// sentence listener is what lets that edit be noticed.
			log.debug("disable parse");
			getParseButton().setEnabled(false);
			getSentence().getDocument().addDocumentListener(this);
		}
	}
	

	/**
	 * Same as log(message, null): a debug entry with no exception text.
	 */
	public void log(String message) {
		log(message, null);
	}
	
	/**
	 * Loguje zdarzenie
	 * @param message wiadomość opisu zdarzenia
	 * @param t wyjątek; jeżeli podany, do wpisu dołączany jest jego opis
	 */
	public void log(String message, Throwable t) {

		// Mirrors the entry to log4j at debug level, or at warn level with the stack trace when an
		// exception is given.
		if (t == null) 
			log.debug(message);
		else
			log.warn(message, t);
		
		StringBuffer msg = new StringBuffer();

		
		// Builds the prefix HH:MM:SS,mmm with zero padding, e.g. 9:05:03 and 7 ms gives
		// 09:05:03,007.
		Calendar time = new GregorianCalendar();
		int tmp = time.get(Calendar.HOUR_OF_DAY);
		msg.append(tmp<10? "0" + tmp: tmp);
		msg.append(":");
		tmp = time.get(Calendar.MINUTE);
		msg.append(tmp<10? "0" + tmp: tmp);
		msg.append(":");
		tmp = time.get(Calendar.SECOND);
		msg.append(tmp<10? "0" + tmp: tmp);
		msg.append(",");
		tmp = time.get(Calendar.MILLISECOND);
		// Pads milliseconds to three digits: 7 becomes 007, 45 becomes 045, 123 stays 123.
		msg.append(tmp<100? tmp<10? "00" + tmp: "0" + tmp: tmp);
		msg.append(" - ");

		msg.append(message);
		// An exception adds its toString, class name and message, after another separator.
		if (t != null) {
			msg.append(" - ");
			msg.append(t.toString());
		}
		msg.append("\n");

		getLogText().append(msg.toString());
		Document d = getLogText().getDocument();
		// Moves the caret to the end of the text so the newest entry is scrolled into view.
		getLogText().select(d.getLength(), d.getLength());
	}


	/**
	 * All three document callbacks, including attribute changes, go to textChanged.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		textChanged(e);
	}


	@Override
	public void insertUpdate(DocumentEvent e) {
		textChanged(e);
	}


	@Override
	public void removeUpdate(DocumentEvent e) {
		textChanged(e);
	}
	
	/**
	 * Each listener detaches itself on the first event, so later keystrokes do nothing until
	 * compile or parse re-attaches it. A grammar edit disables Analizuj because the compiled
	 * syntax may no longer match the text, and a sentence edit enables it only while Kompiluj is
	 * disabled, that is while the grammar text is the one compiled.
	 */
	private void textChanged(DocumentEvent e) {
		
		log.debug("text changed");
		if (e.getDocument() == getGrama().getDocument()) {
			log.debug("grama changed");
			e.getDocument().removeDocumentListener(this);
			getCompileButton().setEnabled(true);
			log.debug("enabling compile");
			getParseButton().setEnabled(false);
			log.debug("disabling parse");
		}
		else if (e.getDocument() == getSentence().getDocument()){
			log.debug("sentence changed");
			e.getDocument().removeDocumentListener(this);
			getParseButton().setEnabled(!getCompileButton().isEnabled());
			log.debug("enabling parse");
		}
	}

}
