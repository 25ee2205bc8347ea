/*
 * Builds a connection dialog that links a TCDATSII instrument over TCP using the BCP protocol,
 * then connects in the background. The constructor loads the stored properties and lays out the
 * components in jbInit. It then fills the IP address and port from those properties or from
 * built-in defaults, and shows the device's plug-in name read-only. connect() saves the entered
 * address and port back to AppProperties and starts a SwingWorker whose construct() calls
 * connectTCPInstrument and returns one of three status strings. finished() turns that string into
 * closing the dialog or showing an error message. enableUI saves and restores the text fields'
 * enabled states around the attempt, and abort() interrupts the running worker.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.InputVerifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Relies on inherited members for the button panel, the resource bundle, the device, the button
 * enabling and doOk(), and overrides the connect and abort hooks.
 */
public class DlgConnectionIntellitrax extends AbstractDlgMakeConnection {

    /**
     * Creates a connection intellitrax dialog.
     * @param tcd the tool crib device to connect
     * @param frmParent the parent frame
     */
    public DlgConnectionIntellitrax(TCDATSII tcd, JFrame frmParent) {
        super(tcd, frmParent);
        // The order matters: properties are loaded before the defaults are read, and jbInit must
        // create the text fields before setDefaultIPAddress, setDefaultPortNumber and the plug-in
        // name fill them, or those calls would reach null fields.
        try {
            AppProperties.load();
            jbInit();
            setDefaultIPAddress();
            setDefaultPortNumber();
            m_txtPluginName.setText(tcd.getPluginName());
            initUI();
        } catch (Exception e) {
            // Any exception here is printed and swallowed: the steps after the failing one are
            // skipped, yet the constructor still returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Stops an attempt in progress by interrupting the worker made by connect(); before the first
     * connect m_worker is null and nothing happens.
     */
    protected void abort() {
        if (m_worker != null) {
            m_worker.interrupt();
        }
    }

    /**
     * A stored "IPAddress" property wins; only when it is absent (null) is the built-in default
     * address used, and a stored empty string is shown as an empty field.
     */
    protected void setDefaultIPAddress() {
        String strIPAddress = AppProperties.getStringProperty("IPAddress");
        if (strIPAddress != null) {
            m_txtIPAddress.setText(strIPAddress);
        } else {
            m_txtIPAddress.setText("172.16.1.100");
        }
    }

    /**
     * Same rule as setDefaultIPAddress, for the "PortNumber" property and a built-in default port.
     */
    protected void setDefaultPortNumber() {
        String strPortNumber = AppProperties.getStringProperty("PortNumber");
        if (strPortNumber != null) {
            m_txtPortNumber.setText(strPortNumber);
        } else {
            m_txtPortNumber.setText("4900");
        }
    }

    /**
     * Creates every label and text field and places them with GridBagLayout; it must run before
     * any method that reads or fills the fields.
     */
    protected void jbInit() throws Exception {
        // create main window
        setTitle(getBundle().getString("window.title"));
        setResizable(true);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        // The preferred size of 380 by 180 pixels sets the dialog's starting size, and
        // setResizable(true) lets the user change it.
        mainPanel.setPreferredSize(new Dimension(380, 180));
        getContentPane().add(mainPanel);

        // create info panel
        m_lblInstrumentName = new JLabel(getTCD().toString());
        m_lblInstrumentDesc = new JLabel();
        // setLabelFor ties the description label to the value it describes, and the mnemonic key
        // comes from the resource bundle rather than being fixed here.
        m_lblInstrumentDesc.setLabelFor(m_lblInstrumentName);
        m_lblInstrumentDesc.setText("Instrument");
        m_lblInstrumentDesc.setDisplayedMnemonic(
            getBundle().getChar("instrument.shortcut"));
        m_lblInstrumentDesc.setNextFocusableComponent(m_lblProtocol);

        // The protocol is shown as fixed text, matching getProtocolArray and the protocol passed
        // in connect().
        m_lblProtocol = new JLabel("BCP");
        m_lblProtocolDesc = new JLabel();
        m_lblProtocolDesc.setNextFocusableComponent(m_lblProtocol);
        m_lblProtocolDesc.setLabelFor(m_lblProtocol);
        m_lblProtocolDesc.setText("Protocol");
        m_lblProtocolDesc.setDisplayedMnemonic(
            getBundle().getChar("protocol.shortcut"));

        m_lblPluginName = new JLabel();
        m_txtPluginName = new JTextField();
        // Labels may grow up to 9999 pixels but shrink no narrower than 50 pixels; the text fields
        // share the same 50 pixel minimum width.
        m_lblPluginName.setMaximumSize(new Dimension(9999, 9999));
        m_lblPluginName.setMinimumSize(new Dimension(50, 17));
        m_lblPluginName.setNextFocusableComponent(m_txtPortNumber);
        m_lblPluginName.setPreferredSize(new Dimension(100, 17));
        m_lblPluginName.setText("Addin");

        m_txtPluginName.setMinimumSize(new Dimension(50, 21));
        m_txtPluginName.setNextFocusableComponent(m_txtIPAddress);
        m_txtPluginName.setPreferredSize(new Dimension(100, 21));
        // Not editable: the plug-in name comes from the device in the constructor and is passed
        // unchanged to connectTCPInstrument.
        m_txtPluginName.setEditable(false);

        m_lblPortNumber = new JLabel();
        m_txtPortNumber = new JTextField();
        m_lblPortNumber.setMaximumSize(new Dimension(9999, 9999));
        m_lblPortNumber.setMinimumSize(new Dimension(50, 17));
        m_lblPortNumber.setNextFocusableComponent(m_txtPortNumber);
        m_lblPortNumber.setPreferredSize(new Dimension(100, 17));
        m_lblPortNumber.setText("PortNumber");

        m_txtPortNumber.setMinimumSize(new Dimension(50, 21));
        m_txtPortNumber.setNextFocusableComponent(m_txtIPAddress);
        m_txtPortNumber.setPreferredSize(new Dimension(100, 21));
        m_txtPortNumber.setToolTipText("Please enter port number.");
        // m_portNumberVerifier is still null here, so no input verifier is installed; a
        // non-numeric port only surfaces when connect() calls Integer.parseInt.
        m_txtPortNumber.setInputVerifier(m_portNumberVerifier);

        m_txtIPAddress = new JTextField();
        m_lblIPAddress = new JLabel();
        m_lblIPAddress.setMaximumSize(new Dimension(9999, 9999));
        m_lblIPAddress.setMinimumSize(new Dimension(50, 17));
        m_lblIPAddress.setNextFocusableComponent(m_txtIPAddress);
        m_lblIPAddress.setPreferredSize(new Dimension(100, 17));
        m_lblIPAddress.setText("IP address");

        m_txtIPAddress.setMinimumSize(new Dimension(50, 21));
        m_txtIPAddress.setPreferredSize(new Dimension(100, 21));

        m_txtIPAddress.setToolTipText(
            "Please enter instrument IP address or DNS name.");

        // Labels sit in column 0 and their values in column 1. GridBagLayout gives each column the
        // largest weightx in it, so column 0 gets 0.9 and column 1 gets 0.5, and extra width is
        // shared 9 to 5; for example, 140 spare pixels give 90 and 50.
        m_pnlDescription = new JPanel();
        m_pnlDescription.setLayout(new GridBagLayout());
        // The description panel goes in row 1 of the main panel, spans three columns and has 10
        // pixels of space above it.
        mainPanel.add(m_pnlDescription,
                      new GridBagConstraints(0,
                                             1,
                                             3,
                                             1,
                                             0.0,
                                             0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 0, 0, 0),
                                             0,
                                             0));
        // A left inset of 3 pixels on each column 0 label keeps it off the panel edge.
        m_pnlDescription.add(m_lblInstrumentDesc,
                             new GridBagConstraints(0,
                                                    0,
                                                    1,
                                                    1,
                                                    0.9,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 3, 0, 0),
                                                    0,
                                                    0));
        m_pnlDescription.add(m_lblInstrumentName,
                             new GridBagConstraints(1,
                                                    0,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0),
                                                    0,
                                                    0));
        m_pnlDescription.add(m_lblProtocolDesc,
                             new GridBagConstraints(0,
                                                    1,
                                                    1,
                                                    1,
                                                    0.9,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 3, 0, 0),
                                                    0,
                                                    0));
        m_pnlDescription.add(m_lblProtocol,
                             new GridBagConstraints(1,
                                                    1,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0),
                                                    0,
                                                    0));

        // Grid row 2 holds no component, so the port number row follows the protocol row directly.
        m_pnlDescription.add(m_lblPortNumber,
                             new GridBagConstraints(0,
                                                    3,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 3, 0, 0),
                                                    0,
                                                    0));
        m_pnlDescription.add(m_txtPortNumber,
                             new GridBagConstraints(1,
                                                    3,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0),
                                                    0,
                                                    0));

        m_pnlDescription.add(m_lblIPAddress,
                             new GridBagConstraints(0,
                                                    4,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 3, 0, 0),
                                                    0,
                                                    0));
        m_pnlDescription.add(m_txtIPAddress,
                             new GridBagConstraints(1,
                                                    4,
                                                    1,
                                                    1,
                                                    0.5,
                                                    0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0),
                                                    0,
                                                    0));

        // The inherited button panel goes below the description panel in row 5, spans all three
        // columns and takes spare width with weightx 1.0.
        mainPanel.add(this.getButtonPanel(),
                      new GridBagConstraints(0,
                                             5,
                                             3,
                                             1,
                                             1.0,
                                             0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0),
                                             0,
                                             0));
    }

    /**
     * Does nothing for this dialog; the constructor calls it last.
     */
    protected void initUI() {}

    /**
     * Only BCP is offered, the same protocol connect() always passes.
     */
    protected Protocol[] getProtocolArray() {
        return new Protocol[] {Protocol.BCP};
    }

    /**
     * Up to m_worker.start() this runs on the calling thread. It sets the wait cursor and saves
     * the entered address and port, so the next dialog, which reloads properties in its
     * constructor, shows them as defaults even if this attempt fails.
     */
    protected void connect() {

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        AppProperties.setStringProperty("IPAddress", m_txtIPAddress.getText());
        AppProperties.setStringProperty("PortNumber",
                                        m_txtPortNumber.getText());
        AppProperties.save();

        // The worker is kept in m_worker so abort() can interrupt it.
        m_worker = new SwingWorker() {
            public Object construct() {

                // The fields and connect button are disabled and abort is enabled for the length
                // of the attempt; finished() reverses each of these.
                enableUI(false);
                enableConnectButton(false);
                enableAbortButton(true);
                boolean bRet = false ;
                // One-element array used as an out parameter that connectTCPInstrument fills with
                // a return code; it starts at 0.
                int[] iReturnCode = new int[1];
                try {
                    // A port that is not a number makes Integer.parseInt throw before any
                    // connection is made. The exception is printed, bRet stays false and the code
                    // stays 0, so port text "49a0" yields "Error".
                    bRet = getTCD().connectTCPInstrument(m_txtIPAddress.getText(),
                            Integer.parseInt(m_txtPortNumber
                                             .getText()),
                            Protocol.BCP,
                            m_txtPluginName.getText(),
                            iReturnCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Return code -1 (the plug-in named did not load, see Instrument) is checked
                // before bRet and wins even if bRet is true. The half-made connection is torn
                // down before "Plugin Not Loaded" is reported.
                if(iReturnCode[0] == -1)
                {
                    getTCD().disconnectAndDestroyConnection();
                    return "Plugin Not Loaded";
                }
                // With any return code other than -1, the boolean alone decides between
                // "Connected" and "Error".
                if (bRet)
                    return "Connected";
                else
                    return "Error";
            }

            // Runs after construct(). The abort button is disabled and the connect button enabled
            // again here, so the dialog can connect when it is shown next. On success the dialog
            // closes through doOk(). On failure a message is shown.
            public void finished() {
                // Restores the text fields to the enabled states saved when construct() disabled
                // them.
                enableUI(true);

                m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                setCursor(m_currentCursor);

                enableAbortButton(false);
                enableConnectButton(true);
                // The device is cast to TCDATSII here only to read the plug-in name for the
                // message below.
                TCDATSII tcd = (TCDATSII)getTCD();
                // The outcome is read back from the string construct() returned; only its three
                // strings are handled, so any other text would show no message.
                if (get().toString().startsWith("Connected")) {
                    doOk();
                } else {
                    ErrorDisplayer errorDisplayer= new ErrorDisplayer(getParentFrame());
                    if (get().toString().equals("Error")) {
                       errorDisplayer.showMessageDialog(
                            "Can not connect to the instrument.");

                    }
                    else if(get().toString().equals("Plugin Not Loaded"))
                    {
                        // The plug-in name in this message is read from the device again, not from
                        // the text field.
                        errorDisplayer.showMessageDialog("Fail to load the plug in [" +tcd.getPluginName()+"].\n" +
                                                         " The connection to the instrument could not be completed.");
                    }
                }
            }
        };
        m_worker.start();
    }

    /**
     * With false, saves each field's current enabled state before disabling it. With true,
     * restores those saved states rather than turning every field on, so a field disabled
     * beforehand stays disabled. A true call relies on an earlier false call, since the flags
     * otherwise keep their default false.
     */
    protected void enableUI(boolean bEnable) {
        if (!bEnable) {
            m_bPortNumberEnabled = m_txtPortNumber.isEnabled();
            m_bIPAddressEnabled = m_txtIPAddress.isEnabled();
            m_bPluginNameEnabled = m_txtPluginName.isEnabled();
            m_txtPortNumber.setEnabled(false);
            m_txtPluginName.setEnabled(false);
            m_txtIPAddress.setEnabled(false);
        } else {
            m_txtPortNumber.setEnabled(m_bPortNumberEnabled);
            m_txtPluginName.setEnabled(m_bPluginNameEnabled);
            m_txtIPAddress.setEnabled(m_bIPAddressEnabled);
        }
    }

    /**
     * Returns the buffered connection parameters as text, or an empty string while the buffer is
     * null.
     */
    public String getConnectionParamsString()
    {
        if(m_strbufConnectionParams != null)
            return m_strbufConnectionParams.toString();
        else
            return "";
    }
    String                      m_strStatusString           = "";
    /**
     * Read by getConnectionParamsString; null there means no parameters.
     */
    StringBuffer                m_strbufConnectionParams;
    /**
     * Worker of the latest connect() call; null until the first one.
     */
    SwingWorker                 m_worker                    = null;
    /**
     * Enabled states of the three text fields, saved by enableUI(false) and restored by
     * enableUI(true).
     */
    boolean                     m_bPortNumberEnabled;
    boolean                     m_bIPAddressEnabled;
    boolean                     m_bPluginNameEnabled;
    /**
     * Cursor set back to the default when an attempt finishes.
     */
    Cursor                      m_currentCursor;

    JPanel                      m_pnlDescription;
    JLabel                      m_lblInstrumentName;
    JLabel                      m_lblInstrumentDesc;

    JLabel                      m_lblIPAddress;
    JTextField                  m_txtIPAddress;
    JLabel                      m_lblPluginName;
    JTextField                  m_txtPluginName;
    JLabel                      m_lblPortNumber;
    JTextField                  m_txtPortNumber;

    InputVerifier m_portNumberVerifier = null;

    JLabel                      m_lblProtocolDesc;
    JLabel                      m_lblProtocol;
}
