/*
 * The plug-in for InstrumentATSII. connectTCPInstrument stores the TCP details on the instrument,
 * connects through TCD, then reads the versions, the serial number and the head status.
 * getSetUpPanel builds a tabbed pane once, with download, calibration, head status and network
 * presenters that all share the one instrument and one DialogShower. Later calls reuse that pane
 * and refresh two of its presenters. The tabbed pane is registered as a framework listener, so
 * busy events lock its tabs.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.atsii.ATSIICalRefLoader;
import com.fendador.xdsiii.instrument.atsii.ATSIIFlashDataGenerator;
import com.fendador.xdsiii.instrument.atsii.ATSIIHexRecordParser;
import com.fendador.xdsiii.instrument.atsii.InstrumentATSII;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The IntelliTrax plug-in: the instrument over TCP in BCP, and a setup pane of four tabs
 * (download, calibration, head status, network) whose presenters all work on that one instrument.
 */
public class TCDATSII extends TCD
{
	/**
	 * Strings for the tab titles.
	 */
	TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
	/**
	 * Null until the first getSetUpPanel call; it then serves as the sign that the tabs exist.
	 */
	PnlTabbed m_pnlTabbed;
	/**
	 * Kept so later getSetUpPanel calls can refresh the download view.
	 */
	DownloadPresenter m_downloadPresenter;
	/**
	 * Kept so later getSetUpPanel calls can reload the network view.
	 */
	NetworkConfigurationPresenter m_networkPresenter;

	public TCDATSII(InstrumentATSII inst)
	{
		m_inst = inst;
	}

	/**
	 * Makes an instrument only when there is none: every connect calls this, and the presenters
	 * keep the instrument they were built with.
	 */
	public void createInstrument()
	{
		if (m_inst == null)
		{
			m_inst = new InstrumentATSII();
		}
	}

	public boolean isTCPSupported()
	{
		// Makes the connection dialog offer a TCP link for this plug-in.
		return true;
	}

	public PaneIndex[] getSupportedPanes()
	{
		// Only the terminal and setup panes; the X-Key pane is not offered.
		return new PaneIndex[] { PaneIndex.TERM_PANE, PaneIndex.SETUP_PANE };
	}

	/**
	 * Records the address for the reconnects of a station download, connects, then reads what the
	 * tabs show and use: the versions, the serial number and the boot errors.
	 */
	public boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		InstrumentATSII inst = (InstrumentATSII)m_inst;
		// Stored before connecting, so the values are on the instrument even when the connect
		// below fails.
		inst.setEthernetConnectionVariables(strTCPAddress, iTCPPort, protocol, strPluginName);
		// iReturnCode is passed through unchanged for TCD to fill.
		if (!super.connectTCPInstrument(strTCPAddress, iTCPPort, protocol, strPluginName, iReturnCode))
		{
			return false;
		}
		// These queries run only after a successful connect, and any of the declared exceptions
		// they throw reach the caller.
		inst.queryInstrumentVersion();
		inst.queryInstrumentSerialNumber();
		inst.refreshHeadStatus();
		return true;
	}

	/**
	 * Builds the tabs and their presenters on the first call; later calls show what the instrument
	 * now reports.
	 */
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		if (m_pnlTabbed != null)
		{
			// The download info and network views are re-read after each reconnect; the
			// calibration and head status tabs are not refreshed here.
			m_downloadPresenter.updateInfoView();
			m_networkPresenter.loadViewFromModel();
			return m_pnlTabbed;
		}
		InstrumentATSII inst = (InstrumentATSII)m_inst;
		DialogShower shower = new DialogShower();
		PnlInformation pnlInformation = new PnlInformation();
		PnlFirmwareLoaderATSII pnlFirmwareLoader = new PnlFirmwareLoaderATSII(frmParent);
		// The same InstrumentATSII goes in two argument positions of DownloadPresenter's
		// constructor.
		m_downloadPresenter = new DownloadPresenter(pnlInformation, inst, pnlFirmwareLoader, inst,
			new ATSIIHexRecordParser(), new ATSIIFlashDataGenerator(), shower);
		PnlCalibration pnlCalibration = new PnlCalibration();
		// Built without being kept in a field, so nothing here refreshes it later.
		new CalibrationPresenter(pnlCalibration, inst, new PnlReportViewer(), inst, shower, new ATSIICalRefLoader());
		PnlHeadStatus pnlHeadStatus = new PnlHeadStatus();
		new HeadStatusPresenter(pnlHeadStatus, inst, shower);
		PnlNetworkConfiguration pnlNetwork = new PnlNetworkConfiguration();
		m_networkPresenter = new NetworkConfigurationPresenter(pnlNetwork, inst, shower);

		m_pnlTabbed = new PnlTabbed();
		// The download tab combines the information and firmware-loader panels that the download
		// presenter received.
		m_pnlTabbed.addTab(new PnlDownload(pnlInformation, pnlFirmwareLoader), m_strings.getString("pnl.tabbed.download.title"));
		m_pnlTabbed.addTab(pnlCalibration, m_strings.getString("pnl.tabbed.calibration.title"));
		m_pnlTabbed.addTab(pnlHeadStatus, m_strings.getString("pnl.tabbed.headstatus.title"));
		m_pnlTabbed.addTab(pnlNetwork, m_strings.getString("pnl.tabbed.netconfig.title"));
		// The busy events of a calibration check lock the tabs.
		addFrameworkListener(m_pnlTabbed);
		return m_pnlTabbed;
	}
}
