/*
 * Splits a line of terminal input into TerminalCommand objects. Text between command delimiters
 * becomes a text command, and a piece wrapped in delay delimiters whose inside parses as an int
 * becomes a delay. The result keeps input order and always holds at least one command.
 */
package com.fendador.application.toolcrib;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TerminalCommandParser {

  public static final String DEFAULT_COMMAND_DELIMETER = ";";
  public static final String DEFAULT_DELAY_DELIMETER = "|";

  public TerminalCommandParser() {
  }

  public ArrayList parseCommands(String command) {
    return parseCommands(command, DEFAULT_COMMAND_DELIMETER,
                         DEFAULT_DELAY_DELIMETER);
  }

  public ArrayList parseCommands(String command, String commandDelimeter,
                                 String delayDelimeter) {
    // Returning delimiters as tokens lets the loop tell "a;" from "a". For "a;|500|;b" the tokens
    // are a, ;, |500|, ;, b, which give text a, a 500 ms delay, then text b.
    StringTokenizer tokenizer = new StringTokenizer(
        command, commandDelimeter, true);
    ArrayList commands = new ArrayList();

    while (tokenizer.hasMoreTokens()) {
      String currentToken = tokenizer.nextToken();
      // A leading or trailing command delimiter yields an empty command
      if (commandDelimeter.equals(currentToken)) {
        // Inner delimiters, repeated ones as in "a;;b" included, add nothing. Only one at the very
        // start or end adds an empty command, so ";a" gives "" then a.
        if (commands.size() == 0 || !tokenizer.hasMoreTokens()) {
          commands.add(new TerminalCommand(""));
        }
        continue;
      }

      // A token enclosed in delay delimiters is a delay in milliseconds
      if (this.containsValidDelayDelimeters(currentToken, delayDelimeter)) {
        String delayString = currentToken.substring(delayDelimeter.length(),
            currentToken.length() - delayDelimeter.length());
        try {
          commands.add(new TerminalCommand(Integer.parseInt(delayString)));
        }
        catch (NumberFormatException exp) {
          // Content that is not a number, such as "|x|", is kept as plain text.
          commands.add(new TerminalCommand(currentToken));
        }
      }
      else {
        commands.add(new TerminalCommand(currentToken));
      }
    }

    // Insert non operating command if there is no command
    if (commands.size() == 0) {
      // Empty input gives one empty command, which send relies on to dequeue without checking.
      commands.add(new TerminalCommand(""));
    }

    return commands;
  }

  private boolean containsValidDelayDelimeters(String currentToken,
                                               String delayDelimeter) {
    // The token must be longer than two delimiters, so "||" stays text. Nothing is trimmed, so "
    // |500|" is text as well.
    return currentToken.length() > delayDelimeter.length() * 2
        && currentToken.substring(0, delayDelimeter.length()).equals(
            delayDelimeter)
        && currentToken.substring(currentToken.length() - delayDelimeter.
                                  length()).equals(delayDelimeter);
  }

}
