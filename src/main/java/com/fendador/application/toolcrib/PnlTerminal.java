/*
 * Terminal panel that sends typed text through a TerminalModel, echoes it, and adds data from
 * received messages to the same log in a monospaced text pane. When status display is on, send
 * splits the input with TerminalCommandParser into a queue of text commands and millisecond
 * delays, and sends only the first one. After that, the next command goes out when a received
 * status is 00 or when a delay has run out on its own thread. Any other status empties the queue.
 * The queue is reached from the caller of send, from delay threads through the event thread, and
 * from message handlers on the event thread, so every access holds m_commandsToSendLock.
 */
package com.fendador.application.toolcrib;

import com.fendador.util.NormalPriorityThread;
import com.fendador.util.Utility;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class PnlTerminal
    extends PnlTerminalLog
    implements IMessageReceivedListener {

  /**
   * When true, send queues parsed commands, and received messages show their status code and move
   * the queue on or clear it; the no-argument constructor turns it on.
   */
  boolean m_bDisplayStatusCode = false;

  /**
   * When true, received bytes are logged as a hex dump followed by CRLF instead of as text.
   */
  boolean m_binaryMode = false;

  HexDumpFormatter m_hexFormatter;
  private TerminalCommandParser m_terminalCommandParser;
  /**
   * Guards m_commandsToSend; every read or change of the queue below holds this lock.
   */
  Object m_commandsToSendLock;
  /**
   * First-in, first-out list of TerminalCommand objects waiting to be sent; index 0 is the next
   * one.
   */
  ArrayList m_commandsToSend;

  public PnlTerminal(JFrame frame, ITCSend tcSend, ITCErrorSender tcErrorSender) {
    super(frame, tcErrorSender);
    ( (TerminalModel) m_logModel).setSendInterface(tcSend);
    m_hexFormatter = new HexDumpFormatter();
    m_terminalCommandParser = new TerminalCommandParser();
    m_commandsToSendLock = new Object();
    m_commandsToSend = new ArrayList();
  }

  /**
   * useBinaryDumpMode
   *
   * @param val boolean
   */
  public void setUseBinaryDumpMode(boolean val) {
    m_binaryMode = val;
  }

  public PnlTerminal() {
    // Passes null for the frame and both interfaces, then turns on status-code display.
    this(null, null, null);
    m_bDisplayStatusCode = true;
  }

  /**
   * create a model
   */
  @Override
  protected void createModel() {
    m_logModel = new TerminalModel();
  }

  /**
   * create a component
   */
  protected void createTextComponent() {
    m_jtxtaLog = new JTextPane();
  }

  /**
   * Component initialization.
   *
   * @throws Exception
   */
  public void jbInit() throws Exception {
    super.jbInit();

    Utility.setComponentNames(this);
    setInitStyle();
  }

  protected void setInitStyle() {
    Style def = StyleContext.getDefaultStyleContext().
        getStyle(StyleContext.DEFAULT_STYLE);
    // These styles are later fetched by name, magenta by insertLine and blue by insertLine and
    // onMessageReceived, so the names must match.
    Style styleRed = ( (JTextPane) m_jtxtaLog).addStyle("red", def);
    StyleConstants.ColorConstants.setForeground(styleRed, Color.red);

    Style styleGreen = ( (JTextPane) m_jtxtaLog).addStyle("green", def);
    StyleConstants.ColorConstants.setForeground(styleGreen, Color.green);

    Style styleMangenta = ( (JTextPane) m_jtxtaLog).addStyle("magenta", def);
    StyleConstants.ColorConstants.setForeground(styleMangenta, Color.magenta);

    Style styleBlue = ( (JTextPane) m_jtxtaLog).addStyle("blue", def);
    StyleConstants.ColorConstants.setForeground(styleBlue, Color.blue);

    Style styleOrange = ( (JTextPane) m_jtxtaLog).addStyle("orange", def);
    StyleConstants.ColorConstants.setForeground(styleOrange,
                                                new Color(250, 120, 4));

    Style styleYellow = ( (JTextPane) m_jtxtaLog).addStyle("yellow", def);
    StyleConstants.ColorConstants.setForeground(styleYellow, Color.yellow);

    Font oldFont = m_jtxtaLog.getFont();
    // Keeps the current style and size but switches to a fixed-width family, so every character
    // takes the same width.
    m_jtxtaLog.setFont(new Font("Monospaced", oldFont.getStyle(),
                                oldFont.getSize()));
  }

  public boolean send(final String textToSend) {
    TerminalCommand terminalCommand = null;
    // In status mode the text may hold several commands, and only the first is sent now. The
    // parser always returns at least one command, so this dequeue never meets an empty queue.
    if (m_bDisplayStatusCode) {
      synchronized (m_commandsToSendLock) {
        m_commandsToSend.addAll(m_terminalCommandParser.parseCommands(
            textToSend));
        terminalCommand = dequeueNextCommandToSend();
      }
    }
    else {
      // Otherwise the whole text, separators included, goes out as one command.
      terminalCommand = new TerminalCommand(textToSend);
    }

    return sendSingleCommand(terminalCommand);
  }

  final boolean sendSingleCommand(TerminalCommand terminalCommand) {
    // Shows a wait cursor while the send runs on this thread, then restores the default cursor.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    boolean bRtn = sendSingleCommandWithoutWaitCursor(terminalCommand);
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return bRtn;
  }

  private boolean sendSingleCommandWithoutWaitCursor(TerminalCommand
      terminalCommand) {
    boolean bRtn = true;
    if (terminalCommand.isCommand()) {
      String textToSend = terminalCommand.getCommandText();

      // Only the bare text is sent; the CRLF prefix below changes just the echoed line.
      bRtn = ( (TerminalModel) m_logModel).sendLog(textToSend);

      if (m_logModel.needNewlineForCommand()) {
        textToSend = "\r\n" + textToSend;
      }

      // Id 12 makes insertLine echo the outgoing text in magenta.
      insertLine(textToSend + "\r\n", 12);
      onNewLineInTerminal();
    }
    else {
      // A delay sends nothing itself; processDelay later sends the next queued command.
      processDelay(terminalCommand.getDelayTime());
    }
    return bRtn;
  }

  private void processDelay(final int delay) {
    // Sleeps on a new thread so neither the caller nor the event thread blocks, then uses
    // invokeAndWait to send the next queued command on the event thread, if there is one. If that
    // command is another delay, this starts a further thread; a text command instead waits for its
    // status reply.
    new Thread(new Runnable() {
      public void run() {
        try {
          Thread.sleep(delay);
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                synchronized (m_commandsToSendLock) {
                  if (m_commandsToSend.size() > 0) {
                    sendSingleCommandWithoutWaitCursor(dequeueNextCommandToSend());
                  }
                }
              }
            });
          }
          catch (InvocationTargetException exp) {
          }
        }
        catch (InterruptedException exp) {
        }
      }
    }).start();
  }

  /**
   * Removes and returns the head of the queue. Callers hold m_commandsToSendLock and must make
   * sure the queue is not empty, because get(0) on an empty list throws IndexOutOfBoundsException.
   */
  final TerminalCommand dequeueNextCommandToSend() {
    TerminalCommand commandToSend = (TerminalCommand) m_commandsToSend.get(0);
    m_commandsToSend.remove(0);
    return commandToSend;
  }

  public void setDisplayStatusCode(boolean b) {
    m_bDisplayStatusCode = b;
  }

  public boolean getDisplayStatusCode() {
    return m_bDisplayStatusCode;
  }

  /**
   * receive data
   */
  public synchronized boolean onMessageReceived(final MessageReceivedEvent
                                                messageReceivedEventFormal) {
    // The work is put on the event thread with invokeLater, so this returns true at once.
    SwingUtilities.invokeLater(new NormalPriorityThread() {

      MessageReceivedEvent messageReceivedEvent;
      byte[] byData;

      {
        // The instance initializer runs on the calling thread while the runnable is built, so the
        // clone and its data are taken before invokeLater is called.
        messageReceivedEvent = (MessageReceivedEvent)
            messageReceivedEventFormal.clone();
        byData = messageReceivedEvent.getData();
      }

      public void run() {
        if (messageReceivedEvent == null) {
          System.out.println("event is null after calling clone");
          return;
        }
        if (byData == null) {
          return;
        }
        if (m_binaryMode) {
          try {
            m_logModel.addString(m_hexFormatter.formatHexDump(byData),
                                 ( (JTextPane) m_jtxtaLog).getStyle("blue"));
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        else {
          // Id 13 logs the received text in blue through addPrintableString.
          insertLine(new String(byData), 13);
        }
        if (m_binaryMode) {
          try {
            m_logModel.insertCrlf();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        onNewLineInTerminal();
        if (m_bDisplayStatusCode) {
          // Display the received status code
          String strStatus = Integer.toHexString(messageReceivedEvent.
                                                 getSubClass() & 0xFFFF).
              toUpperCase();

          // The subclass is masked to 16 bits, written as uppercase hex and left-padded to two
          // digits: 0 gives "0" then "00", 0x1A gives "1A", and 0x100 stays "100".
          while (strStatus.length() < 2) {
            strStatus = "0" + strStatus;
          }

          insertLine("<" + strStatus + ">", 13);
          onNewLineInTerminal();

          synchronized (m_commandsToSendLock) {
            // A 00 status sends the next queued command, and any other status drops all the rest.
            // Example: after "a;b" is sent, a reply of <00> sends b, while <1A> discards it.
            if (m_commandsToSend.size() > 0) {
              final String SUCCESS_STATUS = "00";
              if (strStatus.equals(SUCCESS_STATUS)) {
                sendSingleCommand(dequeueNextCommandToSend());
              }
              else {
                m_commandsToSend.clear();
              }
            }
          }
        }
      }
    });

    return true;
  }

  /**
   * insert a line in terminal
   */
  protected synchronized void insertLine(String strData, int id) {
    // Any id other than 12 is treated as received data and goes to addPrintableString in blue.
    // Exceptions from the model are printed and not rethrown.
    try {
      if (id == 12) {
        m_logModel.addString(strData,
                             ( (JTextPane) m_jtxtaLog).getStyle("magenta"));
      }
      else {
        m_logModel.addPrintableString(strData,
                                      ( (JTextPane) m_jtxtaLog).getStyle("blue"));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
