/*
 * Connects the SDK plug-in to the "generic" simulator and reads its event log table on the event
 * thread. A command sent through the plug-in produces a framework packet row and a message row,
 * which are polled for up to 5 seconds by copying the table into string arrays. Unticking a type's
 * check box is shown to stop that type's rows.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The event log as the SDK plug-in builds it after a connection to the generic instrument of
 * stubs/instrument_sim.py: the connection's events become rows, and a type's box adds or removes
 * its listener.
 */
public class TestPnlEventLog
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private TCDSdk m_tcd;
	private PnlEventLog m_pnlLog;
	private TableModel m_model;

	@Before
	public void setUp() throws Exception
	{
		m_sim = new InstrumentSim("generic", m_folder.getRoot());
		m_tcd = new TCDSdk(null);
		assertTrue(m_tcd.connectCOMInstrument(m_sim.m_strPort, 9600, Protocol.RCI));
		// The panel is built and its table model found on the event thread, as Swing requires.
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_pnlLog = (PnlEventLog) m_tcd.getSetUpPanel(null);
				// The log panel's first child is a scroll pane whose view is the table.
				m_model = ((JTable) ((JScrollPane) m_pnlLog.getComponent(0)).getViewport().getView()).getModel();
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		m_tcd.disconnectAndDestroyConnection();
		m_sim.stop();
	}

	@Test
	public void testReplyIsLoggedAsPacketAndMessageWithItsColumns() throws Exception
	{
		m_tcd.send("EC hi");
		List<String[]> rows = waitForRows(2);
		assertEquals(2, rows.size());
		// The packet with its trailer first, then the message without it, status 0 as subclass.
		assertRow(rows.get(0), "Framework", "13", "0", "68 69 3C 30 30 3E", "Data packet");
		assertRow(rows.get(1), "Message Received", "0", "0", "68 69", "Message received");
		// Column 5 is a number with exactly six decimal places, padded with leading spaces.
		assertTrue(rows.get(1)[5], rows.get(1)[5].matches(" *\\d+\\.\\d{6}"));
	}

	@Test
	public void testUntickedTypeStopsItsRows() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Unticking Framework removes that listener before anything is sent.
				m_pnlLog.m_chkFramework.doClick();
			}
		});
		m_tcd.send("EC hi");
		List<String[]> rows = waitForRows(1);
		// Waits a further 300 ms so that a late Framework row would be counted by the check below.
		Thread.sleep(300);
		assertEquals(1, readRows().size());
		assertEquals("Message Received", rows.get(0)[2]);
	}

	/**
	 * Columns 0, 1 and 5 are not compared here; column 5 is checked separately as a time.
	 */
	private static void assertRow(String[] row, String strType, String strId, String strSubClass, String strData,
		String strDesc)
	{
		assertEquals(strType, row[2]);
		assertEquals(strId, row[3]);
		assertEquals(strSubClass, row[4]);
		assertEquals(strData, row[6]);
		assertEquals(strDesc, row[7]);
	}

	private List<String[]> waitForRows(int iCount) throws Exception
	{
		List<String[]> rows = readRows();
		// Re-reads the table every 20 ms, for up to 250 tries, until it has at least iCount rows;
		// it returns fewer on timeout.
		for (int i = 0; i < 250 && rows.size() < iCount; i++)
		{
			Thread.sleep(20);
			rows = readRows();
		}
		return rows;
	}

	private List<String[]> readRows() throws Exception
	{
		final List<String[]> rows = new ArrayList<String[]>();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int iRow = 0; iRow < m_model.getRowCount(); iRow++)
				{
					String[] row = new String[m_model.getColumnCount()];
					for (int iCol = 0; iCol < row.length; iCol++)
					{
						// Every cell is cast to String, so a cell of any other type makes this
						// throw.
						row[iCol] = (String) m_model.getValueAt(iRow, iCol);
					}
					rows.add(row);
				}
			}
		});
		return rows;
	}
}
