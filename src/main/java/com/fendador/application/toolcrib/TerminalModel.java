/*
 * A log model that also holds the ITCSend that commands typed in the terminal are sent through.
 */
package com.fendador.application.toolcrib;

/**
 * The log of the terminal pane, which also sends the commands typed in it to the instrument.
 */
public class TerminalModel
    extends TerminalLogModel {

  /**
   * Null until setSendInterface is called.
   */
  private ITCSend m_tcSend;

  public void setSendInterface(ITCSend tcSend) {
    m_tcSend = tcSend;
  }

  /**
   * Sends a command to the instrument.
   *
   * @return true when it was sent
   */
  public boolean sendLog(String strCommand) {
    // setSendInterface must have been called first; the result is whatever the ITCSend reports.
    return m_tcSend.send(strCommand);
  }
}
