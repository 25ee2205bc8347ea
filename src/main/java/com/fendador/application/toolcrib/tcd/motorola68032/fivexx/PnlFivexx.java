/*
 * Builds a tabbed pane of setup, calibration and firmware panels for a 5xx instrument and listens
 * to the instrument's framework events. The constructor creates the three child panels first and
 * registers as listener, then jbInit lays the panels out as tabs; initUI passes the refresh on to
 * each child. While a long process runs, the event handler disables every tab and the setup UI and
 * shows a wait cursor. enableTabs keeps the setup and calibration tabs off whenever the instrument
 * is in boot block mode.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlCalibration;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlFirmwareLoader;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The setup pane of the 5xx tool: the configuration (with the LCD contrast), calibration and
 * firmware tabs. In boot block mode only the firmware tab is enabled, and it is selected.
 */
public class PnlFivexx extends JPanelTCD implements IFrameworkListener
{
	public PnlFivexx(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentFivexx inst) throws InstrumentException
	{
		m_instFivexx = inst;
		m_tcErrorSender = tcErrorSender;
		m_frmParent = frmParent;
		// Any failure below is only printed, so the constructor still completes with whatever parts
		// were already built.
		try
		{
			// The child panels must exist before jbInit, which adds them as tabs; this panel is
			// passed in so that the setup and firmware panels can reach their owner.
			m_pnlSetup = new PnlDTP3xSetUp(m_instFivexx, new PnlInstrumentConfigurationEx(m_instFivexx), this);
			m_pnlCalibration = new PnlCalibration(m_instFivexx, m_frmParent);
			m_pnlFirmware = new PnlFirmwareLoader(m_instFivexx, this, m_frmParent);
			m_instFivexx.addFrameworkListener(this, false);
			jbInit();
			Utility.setComponentNames(this);
			// The boot block check runs after jbInit because it selects and disables tabs on the
			// pane that jbInit creates.
			if (m_instFivexx.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instFivexx.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnl5xxToolCrib.setSelectedComponent(m_pnlFirmware);
				enableConfigAndCalTabs(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initUI()
	{
		m_pnlSetup.initUI();
		m_pnlCalibration.initUI();
		m_pnlFirmware.initUI();
	}

	/**
	 * Tells the Framework that this JPanel supports a TCP/IP connection
	 */
	public boolean isTCPSupported()
	{
		return true;
	}

	/**
	 * Broadcast handler: 10001 locks the tabs and shows the wait cursor, 10002 reverses it.
	 */
	public boolean onFramework(FrameworkEvent frameworkEvent)
	{
		int iID = frameworkEvent.getId();
		if (iID == Instrument.LONG_PROCESS_STARTED || iID == Instrument.LONG_PROCESS_ENDED)
		{
			// Only the two long-process ids act; every other event is ignored, and the handler
			// returns true either way.
			boolean bEnable = (iID == Instrument.LONG_PROCESS_ENDED);
			enableTabs(bEnable);
			m_pnlSetup.enableUI(bEnable);
			if (bEnable)
			{
				m_pnlSetup.turnOffWaitCursor();
			}
			else
			{
				m_pnlSetup.turnOnWaitCursor();
			}
		}
		return true;
	}

	/**
	 * Enables or disables all of the tabs; in boot block mode only the firmware tab is enabled.
	 */
	protected void enableTabs(boolean bEnable)
	{
		// Example: enableTabs(true) in boot block mode passes false for setup and calibration but
		// true for firmware, so the end of a long process never unlocks tabs that the mode keeps
		// closed.
		enableConfigAndCalTabs(bEnable && !m_instFivexx.isInBootBlock());
		// indexOfComponent finds each tab by its panel, so the tab order set in jbInit can change
		// without touching this code.
		m_tpnl5xxToolCrib.setEnabledAt(m_tpnl5xxToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}

	/**
	 * Switches only the setup and calibration tabs; the constructor calls it directly with false
	 * in boot block mode, which leaves firmware enabled and selected.
	 */
	private void enableConfigAndCalTabs(boolean bEnable)
	{
		m_tpnl5xxToolCrib.setEnabledAt(m_tpnl5xxToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnl5xxToolCrib.setEnabledAt(m_tpnl5xxToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
	}

	private void jbInit() throws Exception
	{
		// The tab titles come from the bundle of the extended configuration panel, named by its
		// constant.
		m_strings = new TCDFivexxResourceBundle(PnlInstrumentConfigurationEx.PNLINSTRUMENTCONFIGEX_STRINGS);
		m_tpnl5xxToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", Font.PLAIN, 11));
		// The pane is centred with fill NONE, so it keeps its preferred size plus the 150 by 58
		// pixel internal padding instead of stretching with the panel.
		this.add(m_tpnl5xxToolCrib, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 150, 58));
		m_tpnl5xxToolCrib.add(m_pnlSetup, m_strings.getString("tab.configuration.title"));
		m_tpnl5xxToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.title"));
		m_tpnl5xxToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmware.title"));
	}

//======================================================================================
// Private Members
//======================================================================================
	private TCDFivexxResourceBundle m_strings;
	/**
	 * Shared by initUI, enableConfigAndCalTabs and onFramework; it is set only in the constructor.
	 */
	private PnlDTP3xSetUp m_pnlSetup = null;
	private PnlCalibration m_pnlCalibration = null;
	private PnlFirmwareLoader m_pnlFirmware = null;
	private JTabbedPane m_tpnl5xxToolCrib;
	private JFrame m_frmParent = null;
	private InstrumentFivexx m_instFivexx = null;
	private ITCErrorSender m_tcErrorSender = null;
}
