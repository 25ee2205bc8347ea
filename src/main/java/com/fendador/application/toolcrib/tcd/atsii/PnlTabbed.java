/*
 * Panel wrapping a tabbed pane that locks and unlocks itself around long instrument operations.
 * Tabs are added through addTab. On a framework event marking the start of a long process, it
 * disables every tab header and every tab component that implements IDisableable. On the matching
 * end event, it enables both again.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class PnlTabbed extends JPanelEx implements IDisableable, IFrameworkListener {
    private JTabbedPane m_tabbedPane;

    public PnlTabbed() {
        super();

        setLayout(new BorderLayout());
        m_tabbedPane = new JTabbedPane();

        add(m_tabbedPane);
    }

    public void addTab(JComponent comp, String strTitle) {
        m_tabbedPane.add(strTitle, comp);
    }

    /**
     * Only tab components implementing IDisableable are reached; other tabs keep their own state,
     * though enableTabs still greys their headers.
     */
    public void enableUI(boolean isEnabled) {
        int tabCount = m_tabbedPane.getTabCount();
        
        for (int i = 0; i < tabCount; i++) {
            Component tab = m_tabbedPane.getComponentAt(i);
            
            if (tab instanceof IDisableable) {
                IDisableable disableablePanel = (IDisableable)tab;
                
                disableablePanel.enableUI(isEnabled);
            }
        }
    }

    public void enableTabs(boolean isEnabled) {
        int tabCount = m_tabbedPane.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            m_tabbedPane.setEnabledAt(i, isEnabled);
        }
    }

    /**
     * Event ids other than the two long-process ones are ignored, and true is returned for every
     * event.
     */
    public boolean onFramework(FrameworkEvent frameworkEvent) {
        int id = frameworkEvent.getId();

        switch (id) {
            case Instrument.LONG_PROCESS_STARTED:
                enableUI(false);
                enableTabs(false);

                break;

            case Instrument.LONG_PROCESS_ENDED:
                enableUI(true);
                enableTabs(true);

                break;
        }

        return true;
    }
}
