/*
 * Stacks a caller-built information panel above a caller-built firmware loader in one column, with
 * GridBagLayout fill BOTH and gridwidth REMAINDER putting each on its own row. enableUI forwards
 * only to the firmware loader, so the information panel is never disabled through this class.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class PnlDownload extends JPanelEx implements IDisableable
{
    public PnlDownload(PnlInformation pnlInfo, PnlFirmwareLoaderATSII pnlFirm)
    {
        m_pnlInfo = pnlInfo;
        m_pnlFirmwareLoader = pnlFirm;
        // layout the media/download panel
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(m_pnlInfo, c);
        gridbag.setConstraints(m_pnlFirmwareLoader, c);
        add(m_pnlInfo);
        add(m_pnlFirmwareLoader);
    }

    public void enableUI(boolean isEnabled)
    {
        m_pnlFirmwareLoader.enableUI(isEnabled);
    }

    PnlInformation m_pnlInfo;
    PnlFirmwareLoaderATSII m_pnlFirmwareLoader;
}
