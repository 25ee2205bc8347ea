/*
 * Displays events reported by an InstrumentXdsIIISdk instrument as rows of a ten-column table
 * inside a scrolling panel. The constructor builds the widgets, then creates one listener object
 * for each event kind (framework, message received, user, debug, error), then registers each one
 * only if its check box starts selected. Toggling a check box later adds or removes that same
 * listener object from the instrument. Every listener funnels into addToEventLog, which clones the
 * event on the calling thread and queues the table update onto the Swing event thread, followed by
 * a second queued step that scrolls to the bottom. A separate check box switches the instrument's
 * debug mode, and a button empties the table.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.swing.SwingWorker;
import com.fendador.util.ByteArrayToFormattedStringConverter;
import com.fendador.util.NormalPriorityThread;
import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.DebugEvent;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.Event;
import com.fendador.xdsiii.EventByteData;
import com.fendador.xdsiii.EventStringData;
import com.fendador.xdsiii.EventType;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class PnlEventLog extends JPanel {
    /**
     * Created in jbInit and used there for every label, tooltip, mnemonic and column header.
     */
    TCDSdkResourceBundle m_strings ;

    /**
     * Order matters: the listeners must exist before initListeners registers them, and
     * initListeners reads the check box states that jbInit sets, so framework, message received,
     * user and error start registered while debug does not. Any exception from these steps is only
     * printed, leaving the panel as far as it got.
     */
    public PnlEventLog(InstrumentXdsIIISdk inst) {
        try {
            m_inst = inst;


            jbInit();
            createListeners();
            initListeners();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds all widgets and both grid-bag layouts; it must run before any event arrives, since it
     * creates the table model that addToEventLog and the clear button use.
     */
    private void jbInit() throws Exception {
        //get propert resource bundle
        m_strings = new TCDSdkResourceBundle();

        //create new auxillary items
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), m_strings.getString("border.eventtype.text"));

        //setup clear log button
        m_btnClearLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnClearLogActionPerformed(e);
            }
        });
        m_btnClearLog.setMnemonic(m_strings.getChar("button.clearlog.shortcut"));
        m_btnClearLog.setText(m_strings.getString("button.clearlog.text"));

        //setup debug mode checkbox
        m_chkDebugMode.setMnemonic(m_strings.getChar("checkbox.debugmode.shortcut"));
        m_chkDebugMode.setText(m_strings.getString("checkbox.debugmode.text"));
        m_chkDebugMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkDebugModeActionPerformed(e);
            }
        });

        //setup main panel with new layout manager
        this.setLayout(gridBagLayout1);

        // setup event type panel with new layout manager
        m_pnlEventType.setLayout(gridBagLayout2);
        m_pnlEventType.setBorder(titledBorder1);

        //setup scroll pane properties
        m_scrlpnEventLog.setAutoscrolls(true);
        // Maximum and preferred size are both 100 by 200 pixels.
        m_scrlpnEventLog.setMaximumSize(new Dimension(100, 200));
        m_scrlpnEventLog.setPreferredSize(new Dimension(100, 200));

        //setup headers for event log
        String[] strHeaders = new String[NUM_EVENT_LOG_COLUMNS];
        // Header order must match the cell order built in addToEventLog: index 0 is the version
        // through index 9, the line number.
        strHeaders[0] = new String(m_strings.getString("table.header.version"));
        strHeaders[1] = new String(m_strings.getString("table.header.connection"));
        strHeaders[2] = new String(m_strings.getString("table.header.type"));
        strHeaders[3] = new String(m_strings.getString("table.header.id"));
        strHeaders[4] = new String(m_strings.getString("table.header.subclass"));
        strHeaders[5] = new String(m_strings.getString("table.header.timestamp"));
        strHeaders[6] = new String(m_strings.getString("table.header.data"));
        strHeaders[7] = new String(m_strings.getString("table.header.desc"));
        strHeaders[8] = new String(m_strings.getString("table.header.modulename"));
        strHeaders[9] = new String(m_strings.getString("table.header.linenumber"));

        // Starts with zero rows; rows are only appended by addToEventLog and removed by the clear
        // button.
        m_modelEventLog = new DefaultTableModel(strHeaders, 0);
        // A disabled table ignores user input, so the log is read-only for the user.
        m_tblEventLog.setEnabled(false);
        m_tblEventLog.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblEventLog.setModel(m_modelEventLog);

        //setup framework event check box
        m_chkFramework.setMnemonic(m_strings.getChar("checkbox.framework.shortcut"));
        // Framework, message received, user and error boxes start selected; the debug box does
        // not, and this decides what initListeners registers.
        m_chkFramework.setSelected(true);
        m_chkFramework.setText(EventType.FRAMEWORK.toString());
        m_chkFramework.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkFrameWorkActionPerformed(e);
            }
        });

        //setup message received event check box
        m_chkMsgReceived.setToolTipText(m_strings.getString("checkbox.msgreceived.tooltip"));
        m_chkMsgReceived.setMnemonic(m_strings.getChar("checkbox.msgreceived.shortcut"));
        m_chkMsgReceived.setSelected(true);
        m_chkMsgReceived.setText(EventType.MESSAGE_RECEIVED.toString());
        m_chkMsgReceived.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkMessageActionPerformed(e);
            }
        });

        //setup user event check box
        m_chkUser.setMnemonic(m_strings.getChar("checkbox.user.shortcut"));
        m_chkUser.setSelected(true);
        m_chkUser.setText(EventType.USER.toString());
        m_chkUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkUserActionPerformed(e);
            }
        });

        //setup debug event check box
        m_chkDebug.setMnemonic(m_strings.getChar("checkbox.debug.shortcut"));
        m_chkDebug.setText(EventType.DEBUG.toString());
        m_chkDebug.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkDebugActionPerformed(e);
            }
        });

        //setup error event check box
        m_chkError.setMnemonic(m_strings.getChar("checkbox.error.shortcut"));
        m_chkError.setSelected(true);
        m_chkError.setText(EventType.ERROR.toString());
        m_chkError.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkErrorActionPerformed(e);
            }
        });


        //add to main panel the scroll pane
        this.add(m_scrlpnEventLog,
                new GridBagConstraints(0, 0, 5, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //add event log table
        m_scrlpnEventLog.setViewportView(m_tblEventLog);

        //add clear log button
        this.add(m_btnClearLog,
                new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //add check box to main panel
        this.add(m_chkDebugMode,
                new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //add panel for event type check boxes
        this.add(m_pnlEventType,
                new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //add check boxes to event type panel
        m_pnlEventType.add(m_chkFramework,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The five type boxes sit in columns 0 to 4 of one row, each with the same horizontal
        // weight, so they share the panel width.
        m_pnlEventType.add(m_chkMsgReceived,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_pnlEventType.add(m_chkUser,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_pnlEventType.add(m_chkDebug,
                new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_pnlEventType.add(m_chkError,
                new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Removes only the displayed rows and leaves listener registrations unchanged; with zero rows
     * the loop does nothing.
     */
    void onBtnClearLogActionPerformed(ActionEvent e) {
        final int iNumRows = m_modelEventLog.getRowCount();
        //delete in reverse order so remaining row indices stay valid
        for (int iRow = iNumRows - 1; iRow >= 0; --iRow) {
            m_modelEventLog.removeRow(iRow);
        }
    }

    /**
     * Each listener is created once and kept in a field, so the same instance can later be passed
     * to both the add and the remove call.
     */
    private void createListeners() {
        createDebugListener();
        createErrorListener();
        createMessageReceivedListener();
        createFrameworkListener();
        createUserListener();
    }

    /**
     * Registers each listener according to its check box's current selected state.
     */
    private void initListeners() {
        registerFrameworkListener(m_chkFramework.isSelected());
        registerMessageReceivedListener(m_chkMsgReceived.isSelected());
        registerDebugListener(m_chkDebug.isSelected());
        registerUserListener(m_chkUser.isSelected());
        registerErrorListener(m_chkError.isSelected());
    }

    private void createFrameworkListener() {
        m_frameworkListener = new IFrameworkListener() {
            public boolean onFramework(FrameworkEvent frameworkEvent) {
                // true means the data is read as bytes; framework, message received and user
                // events pass true, while error and debug events pass false and are read as
                // strings.
                addToEventLog(frameworkEvent, EventType.FRAMEWORK.toString(), true);
                return(true);
            }
        };
    }

    /**
     * Adds or removes the listener depending on bRegister; a thrown exception is printed and
     * otherwise ignored, leaving the check box as the user set it.
     */
    private void registerFrameworkListener(final boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addFrameworkListener(m_frameworkListener, false);
            }
            else {
                m_inst.removeFrameworkListener(m_frameworkListener);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createErrorListener() {
        m_errorListener = new IErrorListener() {
            public boolean onError(ErrorEvent errorEvent) {
                addToEventLog(errorEvent, EventType.ERROR.toString(), false);
                return(true);
            }
        };
    }

    /**
     * Same add-or-remove pattern as registerFrameworkListener, applied to the error listener.
     */
    private void registerErrorListener(final boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addErrorListener(m_errorListener, false);
            }
            else {
                m_inst.removeErrorListener(m_errorListener);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createDebugListener() {
        m_debugListener = new IDebugListener() {
            public boolean onDebug(DebugEvent debugEvent) {
                addToEventLog(debugEvent, EventType.DEBUG.toString(), false);
                return(true);
            }
        };
    }

    /**
     * Same add-or-remove pattern, applied to the debug listener.
     */
    private void registerDebugListener(final boolean bRegister) {
        try {

            if (bRegister) {
                m_inst.addDebugListener(m_debugListener, false);
            }
            else {
                m_inst.removeDebugListener(m_debugListener);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createMessageReceivedListener() {
        m_msgRecvdListener = new IMessageReceivedListener() {
            public boolean onMessageReceived(MessageReceivedEvent msgRecvdEvent) {
                addToEventLog(msgRecvdEvent, EventType.MESSAGE_RECEIVED.toString(), true);
                return(true);
            }
        };
    }

    /**
     * Same add-or-remove pattern, applied to the message-received listener.
     */
    private void registerMessageReceivedListener(final boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addMessageReceivedListener(m_msgRecvdListener, false);
            }
            else {
                m_inst.removeMessageReceivedListener(m_msgRecvdListener);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createUserListener() {
        m_userListener = new IUserListener() {
            public boolean onUser(final UserEvent userEvent) {
                addToEventLog(userEvent, EventType.USER.toString(), true);
                return(true);
            }
        };
    }

    /**
     * Same add-or-remove pattern, applied to the user listener.
     */
    private void registerUserListener(final boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addUserListener(m_userListener, false);
            }
            else {
                m_inst.removeUserListener(m_userListener);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the listener callbacks, possibly off the Swing thread, so it does no table work
     * itself and instead queues it with invokeLater to run on the event dispatch thread. Because
     * the method is synchronized, concurrent callers clone and enqueue one at a time, and
     * invokeLater runs tasks in that same order.
     */
    private synchronized void addToEventLog(final Event eventFormal,
                                            final String strTypeFormal,
                                            final boolean dataAreBytesFormal) {

        SwingUtilities.invokeLater(new NormalPriorityThread() {
            // Field initializers run when the anonymous object is built, inside this call on the
            // caller's thread, so the queued work uses this copy rather than the caller's event
            // object.
            final Event event = (Event) eventFormal.clone();
            final String strType = new String(strTypeFormal);
            final boolean dataAreBytes = dataAreBytesFormal;

            public void run() {
                // Covers a clone that returned null; in that case nothing is added to the table.
                if (event == null) {
                    System.out.println("null event return from clone function");
                    return;
                }
                try {
                    String[] strCells = new String[NUM_EVENT_LOG_COLUMNS];
                    //receive variable data from new event which was passed to function
                    strCells[0] = String.valueOf(event.getVersion());
                    strCells[1] = String.valueOf(event.getConnection());
                    strCells[2] = strType;
                    strCells[3] = String.valueOf(event.getId());
                    strCells[4] = String.valueOf(event.getSubClass());

                    // Width 12 with six decimals: a time stamp of 3.5 becomes four spaces followed
                    // by 3.500000.
                    String strTimeStamp = new PrintfFormat("%12.6f").sprintf(
                            event.getTimeStamp());
                    strCells[5] = strTimeStamp;

                    // The flag chooses the cast: true treats the event as EventByteData, false as
                    // EventStringData. A mismatch throws ClassCastException, which the catch below
                    // prints, and no row is added.
                    if (dataAreBytes) {
                        final byte[] bytData = ((EventByteData) event).
                                                 getData();
                        if (bytData != null) {
                            strCells[6] = ByteArrayToFormattedStringConverter.
                                             convert(bytData, 500);
                        }
                        else {
                            // Null byte data shows as an empty cell instead of reaching the
                            // converter.
                            strCells[6] = "";
                        }
                    }
                    else {
                        strCells[6] = ( (EventStringData) event).
                                         getData();
                    }

                    strCells[7] = event.getDesc();
                    strCells[8] = event.getModuleName();
                    strCells[9] = String.valueOf(event.getModuleLineNumber());

                    //add line to the event log table
                    m_modelEventLog.addRow(strCells);
                    //scroll event log down
                    onNewLineInEventLog();
                }
                catch (Exception e) {
                    // Any failure while building the row is printed, and the event does not appear
                    // in the log.
                    System.out.print(e);
                }
            }
        });

    }

    /**
     * isSelected already reflects the new state when the action fires, so checking registers the
     * listener and unchecking removes it.
     */
    void onChkDebugActionPerformed(ActionEvent e) {
        registerDebugListener(m_chkDebug.isSelected());
    }

    void onChkFrameWorkActionPerformed(ActionEvent e) {
        registerFrameworkListener(m_chkFramework.isSelected());
    }

    void onChkErrorActionPerformed(ActionEvent e) {
        registerErrorListener(m_chkError.isSelected());
    }

    void onChkMessageActionPerformed(ActionEvent e) {
        registerMessageReceivedListener(m_chkMsgReceived.isSelected());
    }

    void onChkUserActionPerformed(ActionEvent e) {
        registerUserListener(m_chkUser.isSelected());
    }

    void onChkDebugModeActionPerformed(ActionEvent e) {
        // Passes 1 when the box is checked and 0 when it is not.
        m_inst.setDebugMode(m_chkDebugMode.isSelected() ? 1 : 0);
    }

    /**
     * Posted as a separate event-queue task, so it runs after the task that added the row.
     */
    private void onNewLineInEventLog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final int iMaximum = m_tblEventLog.getHeight();
                // The scroll bar's model clamps the value to its maximum minus the visible extent,
                // so passing the full table height scrolls to the last row.
                m_scrlpnEventLog.getVerticalScrollBar().setValue(iMaximum);
            }
        });
    }

    /**
     * Sizes both the header array and each row's cell array.
     */
    private final int NUM_EVENT_LOG_COLUMNS = 10;
    /**
     * Supplied by the constructor; every register call and the debug-mode box act on this
     * instrument.
     */
    private InstrumentXdsIIISdk m_inst = null;
    /**
     * The five listener fields stay null until createListeners runs.
     */
    private IErrorListener m_errorListener = null;
    private IDebugListener m_debugListener = null;
    private IUserListener m_userListener = null;
    private IFrameworkListener m_frameworkListener = null;
    private IMessageReceivedListener m_msgRecvdListener = null;

    private JButton m_btnClearLog = new JButton();
    private JScrollPane m_scrlpnEventLog = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox m_chkDebugMode = new JCheckBox();
    private TitledBorder titledBorder1;
    private JPanel m_pnlEventType = new JPanel();
    private JTable m_tblEventLog = new JTable();
    /**
     * Created in jbInit and null before that.
     */
    private DefaultTableModel m_modelEventLog = null;
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JCheckBox m_chkFramework = new JCheckBox();
    JCheckBox m_chkMsgReceived = new JCheckBox();
    JCheckBox m_chkUser = new JCheckBox();
    JCheckBox m_chkDebug = new JCheckBox();
    JCheckBox m_chkError = new JCheckBox();

    SwingWorker m_SwingWorker = null;
}
