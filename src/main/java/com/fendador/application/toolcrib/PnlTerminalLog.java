/*
 * A Swing terminal pane that shows a TerminalLogModel and sends typed commands. Construction calls
 * the subclass hooks createModel and createTextComponent, then jbInit, so both must set m_logModel
 * and m_jtxtaLog without relying on subclass fields being initialised. The Send button and Enter
 * in the field share one listener, which calls the abstract send. A false result is reported
 * through the ITCErrorSender. Subclasses call onNewLineInTerminal after appending text to keep the
 * newest line in view.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.util.SourceCode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A terminal pane: the log above, and below it a command field with a Send button. Send, or Enter
 * in the field, hands the field's text to send(). A subclass supplies the log model, the text
 * component that shows it and what send does.
 */
public abstract class PnlTerminalLog
    extends JPanel {

  /**
   * Base name of the properties bundle for the button text, the mnemonic and the send error
   * message.
   */
  public static final String TERMINAL_STRINGS =
      "com.fendador.application.toolcrib.i18n.terminal_main";

  /**
   * The subclass's createModel assigns this before jbInit binds it to the text component.
   */
  protected TerminalLogModel m_logModel;
  protected JTextComponent m_jtxtaLog;
  /**
   * Only the two-argument constructor sets this; the no-argument one leaves it null.
   */
  ITCErrorSender m_tcErrorSender;
  ToolCribBundle m_strings;
  JScrollPane m_scrpLog = new JScrollPane();
  JPanel m_pnlCommand = new JPanel();
  JTextField m_txtCommand = new JTextField();
  JButton m_btnSend = new JButton();

  public PnlTerminalLog(JFrame frame, ITCErrorSender errSender) {
    m_tcErrorSender = errSender;
    init();
  }

  public PnlTerminalLog() {
    init();
  }

  private void init() {
    // The subclass's model and text component must exist before jbInit lays them out.
    createModel();
    createTextComponent();
    try {
      // Layout errors are printed and swallowed, so construction always completes, possibly with a
      // partly built pane.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected abstract void createModel();

  protected abstract void createTextComponent();

  /**
   * Sends a line typed in the command field.
   *
   * @return true when it was sent
   */
  public abstract boolean send(String textToSend);

  /**
   * Component initialization.
   *
   * @throws Exception
   */
  public void jbInit() throws Exception {
    m_strings = new ToolCribBundle(TERMINAL_STRINGS);
    setLayout(new BorderLayout());
    // The text component shows the model itself, so text appended to the model appears in the pane
    // with no further copying.
    m_jtxtaLog.setDocument(m_logModel);
    // The log is read-only for the user; text reaches it only through the model's append methods.
    m_jtxtaLog.setEditable(false);
    m_scrpLog.setViewportView(m_jtxtaLog);
    m_btnSend.setText(m_strings.getString("button.send.text"));
    m_btnSend.setMnemonic(m_strings.getChar("button.send.shortcut"));
    // A JTextField fires an ActionEvent when Enter is pressed, so the same listener serves both
    // the button and the keyboard.
    ActionListener sendListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnSend_actionPerformed(e);
      }
    };
    m_btnSend.addActionListener(sendListener);
    m_txtCommand.addActionListener(sendListener);
    m_pnlCommand.setLayout(new BorderLayout());
    m_pnlCommand.add(m_txtCommand, BorderLayout.CENTER);
    m_pnlCommand.add(m_btnSend, BorderLayout.EAST);
    add(m_scrpLog, BorderLayout.CENTER);
    add(m_pnlCommand, BorderLayout.SOUTH);
  }

  void m_btnSend_actionPerformed(ActionEvent e) {
    // The command stays in the field, selected, so Enter sends it again and typing replaces it.
    m_txtCommand.selectAll();
    m_txtCommand.requestFocusInWindow();
    // The whole field text is passed on, untrimmed; an empty field is still sent.
    if (!send(m_txtCommand.getText())) {
      SourceCode sc = new SourceCode();
      // The error text comes from the "error.send" key, and SourceCode supplies this module and
      // line.
      m_tcErrorSender.broadcastError(m_strings.getString("error.send"),
                                     sc.getModuleName(), sc.getModuleLineNumber());
    }
  }

  /**
   * Scrolls the log to its end.
   */
  protected void onNewLineInTerminal() {
    // Putting the caret at the document length makes the text component scroll the caret, and so
    // the last line, into view.
    m_jtxtaLog.setCaretPosition(m_logModel.getLength());
  }
}
