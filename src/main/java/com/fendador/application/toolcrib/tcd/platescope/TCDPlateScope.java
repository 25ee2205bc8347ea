package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.driver.bootload_connection.IBootloadConnection;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.instrument.platescope.InstrumentPlateScope;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is the TCD used with a PlateScope
 */

public class TCDPlateScope extends TCD
{
	TCDPlateScopeResourceBundle m_strings;
	private JPanel m_infoPanel;
	private final IBootloadConnection m_bootloadConnection;

	public TCDPlateScope(InstrumentPlateScope inst, JPanel infoPanel,  IBootloadConnection bootloadConnection)
	{
		m_bootloadConnection = bootloadConnection;
		// m_inst is inherited from TCD.
		m_inst = inst;
		m_infoPanel = infoPanel;
		m_strings = new TCDPlateScopeResourceBundle();
	}

	public void createInstrument()
	{
		// Builds a new instrument only when none was given. The launcher always passes one in.
		if (m_inst == null)
		{
			m_inst = new InstrumentPlateScope(new InstrumentConnection());
		}
	}

	/**
	 * @return the instrument setup pane
	 */

	public JPanel getSetUpPanel(JFrame frmParent)
	{
		// frmParent is ignored, and every call returns the same panel.
		return m_infoPanel;
	}

   /**
    * Returns an array of the supported panes
    */

   public PaneIndex[] getSupportedPanes()
   {
	   // Only the terminal and setup panes are offered for this instrument.
	   PaneIndex[] supportedPanes = new PaneIndex[2];
	   supportedPanes[0] = PaneIndex.TERM_PANE;
	   supportedPanes[1] = PaneIndex.SETUP_PANE;
	   return supportedPanes;
   }

   /**
    * Provides a string representation for this PlateScope TCD
	 * @return a human-readable name for the TCD
    */

   public String toString()
   {
	   return m_strings.getString("pnl.launcher.name");
   }

	/**
	 * Attempt to connect to a bootloader
	 * @param parent the parent dialog
	 * @return true if a connection is made with a bootloader
	 */

	public boolean attemptBootloadConnection(final JDialog parent)
	{
		// The whole decision is left to the injected bootload connection.
		return m_bootloadConnection.attemptConnection(parent);
	}

}
