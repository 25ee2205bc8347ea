/*
 * Value object for one parsed terminal step: either a line of text to send or a pause in
 * milliseconds, chosen by the constructor used and reported by isCommand.
 */
package com.fendador.application.toolcrib;

public class TerminalCommand {
  // Types of commands in termainal screen
  private boolean isCommand;
  /**
   * Set only by the text constructor; null for delays.
   */
  private String commandText;
  /**
   * Set only by the delay constructor; 0 for text commands.
   */
  private int delayTime;

  public TerminalCommand(String commandText) {
    this.commandText = commandText;
    isCommand = true;
  }

  public TerminalCommand(int delayTime) {
    this.delayTime = delayTime;
    isCommand = false;
  }

  public boolean isCommand() {
    return isCommand;
  }

  public String getCommandText() {
    return commandText;
  }

  public int getDelayTime() {
    return delayTime;
  }

  /**
   * Two commands are equal when kind, text (compared null-safely) and delay all match.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof TerminalCommand)) {
      return false;
    }
    TerminalCommand terminalCommand = (TerminalCommand) obj;
    if (terminalCommand.isCommand != this.isCommand) {
      return false;
    }
    if (terminalCommand.commandText == null) {
      if (this.commandText != null) {
        return false;
      }
    }
    else if (!terminalCommand.commandText.equals(this.commandText)) {
      return false;
    }
    if (terminalCommand.delayTime != this.delayTime) {
      return false;
    }
    return true;
  }
}
