/*
 * Shows one instrument in a three-tab panel (setup, calibration, measurement), with each tab panel
 * built from that same instrument. The constructor makes the panels, registers for the
 * instrument's framework events, builds the tabs, and then disables every tab if the instrument is
 * in boot block. While the instrument reports a long process, all tabs and the setup panel are
 * disabled under a wait cursor. Selecting the setup or measurement tab re-initializes that panel.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PnlDtp94 extends JPanelTCD implements IFrameworkListener
{
    //-------------------------------------------------------
    //  DATA MEMBERS
    //-------------------------------------------------------

    JTabbedPane     m_tabPane;
    PnlSetupDtp94       m_pnlSetup;
    PnlCalibrationDtp94 m_pnlCalibration;
    PnlMeasurementDtp94 m_pnlMeasurement;

    /**
     * Supplies the tab titles, so it must exist before buildGui runs.
     */
    TCDDTP94ResourceBundle m_strings;

    //-------------------------------------------------------

    public PnlDtp94(JFrame parent, ITCErrorSender  errorSender, InstrumentDtp94 inst)
        {
        m_strings = new TCDDTP94ResourceBundle();

        // The panels must exist before buildGui, because addTab places these exact objects and
        // indexOfComponent later finds tabs by them.
        m_pnlSetup = new PnlSetupDtp94(inst);
        m_pnlCalibration = new PnlCalibrationDtp94(inst);
        m_pnlMeasurement = new PnlMeasurementDtp94(inst);

        // register with the instrument to receive its framework events
        inst.addFrameworkListener(this, false);

        // This must run before the boot block check, because it creates m_tabPane.
        buildGui();

        // if the instrument is in boot block mode, we can't let the user do anything
        if(inst.isInBootBlock())
            {
            // Each tab is looked up by its panel, so reordering the addTab calls does not break
            // this.
            m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlSetup), false );
            m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlMeasurement), false );
            m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlCalibration), false );
            }
        }

    /**
     * Leaves every field null, so onFramework, enableTabs and initUI cannot be used until the
     * fields are set.
     */
    protected PnlDtp94()
        {
        }

    //-------------------------------------------------------

    private void buildGui()
        {
        m_tabPane = new JTabbedPane();
        setLayout(new GridBagLayout());
        setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));

        m_tabPane.addTab(m_strings.getString("setup.tab.text"), this.m_pnlSetup);
        m_tabPane.addTab(m_strings.getString("calibration.tab.text"), this.m_pnlCalibration);
        m_tabPane.addTab(m_strings.getString("measurement.tab.text"), this.m_pnlMeasurement);


        // The tab pane sits at cell (1,1), spanning 4 by 4 cells with weight 9.0 each way. With
        // fill NONE it keeps its preferred size, plus 150 by 58 pixels of internal padding and a
        // 5-pixel bottom and right inset.
        add(m_tabPane, new GridBagConstraints(1, 1, 4, 4, 9.0, 9.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 150, 58));

        m_tabPane.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e)
                {
                Component current = m_tabPane.getSelectedComponent();

                // The test compares object identity. Selecting the calibration tab matches neither
                // branch, so nothing is refreshed.
                if(current == m_pnlMeasurement)
                {
                    m_pnlMeasurement.addListenerToTerminalButton();
                    m_pnlMeasurement.initUI();
                }
                else if(current == m_pnlSetup)
                    m_pnlSetup.initUI();
                }
            }
        );


        }

    //-------------------------------------------------------
    //  INTERFACE IMPLEMENTATON IFrameworkListener
    //-------------------------------------------------------

    public boolean onFramework(FrameworkEvent frameworkEvent)
        {
        int iID = frameworkEvent.getId();

        // Events other than the two long-process ids are ignored, and every event returns true.
        switch(iID)
            {
            // this is to turn on the wait cursor since we don't
            // know the state of our instrument.
            // all tab panes and the setup pane get disabled.
            case Instrument.LONG_PROCESS_STARTED:
                enableTabs(false);
                // Only the setup panel's contents are disabled. Calibration and measurement are
                // blocked only through their disabled tabs.
                m_pnlSetup.enableUI(false);
                m_pnlSetup.turnOnWaitCursor();
                break;
            // this is to turn the wait cursor off again.
            // all tab panes and the setup pane get enabled.
            case Instrument.LONG_PROCESS_ENDED:
                enableTabs(true);
                m_pnlSetup.enableUI(true);
                m_pnlSetup.turnOffWaitCursor();
                break;

            default:
                break;
            }
        return true;
        }

    protected void enableTabs(boolean bEnable)
        {
        // Each call sets the tab's enabled state only, not the contents of its panel.
        m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlSetup), bEnable );
        m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlMeasurement), bEnable );
        m_tabPane.setEnabledAt(m_tabPane.indexOfComponent(m_pnlCalibration), bEnable );
        }

    //-------------------------------------------------------


    /**
     * Called by the main window after each connection: fills the tabs from the instrument.
     */
    public void initUI()
        {
        // All three panels are refreshed, whichever tab is currently selected.
        m_pnlSetup.initUI();
        m_pnlCalibration.initUI();
        m_pnlMeasurement.initUI();
    }

}
