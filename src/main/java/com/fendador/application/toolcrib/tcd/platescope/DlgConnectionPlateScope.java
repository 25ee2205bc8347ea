package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.DeviceIDVerifier;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Connection dialog for the PlateScope. It always uses RCI, over USB with the device ID and serial
 * number, or over TCP to localhost when the serial number field reads "localhost".
 */
public class DlgConnectionPlateScope extends AbstractDlgMakeConnection {

    // Connection parameters string returned if asked by TCM; stays null
    // until assigned...
    private StringBuffer m_strbufConnectionParams;

    // We spawn a thread to do our connections, so the UI stays responsive...
    private SwingWorker m_worker;

    // Stashing this cursor away so we can restore it when needed, after the
    // connection attempt has resolved itself...
    private Cursor m_currentCursor;

    // Our device ID text control needs a verifier, so we get one here...
    private InputVerifier m_deviceIDVerifier;

    // Our instrument has to be talked to with certain params, so we supply
    // them somehow...
    private JTextField m_txtDeviceID;
    private JTextField m_txtSerialNumber;

    // We've hard-coded the PlateScope's preferred Device ID to the number
    // below, so we need it whenever we have to refer to it...
    private static final int DEVICE_ID =  53856;

    public DlgConnectionPlateScope(TCDPlateScope tcd, JFrame frmParent) {
        super(tcd, frmParent);

        // Construct the verifier that will tell us if our device ID is
        // settable...
        m_deviceIDVerifier = new DeviceIDVerifier(frmParent);

        // Define what the connection parameter string becomes, should the user
        // choose to OK...
        m_strbufConnectionParams = null;

        // Properties must load before jbInit, because setDefaultDeviceID and
        // setDefaultSerialNumber read them. Any exception here is only printed, so the dialog is
        // still constructed, possibly without its components.
        try {
            // Load in our appropriate default properties from our file...
            AppProperties.load();

            // Initialize the components in our panel...
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string, never null, while no connection parameters have been assigned.
     */
    public String getConnectionParamsString() {
        // We don't want to return a null reference!
        if (m_strbufConnectionParams != null)
            return m_strbufConnectionParams.toString();
        return "";
    }

    /**
     * @return the serial number the user connected with ("localhost" for TCP)
     */
    public String getSerialNumber() {
        return m_txtSerialNumber.getText();
    }

    protected void connect() {

        // Before we let the user close the dialog, let's verify that it will
        // work...
        setCursor(new Cursor (Cursor.WAIT_CURSOR));
        
        // Get a reference to the dialog for the worker created in the
        // anonymous inner class below, so that the boot-loader connection
        // attempt can use it as its parent...
        final JDialog parent = this;
        // construct makes the connection attempt; finished then applies its result string to the
        // UI and decides on the boot-loader fallback.
        m_worker = 
            new SwingWorker() {
                public Object construct() {
               		// enableUI is a no-op in this dialog.
               		enableUI(false);
               		enableConnectButton(false);
               		enableAbortButton(true);
               		boolean bRet = false;
               		try {
               		    // The exact text "localhost" selects TCP on port 4900 and ignores the
               		    // device ID. Otherwise a device ID that is not an integer throws
               		    // NumberFormatException, which the catch turns into an "Error" result.
               		    if ("localhost".equals(m_txtSerialNumber.getText())) {
               		        bRet = getTCD().connectTCPInstrument("localhost", 4900, Protocol.RCI);
               		    } else {
               		        bRet = getTCD().connectUSBInstrument (
               		                Integer.parseInt (m_txtDeviceID.getText()),
               		                m_txtSerialNumber.getText(), 
               		                Protocol.RCI);
               		    }
               		}
               		catch (Exception e) {
               		    // No special work to be done here, since our bRet default
               		    // assignment is to false, and we won't disturb that here...
               		}
               		
               		// construct only ever yields "Connected" or "Error".
               		if (bRet) {
               		    return "Connected";
               		}
               		return "Error";
                }
                
               public void finished() {
                    enableUI(true);
                    // Resets to the default cursor, not to whatever was showing before connect set
                    // the wait cursor.
                    m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                    setCursor(m_currentCursor);
               		enableAbortButton(false);
               		// The constructor takes a TCDPlateScope, which this cast relies on.
               		TCDPlateScope tcd = (TCDPlateScope) getTCD();
               		// On failure the boot-loader connection is tried before any error is shown,
               		// with this dialog as its parent.
               		if (this.get().toString().startsWith("Connected")) {    
		                    // Connect is enabled again for the next time the dialog is shown.
		                    enableConnectButton(true);
		                    doOk();
               		}
               		else {
               		    // Only resort to the boot-loader connection option if the first
               		    // attempt to connect via normal firmware is not as planned...
               		    if (!tcd.attemptBootloadConnection(parent)) {
              		        // Reached only when both the normal and the boot-loader attempts
              		        // failed.
              		        ErrorDisplayer errorDisplayer = new ErrorDisplayer(getParentFrame());
              		        if (this.get().toString().equals("Error")) {
		                        errorDisplayer.showMessageDialog("Cannot connect to the instrument.");
          		            }
          		            else if (this.get().toString().equals("Plugin Not Loaded")) {
          		                errorDisplayer.showMessageDialog(
			                        new StringBuffer().append("Failed to load the plug in [")
			                            .append(tcd.getPluginName())
			                            .append("].\n The connection to the instrument could not be completed.").toString());          		            
          		            }
					    }
                        // The connect button comes back for another try.
                        enableConnectButton(true);
               		}
                 }
            };

        // Start the process...
        m_worker.start();
    }

    protected void enableUI(boolean bEnable) {
        // Nothing to enable or disable here
    }

    /**
     * All threads should have a method by which to be safely interrupted...
     */
    protected void abort() {
        // Does nothing before the first connect. m_worker is never cleared, so later calls
        // interrupt the most recent worker.
        if (m_worker != null)
            m_worker.interrupt();
    }

    /**
     * Called from the constructor after AppProperties.load, which the default device ID and serial
     * number depend on.
     */
    protected void jbInit() throws Exception {

        // Needs the title given by the ToolCrib, we get it from the bundle...
    	this.setTitle(getBundle().getString("window.title"));

        this.setResizable(true);

        JPanel pnlMain = new JPanel();

        pnlMain.setLayout(new GridBagLayout());
        pnlMain.setPreferredSize(new Dimension(380, 180));

        // Get the content pane of the frame...
        this.getContentPane().add(pnlMain);

        // Instrument Name (from driver)
        JLabel lblInstrumentName = new JLabel(getTCD().toString());

        // Instrument Name Description
        JLabel lblInstrumentDesc = new JLabel();
        lblInstrumentDesc.setLabelFor(lblInstrumentName);
        lblInstrumentDesc.setText(getBundle().getString("instrument.label.text"));

        // Protocol (by force)
        JLabel lblProtocol = new JLabel("RCI");

        // Protocol Description
        JLabel lblProtocolDesc = new JLabel();
        lblProtocolDesc.setLabelFor(lblProtocol);
        lblProtocolDesc.setText(getBundle().getString("protocol.label.text"));

        // Device ID Description
        JLabel lblDeviceID = new JLabel();

        // Device ID TextField
        m_txtDeviceID = new JTextField();

        lblDeviceID.setMaximumSize(new Dimension(9999, 9999));
        lblDeviceID.setMinimumSize(new Dimension(50, 17));
        lblDeviceID.setPreferredSize(new Dimension(100, 17));
        lblDeviceID.setText(getBundle().getString("usb.deviceid.label.text"));
        lblDeviceID.setDisplayedMnemonic(getBundle().getChar("usb.deviceid.shortcut"));

        m_txtDeviceID.setMinimumSize(new Dimension(50, 21));
        m_txtDeviceID.setPreferredSize(new Dimension(100, 21));
        m_txtDeviceID.setToolTipText(getBundle().getString("usb.deviceid.tooltip"));
        m_txtDeviceID.setFocusAccelerator(getBundle().getChar("usb.deviceid.shortcut"));
        m_txtDeviceID.setInputVerifier(m_deviceIDVerifier);
        setDefaultDeviceID(m_txtDeviceID);

        // Serial Number TextField
        m_txtSerialNumber = new JTextField();

        // Serial Number Description
        JLabel lblSerialNumber = new JLabel();
        lblSerialNumber.setMaximumSize(new Dimension(9999, 9999));
        lblSerialNumber.setMinimumSize(new Dimension(50, 17));
        lblSerialNumber.setPreferredSize(new Dimension(100, 17));
        lblSerialNumber.setText(getBundle().getString("usb.serialnumber.label.text"));
        lblSerialNumber.setDisplayedMnemonic(getBundle().getChar("usb.serialnumber.shortcut"));

        m_txtSerialNumber.setMinimumSize(new Dimension(50, 21));
        m_txtSerialNumber.setPreferredSize(new Dimension(100, 21));
        m_txtSerialNumber.setToolTipText(getBundle().getString("usb.serialnumber.tooltip"));
        m_txtSerialNumber.setFocusAccelerator(getBundle().getChar("usb.serialnumber.shortcut"));
        setDefaultSerialNumber(m_txtSerialNumber);

        // Create a new JPanel for the Description Area
        JPanel pnlDescription = new JPanel();
        pnlDescription.setLayout(new GridBagLayout());

        // The description panel sits in row 1 and the button panel in row 5, both spanning three
        // columns; the empty rows between take no space.
        pnlMain.add(pnlDescription, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(10, 0, 0, 0),
                                                        0, 0));

        pnlDescription.add(lblInstrumentDesc, new GridBagConstraints(0, 0, 1, 1, 0.9, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 3, 0, 0),
                                                        0, 0));

        pnlDescription.add(lblInstrumentName, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
        
        pnlDescription.add(lblProtocolDesc, new GridBagConstraints(0, 1, 1, 1, 0.9, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 3, 0, 0),
                                                        0, 0));

        pnlDescription.add(lblProtocol, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
        
        pnlDescription.add(lblDeviceID, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 3, 0, 0),
                                                        0, 0));
        
        pnlDescription.add(m_txtDeviceID, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
        
        pnlDescription.add(lblSerialNumber, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 3, 0, 0),
                                                        0, 0));

        pnlDescription.add(m_txtSerialNumber,
        		new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0),
                            0, 0));
        
        // Button Panel (from toolcrib)
        pnlMain.add(getButtonPanel(), new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
    }

    /**
     * Uses the stored "DeviceID" property when present, else DEVICE_ID (53856). The field is then
     * made read-only, so the user cannot change it in this dialog.
     */
    protected void setDefaultDeviceID(JTextField txtDeviceID) {
        // Preserve the default behavior from TCM...
        String strDeviceID = AppProperties.getStringProperty("DeviceID");
        if (strDeviceID != null)
            txtDeviceID.setText(strDeviceID);     // Get string from data file
        else
            txtDeviceID.setText(Integer.toString(DEVICE_ID)); // Set default
            
        txtDeviceID.setEditable(false);
    }

    /**
     * Uses the stored "SerialNumber" property when present, else "0". A stored value of
     * "localhost" makes connect use TCP instead of USB.
     */
    protected void setDefaultSerialNumber(JTextField txtSerialNumber) {
        // Preserve the default behavior from TCM...
        String strSN = AppProperties.getStringProperty("SerialNumber");
        if (strSN != null)
            txtSerialNumber.setText(strSN);       // Get string from data file
        else
            txtSerialNumber.setText("0");         // Set default
    }
}
