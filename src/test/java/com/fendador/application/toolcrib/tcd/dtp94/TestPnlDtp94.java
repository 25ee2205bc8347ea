/*
 * Connects TCDDTP94 to the "dtp94" simulator and builds its setup panel on the event thread, as
 * the main window would, then drives the tabs through their Swing controls. Clicks and selections
 * run on the event thread, while the test thread polls the instrument, the panel or a list of
 * received readings every 20 ms for up to 5 seconds. find looks for controls by their text, so the
 * tests depend on labels and combo box items rather than on field layout.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DTP94 setup panel as TCDDTP94 builds it after a connection to the dtp94 model of
 * stubs/instrument_sim.py, and as the main window fills it: each tab's job reaches the instrument,
 * and an instrument in boot mode gets no tab. Runs under xvfb-run.
 */
public class TestPnlDtp94
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private InstrumentDtp94 m_inst;
	private TCDDTP94 m_tcd;
	private PnlDtp94 m_pnl;

	@Before
	public void setUp() throws Exception
	{
		m_sim = new InstrumentSim("dtp94", m_folder.getRoot());
		m_inst = new InstrumentDtp94();
		m_tcd = new TCDDTP94(m_inst);
		assertTrue(m_tcd.connectCOMInstrument(m_sim.m_strPort, 9600, Protocol.RCI));
	}

	@After
	public void tearDown() throws Exception
	{
		m_tcd.disconnectAndDestroyConnection();
		m_sim.stop();
	}

	@Test
	public void testSetupTabSetsTheSeparatorChosen() throws Exception
	{
		build();
		// The separator box is found by its "Comma" item; item 1 is the choice under test.
		final JComboBox cboSeparator = (JComboBox) find(m_pnl.m_pnlSetup, "Comma");
		onEventThread(new Runnable()
		{
			public void run()
			{
				cboSeparator.setSelectedIndex(1);
			}
		});
		// The change reaches the instrument asynchronously, so the test waits up to 250 × 20 ms =
		// 5 s for the instrument's current separator to become item 1.
		for (int i = 0; i < 250 && m_inst.getCurrentResponseSeparator() != cboSeparator.getItemAt(1); i++)
		{
			Thread.sleep(20);
		}
		// Queries the instrument directly, so the setting is checked on the device and not only on
		// the instrument object.
		assertEquals("01", m_inst.queryFor("07CF"));
	}

	@Test
	public void testCalibrationTabRunsTheBlackCalibration() throws Exception
	{
		build();
		// White Calibration stays disabled until a black calibration has run.
		assertFalse(find(m_pnl.m_pnlCalibration, "White Calibration").isEnabled());
		click(m_pnl.m_pnlCalibration, "Black Calibration");
		// The success label appears only after the instrument replies, so the test waits up to 5 s
		// for it.
		for (int i = 0; i < 250 && find(m_pnl.m_pnlCalibration, "The black calibration succeeded.") == null; i++)
		{
			Thread.sleep(20);
		}
		assertNotNull(find(m_pnl.m_pnlCalibration, "The black calibration succeeded."));
	}

	/**
	 * The tab is selected twice, so a listener added on each selection would measure twice.
	 */
	@Test
	public void testMeasureButtonSendsOneReadingToTheTerminal() throws Exception
	{
		// Readings are added on the message thread and read on the test thread, hence the
		// synchronized list.
		final List<String> readings = Collections.synchronizedList(new ArrayList<String>());
		// The listener is registered before the panel is built, so it sees every reading the
		// Measure button causes.
		m_tcd.addMessageReceivedListener(new IMessageReceivedListener()
		{
			public boolean onMessageReceived(MessageReceivedEvent event)
			{
				readings.add(new String(event.getData()));
				return true;
			}
		});
		build();
		onEventThread(new Runnable()
		{
			public void run()
			{
				// Selecting Measurement, then Setup, then Measurement again; a listener added on
				// each selection would produce a duplicate reading.
				m_pnl.m_tabPane.setSelectedComponent(m_pnl.m_pnlMeasurement);
				m_pnl.m_tabPane.setSelectedComponent(m_pnl.m_pnlSetup);
				m_pnl.m_tabPane.setSelectedComponent(m_pnl.m_pnlMeasurement);
			}
		});
		click(m_pnl.m_pnlMeasurement, "Measure");
		for (int i = 0; i < 250 && readings.isEmpty(); i++)
		{
			Thread.sleep(20);
		}
		// After the first reading, a further 300 ms gives any duplicate reading time to arrive
		// before the list is checked.
		Thread.sleep(300);
		assertEquals("[41.24 21.26 1.93]", readings.toString());
	}

	@Test
	public void testBootModeDisablesAllTabs() throws Exception
	{
		m_inst.setInBootBlock(true);
		build();
		// In boot mode the three tabs still exist but none is enabled.
		assertEquals(3, m_pnl.m_tabPane.getTabCount());
		for (int i = 0; i < 3; i++)
		{
			assertFalse(m_pnl.m_tabPane.isEnabledAt(i));
		}
	}

	/**
	 * Builds the setup panel and fills it, as the main window does after connecting.
	 */
	private void build() throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				// The panel has to be filled with initUI after getSetUpPanel returns it; the tests
				// rely on both having run.
				m_pnl = (PnlDtp94) m_tcd.getSetUpPanel(null);
				m_pnl.initUI();
			}
		});
	}

	private void click(final Container container, final String strText) throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				((AbstractButton) find(container, strText)).doClick();
			}
		});
	}

	private static void onEventThread(Runnable runnable) throws Exception
	{
		// invokeAndWait blocks until the runnable has finished, so what it did is visible to the
		// test thread.
		EventQueue.invokeAndWait(runnable);
	}

	/**
	 * The first button or label under the container with the text, or combo box offering it.
	 */
	private static Component find(Container container, String strText)
	{
		// Searches depth first in child order and returns the first match.
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			Component child = children[i];
			if (child instanceof AbstractButton && strText.equals(((AbstractButton) child).getText())
				|| child instanceof JLabel && strText.equals(((JLabel) child).getText()))
			{
				return child;
			}
			// The instanceof test is part of the loop condition, so components that are not combo
			// boxes skip this loop.
			for (int j = 0; child instanceof JComboBox && j < ((JComboBox) child).getItemCount(); j++)
			{
				// String.valueOf turns a null item into the text "null" instead of throwing.
				if (strText.equals(String.valueOf(((JComboBox) child).getItemAt(j))))
				{
					return child;
				}
			}
			// Swing components are Containers, so the search also descends into panels and tab
			// contents.
			Component found = child instanceof Container ? find((Container) child, strText) : null;
			if (found != null)
			{
				return found;
			}
		}
		// Null means nothing under the container matched; click would then fail with a
		// NullPointerException.
		return null;
	}
}
