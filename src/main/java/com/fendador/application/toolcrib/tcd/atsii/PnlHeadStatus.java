package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Head status tab: a check-status button and a replace-calibration button in one titled box.
 */
public class PnlHeadStatus extends JPanelEx implements IDisableable, IHeadStatusView
{
    TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
    JButton m_btnCheckStatus;
    JButton m_btnReplaceCal;

    /**
     * Constructor.
     */
    public PnlHeadStatus()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;

        // create a panel with a border for the check status button
        JPanel p = new JPanel();
        // REMAINDER gives the box a row of its own in this panel's grid.
        gridbag.setConstraints(p, c);
        p.setLayout(new BorderLayout(3, 8));
        // The 90 px empty border on the left and right narrows the buttons inside the titled box.
        p.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148,145,140)),m_strings.getString("pnl.headstatus.border.title")), 
            BorderFactory.createEmptyBorder(20,90,20,90)));

        // setup the check status button
        m_btnCheckStatus = new JButton(m_strings.getString("pnl.headstatus.check.status.button"));

        // setup the replace calibration button
        m_btnReplaceCal = new JButton(m_strings.getString("pnl.headstatus.replace.cal.button"));

        // add the buttons to the panel
        p.add(BorderLayout.NORTH, m_btnCheckStatus);
        // With nothing in the centre, the two buttons sit at the top and bottom edges of the box.
        p.add(BorderLayout.SOUTH, m_btnReplaceCal);

        // finally, add the panel to the head status tab panel
        add(p);
    }

    /**
     * Listener to hook the head status panel up to.
     */
    public void addCheckStatusListener(ActionListener listener)
    {
        m_btnCheckStatus.addActionListener(listener);
    }

    /**
     * Listener to hook the head status panel up to.
     */
    public void addReplaceCalListener(ActionListener listener)
    {
        m_btnReplaceCal.addActionListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void enableUI(boolean isEnabled)
    {
        // Only check-status is toggled; replace-calibration stays enabled whatever is passed.
        m_btnCheckStatus.setEnabled(isEnabled);
    }
}
