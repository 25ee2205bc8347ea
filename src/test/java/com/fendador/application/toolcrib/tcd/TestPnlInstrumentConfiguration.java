/*
 * Tests the 5xx configuration panel against a simulated 5xx instrument. setUp connects an
 * InstrumentFivexx through the simulator and builds a PnlInstrumentConfigurationEx on the event
 * thread. Every change goes through run, which clears m_worker, makes the change on the event
 * thread, waits on the worker the panel started, and then drains the queue so finished() has
 * updated the panel. The first test reads each setting back with queryFor. The second test adds an
 * option with the code ZZ to each combo box and expects the previous selection to return.
 */
package com.fendador.application.toolcrib.tcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.tcd.motorola68032.fivexx.PnlInstrumentConfigurationEx;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.awt.EventQueue;

import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 5xx configuration panel, connected over a pseudo-terminal to the instrument stand-in
 * stubs/instrument_sim.py: each setting chosen reaches the instrument, and a setting the
 * instrument refuses puts the combo box back. Runs under xvfb-run.
 */
public class TestPnlInstrumentConfiguration
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private InstrumentFivexx m_inst;
	private PnlInstrumentConfiguration m_pnl;

	@Before
	public void setUp() throws Exception
	{
		m_sim = new InstrumentSim("5xx", m_folder.getRoot());
		m_inst = new InstrumentFivexx();
		assertTrue(m_sim.connect(m_inst));
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_pnl = new PnlInstrumentConfigurationEx(m_inst);
				m_pnl.initUI();
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		// Only the simulator is stopped; the instrument is not disconnected here.
		m_sim.stop();
	}

	@Test
	public void eachSettingChosenReachesTheInstrument() throws Exception
	{
		assertEquals("500", m_inst.getInstrumentModel());
		// Index 4 reads back as code 04 and sets the rate to 19200.
		choose(m_pnl.m_cboBaudRate, 4);
		assertEquals("04", m_inst.queryFor("01CF"));
		assertEquals(19200, m_inst.getCurrentBaudRate());
		choose(m_pnl.m_cboPersonality, 1);
		assertEquals("01", m_inst.queryFor("03CF"));
		choose(m_pnl.m_cboAutoXMT, 0);
		assertEquals("00", m_inst.queryFor("02CF"));
		choose(m_pnl.m_cboDelimiter, 2);
		assertEquals("02", m_inst.queryFor("09CF"));
		choose(m_pnl.m_cboSeparator, 1);
		assertEquals("01", m_inst.queryFor("07CF"));

		// The slider is taken as the panel's last component.
		final JSlider slider = (JSlider) m_pnl.getComponent(m_pnl.getComponentCount() - 1);
		run(new Runnable()
		{
			public void run()
			{
				slider.setValue(15);
			}
		});
		// A slider value of 15 reads back as the hex code 0F.
		assertEquals("0F", m_inst.queryFor("0ACF"));

		// Under ICP the instrument still answers, and the delimiter is no longer offered.
		choose(m_pnl.m_cboProtocol, 1);
		// The protocol change goes through the same worker as the other settings.
		assertSame(Protocol.ICP, m_inst.getCurrentProtocol());
		assertEquals("01", m_inst.queryFor("03CF"));
		assertFalse(m_pnl.m_cboDelimiter.isEnabled());
	}

	@Test
	public void aSettingTheInstrumentRefusesPutsTheComboBoxBack() throws Exception
	{
		JComboBox[] combos = { m_pnl.m_cboBaudRate, m_pnl.m_cboProtocol, m_pnl.m_cboPersonality, m_pnl.m_cboAutoXMT, m_pnl.m_cboDelimiter, m_pnl.m_cboSeparator };
		// Each entry lines up with the combo box at the same index; every added option carries the
		// code ZZ.
		Object[] bad = { "38400", Protocol.ICP, "Bad", "Bad", "Bad", "Bad" };
		for (int i = 0; i < combos.length; i++)
		{
			Object objCurrent = combos[i].getSelectedItem();
			combos[i].addItem(new CmdOption(bad[i], "ZZ"));
			choose(combos[i], combos[i].getItemCount() - 1);
			// The first item's text names the box in a failure message, and assertSame demands the
			// very object that was selected before.
			assertSame(combos[i].getItemAt(0).toString(), objCurrent, combos[i].getSelectedItem());
			assertTrue(combos[i].isEnabled());
		}
		// The refused rate and protocol options left the instrument at 9600 and RCI.
		assertEquals(9600, m_inst.getCurrentBaudRate());
		assertSame(Protocol.RCI, m_inst.getCurrentProtocol());
	}

	/**
	 * Selects a combo box's option as the user would and waits until its worker is done.
	 */
	private void choose(final JComboBox combo, final int iIndex) throws Exception
	{
		run(new Runnable()
		{
			public void run()
			{
				combo.setSelectedIndex(iIndex);
			}
		});
	}

	private void run(Runnable runnable) throws Exception
	{
		// Cleared so that the get below waits on the worker started by this change; if the change
		// starts no worker, get throws a NullPointerException.
		m_pnl.m_worker = null;
		EventQueue.invokeAndWait(runnable);
		// Blocks until the worker's background work has finished.
		m_pnl.m_worker.get();
		// finished() runs on the event queue.
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}
}
