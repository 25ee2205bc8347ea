package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.instrument.atsii.IInformationModel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;

/**
 * Panel for displaying instrument information.
 */
public class PnlInformation extends JPanelEx implements IInformationView
{
	/**
	 * Labels are looked up by key in this bundle.
	 */
	TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
	
    /**
     * Constructor.
     */
    public PnlInformation()
    {
        // m_dasInfo is created in its field initialiser, which runs before this body. The other
        // three are created here.
        m_dasInfo.setLabel(m_strings.getString("pnl.information.das.version.label"));
        m_stationInfo = new PnlItemInformation();
        m_stationInfo.setLabel(m_strings.getString("pnl.information.station.version.label"));
        m_trackingInfo = new PnlItemInformation();
        m_trackingInfo.setLabel(m_strings.getString("pnl.information.tracking.version.label"));
        m_serialNumber = new PnlItemInformation();
        m_serialNumber.setLabel(m_strings.getString("pnl.information.serial.number.label"));

        // The add order below is the top-to-bottom display order.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(m_dasInfo);
        add(m_stationInfo);
        add(m_trackingInfo);
        add(m_serialNumber);

        setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), m_strings.getString("pnl.information.border.title")));
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IInformationView#setDasVersion(java.lang.String)
     */
    public void setDasVersion(String dasVersion)
    {
        // PnlItemInformation fields are read-only by default, so these setters are the only way
        // values reach the display. A null value leaves the field empty.
        m_dasInfo.setTextField(dasVersion);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IInformationView#setStationInfo(java.lang.String)
     */
    public void setStationInfo(String stationInfo)
    {
        m_stationInfo.setTextField(stationInfo);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IInformationView#setTrackingInfo(java.lang.String)
     */
    public void setTrackingInfo(String trackingInfo)
    {
        m_trackingInfo.setTextField(trackingInfo);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IInformationView#setSerialNumber(java.lang.String)
     */
    public void setSerialNumber(String serialNum)
    {
        m_serialNumber.setTextField(serialNum);
    }

    /** Panel for displaying a single line of instrument info. */
    PnlItemInformation m_dasInfo = new PnlItemInformation();
    /** Panel for displaying a single line of instrument info. */
    PnlItemInformation m_stationInfo;
    /** Panel for displaying a single line of instrument info. */
    PnlItemInformation m_trackingInfo;
    /** Panel for displaying a single line of instrument info. */
    PnlItemInformation m_serialNumber;
    /** Instrument information. */
    IInformationModel m_instInfo;
}
