package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.Protocol;

import java.awt.EventQueue;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The terminal pane on a TCP link to an instrument: a line of commands runs in turn, each command
 * released by the reply status 00 and by the pauses; another status drops the rest; hex-dump mode
 * shows binary replies. The instrument is this test's server on this machine: it answers each
 * command 100 ms later with the command in upper case.
 */
public class TestPnlTerminal
{
	private static final long REPLY_DELAY_MS = 100;

	private ServerSocket m_server;
	private InstrumentConnection m_conn;
	private PnlTerminal m_terminal;
	private List m_commands = Collections.synchronizedList(new ArrayList());
	private List m_times = Collections.synchronizedList(new ArrayList());

	@Before
	public void setUp() throws Exception
	{
		m_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread instrument = new Thread()
		{
			public void run()
			{
				answerCommands();
			}
		};
		instrument.setDaemon(true);
		instrument.start();
		m_conn = new InstrumentConnection();
		assertTrue(m_conn.createEthernetConnectionEx(InetAddress.getLoopbackAddress().getHostAddress(),
			m_server.getLocalPort(), Protocol.RCI, null, new int[1]));
		assertTrue(m_conn.connect());
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The plug-in sends as TCD.send does.
				m_terminal = new PnlTerminal(null, new ITCSend()
				{
					public boolean send(String strCommand)
					{
						return m_conn.sendAsync(strCommand, (byte)0, IcpMessageType.COMMAND);
					}
				}, null);
				m_terminal.setDisplayStatusCode(true);
			}
		});
		m_conn.addMessageReceivedListener(m_terminal, false);
	}

	@After
	public void tearDown() throws Exception
	{
		m_conn.destroyConnection();
		m_server.close();
	}

	@Test
	public void testCommandsRunInTurnAfterStatus00AndPause() throws Exception
	{
		type("a;b;|200|;c");
		assertEquals("a\nA<00>\nb\nB<00>\nc\nC<00>", waitForLogEnding("C<00>"));
		assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), m_commands);
		long a = ((Long)m_times.get(0)).longValue();
		long b = ((Long)m_times.get(1)).longValue();
		long c = ((Long)m_times.get(2)).longValue();
		assertTrue("b waits for the reply to a", b - a >= REPLY_DELAY_MS);
		assertTrue("c waits for the reply to b and the pause", c - b >= REPLY_DELAY_MS + 200);
	}

	@Test
	public void testFailingStatusDropsTheRestOfTheLine() throws Exception
	{
		type("e1;b");
		assertEquals("e1\nE1<0A>", waitForLogEnding("<0A>"));
		Thread.sleep(3 * REPLY_DELAY_MS);
		assertEquals(Arrays.asList(new String[] {"e1"}), m_commands);
	}

	@Test
	public void testHexDumpModeShowsBinaryReply() throws Exception
	{
		m_terminal.setUseBinaryDumpMode(true);
		type("bin");
		String strLog = waitForLogEnding("<00>");
		assertTrue(strLog, strLog.startsWith("bin\n0000  01 41 FF "));
		assertTrue(strLog, strLog.endsWith(" .A.\n<00>"));
	}

	/**
	 * Types a line into the command field and presses Send.
	 */
	private void type(final String strLine) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_terminal.m_txtCommand.setText(strLine);
				m_terminal.m_btnSend.doClick();
			}
		});
	}

	private String waitForLogEnding(String strEnd) throws Exception
	{
		final String[] strLog = new String[1];
		for (int i = 0; i < 250; i++)
		{
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					strLog[0] = m_terminal.m_jtxtaLog.getText();
				}
			});
			if (strLog[0].endsWith(strEnd))
			{
				break;
			}
			Thread.sleep(20);
		}
		return strLog[0];
	}

	/**
	 * The instrument: "bin" is answered with three binary bytes, a command starting with "e" with
	 * status 0A, any other with its upper case text and status 00.
	 */
	private void answerCommands()
	{
		try
		{
			Socket socket = m_server.accept();
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			StringBuffer strbufCommand = new StringBuffer();
			for (int iByte = in.read(); iByte >= 0; iByte = in.read())
			{
				if (iByte != '\r')
				{
					strbufCommand.append((char)iByte);
					continue;
				}
				String strCommand = strbufCommand.toString();
				strbufCommand.setLength(0);
				m_times.add(Long.valueOf(System.nanoTime() / 1000000));
				m_commands.add(strCommand);
				Thread.sleep(REPLY_DELAY_MS);
				if (strCommand.equals("bin"))
				{
					out.write(new byte[] {1, 'A', (byte)0xFF});
					out.write("<00>\r\n".getBytes());
				}
				else
				{
					out.write((strCommand.toUpperCase() + (strCommand.startsWith("e") ? "<0A>" : "<00>") + "\r\n").getBytes());
				}
			}
		}
		catch (Exception e)
		{
			// The link closes at the end of each test.
		}
	}
}
