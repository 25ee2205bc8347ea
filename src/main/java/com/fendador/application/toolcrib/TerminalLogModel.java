/*
 * A DefaultStyledDocument used as an append-only log. Every append goes through addString, which
 * first converts line ends to "\n". Received data can go through addPrintableString, which first
 * makes control bytes visible. needNewlineForCommand lets a caller decide whether to end a partial
 * line before echoing a command.
 */
package com.fendador.application.toolcrib;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The text of a terminal log, a styled document that text is appended to. Every line end, CR, LF
 * or CRLF, is stored as one "\n".
 */
public class TerminalLogModel
    extends DefaultStyledDocument {

  /**
   * Appends text in a style.
   */
  public void addString(String strText, AttributeSet style) throws
      BadLocationException {
    // The regex "\r\n?" turns CRLF and a lone CR into "\n" and leaves a lone LF alone. For
    // example, "a\r\nb\rc\n" is stored as "a\nb\nc\n".
    insertString(getLength(), strText.replaceAll("\r\n?", "\n"), style);
  }

  /**
   * Appends received text in a style, with each control character other than a line end or tab
   * shown as its code in hex, for example "[02]".
   */
  public void addPrintableString(String strText, AttributeSet style) throws
      BadLocationException {
    StringBuffer strbuf = new StringBuffer(strText.length());
    for (int i = 0; i < strText.length(); i++) {
      char ch = strText.charAt(i);
      // Characters below space other than CR, LF and tab, and DEL (0x7F), are escaped. For
      // example, char 2 becomes "[02]" and char 27 becomes "[1B]", while CR and LF pass on to
      // addString's conversion.
      if ( (ch < ' ' && ch != '\r' && ch != '\n' && ch != '\t') || ch == 0x7F) {
        strbuf.append(String.format("[%02X]", (int) ch));
      }
      else {
        strbuf.append(ch);
      }
    }
    addString(strbuf.toString(), style);
  }

  /**
   * Ends the current line.
   */
  public void insertCrlf() throws BadLocationException {
    // The CRLF becomes a single "\n" in addString; a null style gives the inserted line end no
    // attributes.
    addString("\r\n", null);
  }

  /**
   * @return true when the log does not end at the start of a line
   */
  public boolean needNewlineForCommand() {
    try {
      // An empty log needs no newline; otherwise the last character is checked. A
      // BadLocationException is treated as "no newline needed".
      return getLength() > 0 && !getText(getLength() - 1, 1).equals("\n");
    }
    catch (BadLocationException ex) {
      return false;
    }
  }
}
