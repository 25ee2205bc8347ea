/*
 * Shows the 9XX set-up UI as a tabbed pane holding one Firmware Loader tab built on the shared
 * InstrumentNinexx. The constructor creates the loader first, registers the panel as a framework
 * listener, then lays out the tabs. After that, long-process start and end broadcasts disable and
 * re-enable the loader tab. If the instrument reports boot block mode, a critical error is
 * broadcast and the loader tab is selected.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.ninexx;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlFirmwareLoader;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.ninexx.InstrumentNinexx;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PnlNinexx extends JPanelTCD implements IFrameworkListener {

  public PnlNinexx(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentNinexx instNinexx) throws InstrumentException {
    super();
    m_instNinexx = instNinexx;
    m_tcErrorSender = tcErrorSender;
    m_frmParent = frmParent;
    // Any failure below is printed and leaves as the declared InstrumentException, so no partly
    // built panel is returned.
    try {
      // Must exist before jbInit, which adds it as the tab, and before enableTabs, which looks up
      // its tab index.
      m_pnlFirmware = new PnlFirmwareLoader(m_instNinexx, this, m_frmParent);
      m_instNinexx.addFrameworkListener(this, false);
      jbInit();
      Utility.setComponentNames(this);
      // Runs after jbInit, so the firmware loader is already a tab and can be brought to the
      // front.
      if (m_instNinexx.isInBootBlock()) {
        SourceCode sc = new SourceCode();
        m_instNinexx.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
        m_tpnl9xxToolCrib.setSelectedComponent(m_pnlFirmware);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new InstrumentException(e.toString());
    }
  }

//
// initUI
// Called when initializing a JPanel connection
//
  public void initUI() {
    m_pnlFirmware.initUI();
  }

//
// isTCPSupported
// Tells the Framework that this JPanel supports a TCP/IP connection
//
  public boolean isTCPSupported() {
    return true;
  }

//
// onFramework
// Broadcast handler: 10001 disables the tabs, 10002 enables them
//
  public boolean onFramework(FrameworkEvent frameworkEvent) {
    int iID = frameworkEvent.getId();
    if (iID == Instrument.LONG_PROCESS_STARTED)
      enableTabs(false);
    else if (iID == Instrument.LONG_PROCESS_ENDED)
      enableTabs(true);
    // Returns true for every event, including the ones it ignores.
    return true;
  }

//
// enableTabs
// Enables or disables the firmware loader tab.
//
  protected void enableTabs(boolean bEnable) {
    // The firmware panel is the only tab, so its index is 0. If it were removed from the pane,
    // indexOfComponent would give -1 and setEnabledAt would throw.
    m_tpnl9xxToolCrib.setEnabledAt(m_tpnl9xxToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
  }

//
// jbInit
// Lays out the tabbed pane and its tabs
//
  private void jbInit() throws Exception {
    m_tpnl9xxToolCrib = new JTabbedPane();
    this.setLayout(new GridBagLayout());
    this.setFont(new Font("Dialog", Font.PLAIN, 11));
    // The pane sits at cell 0,0 and spans four columns and four rows. Fill NONE keeps it at its
    // preferred size plus 150 by 100 pixels of internal padding, while the 1.0 weights let its
    // cell take spare space.
    this.add(m_tpnl9xxToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));
    m_tpnl9xxToolCrib.add(m_pnlFirmware, "Firmware Loader");
  }

//
// closeWindow
// Just hide window
//
  private boolean closeWindow() {
    // Hides the panel and reports success; nothing is released.
    setVisible(false);
    return true;
  }

//======================================================================================
// Private Members
//======================================================================================
  private int m_iOriginalBaudRateIndex;
  private int m_iOriginalActiveStripIndex;
  private int m_iCurrentActiveStripIndex;
  private int m_iOriginalPersonalityIndex;
  private int m_iCurrentStripIndex;
  private PnlFirmwareLoader m_pnlFirmware = null;
  private JTabbedPane m_tpnl9xxToolCrib;
  private JFrame m_frmParent = null;
  private InstrumentNinexx m_instNinexx = null;
  private ITCErrorSender m_tcErrorSender = null;
}
