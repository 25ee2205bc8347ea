package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlCalibration;
import com.fendador.application.toolcrib.tcd.PnlFirmwareLoader;
import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * This class is the main GUI panel of the DTP22ToolCrib dialog.
   <br>
 * It holds the setup, calibration and firmware tabs.
   <br>
 */
public class PnlDtp22 extends JPanelTCD implements IFrameworkListener{

    TCDDTP22ResourceBundle m_strings;

    private int m_iOriginalBaudRateIndex;
    private int m_iOriginalActiveStripIndex;
    private int m_iCurrentActiveStripIndex;
    private int m_iOriginalPersonalityIndex;
    private int m_iCurrentStripIndex;

    private JTabbedPane m_tpnlDtp22ToolCrib;
/**
 *
 * The only constructor.
 *
 *  Parameters:
 * 	@param frmParent
 * 	@param tcErrorSender
 * 	@param inst
 */
public PnlDtp22(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentDtp22 inst) throws InstrumentException {

  // These fields must be set before the sub-panels are built below, because the sub-panels receive
  // m_inst and m_frmParent as arguments.
  m_inst = inst;
  m_tcErrorSender = tcErrorSender;
  m_frmParent = frmParent;
  // now I initialize the pieces...

    try {
        // The sub-panels must exist before jbInit(), which adds them as tabs. enableTabs() also
        // depends on all three being tabs.
        m_pnlSetup = new PnlDTP3xSetUp(m_inst, new PnlInstrumentConfiguration(m_inst), this);
        m_pnlCalibration = new PnlCalibration(m_inst, m_frmParent);
        m_pnlFirmware = new PnlFirmwareLoader(m_inst, this, m_frmParent);
        // Registers this panel so onFramework() can lock and unlock the tabs.
        m_inst.addFrameworkListener(this, false);

        jbInit();
        Utility.setComponentNames(this);

        // In boot block mode only the firmware tab stays enabled, and it is selected.
        if(m_inst.isInBootBlock())
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
            m_tpnlDtp22ToolCrib.setSelectedComponent(m_pnlFirmware);
            enableConfigAndCalTabs(false);
        }
    }
    catch(Exception e)
    {
        // Every exception, including any from jbInit(), is printed and leaves this constructor as
        // the declared InstrumentException, so no partly built panel is returned.
        e.printStackTrace();
        throw new InstrumentException(e.toString());
    }
}

/**
 * Event handler for FrameworkEvent type events
 *
 * @param frameworkEvent
 * @return boolean
*/
public boolean onFramework(FrameworkEvent frameworkEvent){
    int iID = frameworkEvent.getId();

    switch(iID)
    {
    // 10001 locks the UI and shows the wait cursor. 10002 reverses it, but in boot block mode the
    // configuration and calibration tabs stay locked. All other IDs are ignored, and the handler
    // returns true for every event.
    case Instrument.LONG_PROCESS_STARTED:
        enableTabs(false);
        m_pnlSetup.enableUI(false);
        m_pnlSetup.turnOnWaitCursor();
        break;

    case Instrument.LONG_PROCESS_ENDED:
        enableTabs(true);
        enableConfigAndCalTabs(!m_inst.isInBootBlock());
        m_pnlSetup.enableUI(true);
        m_pnlSetup.turnOffWaitCursor();
        break;
    }

    return true;
}

/**
 * Enable or disable all of the main panes.
 * @param bEnable
 */
protected void enableTabs(boolean bEnable)
{
    // indexOfComponent() returns -1 for a component that is not a tab, and setEnabledAt(-1, …)
    // throws. All three panels must therefore already be added.
    m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
    m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
    m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
}


    /**
     * Leaves the firmware tab in its current state.
     */
    private void enableConfigAndCalTabs(boolean bEnable)
    {
        m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
        m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
    }

public void initUI()
{
    m_pnlSetup.initUI();
    m_pnlCalibration.initUI();
    m_pnlFirmware.initUI();
}

/**
 *
 * Declare and layout the GUI.
 */
private void jbInit() throws Exception
{
      //create the parameters
      m_strings = new TCDDTP22ResourceBundle();

      m_tpnlDtp22ToolCrib = new JTabbedPane();

      //creation of the superPanel
      this.setLayout(new GridBagLayout());
      this.setFont(new Font("Dialog", Font.PLAIN, 11));

      //set the title of the panels
      m_tpnlDtp22ToolCrib.addTab(m_strings.getString(
        "tab.configuration.title"), m_pnlSetup);
      // The configuration tab is added before the pane joins the layout and the other two after
      // it. The resulting tab order is configuration, calibration, firmware.
      this.add(m_tpnlDtp22ToolCrib, new GridBagConstraints(1, 1, 4, 4, 9.0, 9.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 150, 58));
      m_tpnlDtp22ToolCrib.add(m_pnlCalibration, m_strings.getString(
        "tab.calibration.title"));
      m_tpnlDtp22ToolCrib.add(m_pnlFirmware, m_strings.getString(
        "tab.firmware.title"));

}


/**
 * a simple method to close the window
 */
private boolean closeWindow()
{
    // hide the dialog
    setVisible(false);

    // return success
    return true;
}


/// members of the UI that incude PnlCalibration, etc.
private PnlDTP3xSetUp m_pnlSetup = null;
private PnlCalibration m_pnlCalibration = null;
private PnlFirmwareLoader m_pnlFirmware = null;

private JFrame m_frmParent = null;
private InstrumentDtp22 m_inst = null;

private ITCErrorSender m_tcErrorSender = null;

}
