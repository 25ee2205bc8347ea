/*
 * Tests InstrumentConnection with the test thread answering as the instrument. connectTCP opens a
 * loopback server, lets InstrumentPlateScope connect to it, and keeps the accepted socket's
 * streams in m_in and m_out; the serial test points the same fields at a Python relay. answer
 * reads one command up to CR on its own thread and writes a fixed reply, so the test thread can
 * block in sendAndReceive meanwhile. close disconnects the instrument, then closes whichever peer
 * the test opened.
 */
package com.fendador.xdsiii;

import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.platescope.InstrumentPlateScope;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * InstrumentConnection's RCI link, through InstrumentPlateScope as the program uses it, with the
 * test playing the instrument: over a loopback TCP link, and over a pseudo-terminal for the serial
 * path (a python3 helper makes it and relays its master side to the helper's stdin and stdout).
 */
public class TestInstrumentConnection
{
	/**
	 * The script opens a pseudo-terminal in raw mode, so bytes pass without line editing or echo,
	 * and prints the path to connect to. It then copies the master side to its stdout and its
	 * stdin to the master side until stdin closes.
	 */
	private static final String PTY_HELPER = "import os,pty,select,tty\n"
		+ "m,s=pty.openpty(); tty.setraw(s); print(os.ttyname(s),flush=True)\n"
		+ "while True:\n"
		+ "  r=select.select([m,0],[],[])[0]\n"
		+ "  if m in r: os.write(1,os.read(m,4096))\n"
		+ "  if 0 in r:\n"
		+ "    d=os.read(0,4096)\n"
		+ "    if not d: break\n"
		+ "    os.write(m,d)\n";

	/**
	 * JUnit creates a new test object for each test method, so every test gets a fresh instrument
	 * and connection.
	 */
	private InstrumentPlateScope m_inst = new InstrumentPlateScope(new InstrumentConnection());
	private ServerSocket m_server;
	private Socket m_peer;
	private Process m_pty;
	private InputStream m_in;
	private OutputStream m_out;

	private void connectTCP() throws Exception
	{
		m_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		assertTrue(m_inst.connectTCPInstrument(InetAddress.getLoopbackAddress().getHostAddress(),
			m_server.getLocalPort(), Protocol.RCI));
		// connectTCPInstrument has already returned, so the connection is queued and accept
		// returns at once.
		m_peer = m_server.accept();
		m_in = m_peer.getInputStream();
		m_out = m_peer.getOutputStream();
	}

	@After
	public void close() throws Exception
	{
		m_inst.disconnect();
		m_inst.destroyConnection();
		// m_peer is set only by connectTCP; the serial test leaves it null and sets m_pty instead.
		if (m_peer != null)
		{
			m_peer.close();
			m_server.close();
		}
		if (m_pty != null)
		{
			// Ending the relay closes the pseudo-terminal it opened.
			m_pty.destroy();
		}
	}

	/**
	 * Reads the next command the instrument receives, up to and including its CR, and answers it.
	 */
	private FutureTask<String> answer(final String strReply)
	{
		FutureTask<String> task = new FutureTask<String>(new Callable<String>()
		{
			public String call() throws Exception
			{
				ByteArrayOutputStream command = new ByteArrayOutputStream();
				int b;
				do
				{
					// Reads one byte at a time so that the read stops exactly at the CR and leaves
					// later bytes unread.
					b = m_in.read();
					command.write(b);
				}
				while (b != '\r');
				// ISO-8859-1 turns each character into one byte, so the reply bytes match the
				// string exactly.
				m_out.write(strReply.getBytes(StandardCharsets.ISO_8859_1));
				m_out.flush();
				return command.toString("ISO-8859-1");
			}
		});
		// The caller's get blocks until the command has been read and the reply written, and then
		// returns the command text.
		new Thread(task).start();
		return task;
	}

	@Test(timeout = 10000)
	public void commandGoesOutWithCRAndReplyComesBackWithoutTrailer() throws Exception
	{
		connectTCP();
		// The sim's reply "PS 1.0<00>\r\n" must come back as "PS 1.0": the status 00 and the CR LF
		// are stripped, and both checks pass.
		FutureTask<String> command = answer("PS 1.0<00>\r\n");
		InstrumentResponse response = m_inst.sendAndReceive("SV", 2000);
		assertEquals("SV\r", command.get());
		assertEquals("PS 1.0", response.m_strResponse);
		assertTrue(response.isStatusCodeOk() && response.isTimeoutOk());
	}

	@Test(timeout = 10000)
	public void nonZeroStatusRaisesStatusCodeException() throws Exception
	{
		connectTCP();
		// The status in angle brackets is reported as 0x1A by the exception.
		answer("<1A>\r\n");
		try
		{
			m_inst.sendAndReceive("XX", 2000);
			fail();
		}
		catch (InstrumentStatusCodeException e)
		{
			assertEquals(0x1A, e.getStatusCode());
		}
	}

	@Test(timeout = 10000, expected = InstrumentTimeoutException.class)
	public void replyThatNeverCompletesRaisesTimeoutException() throws Exception
	{
		connectTCP();
		answer("PS 1.0");
		// The reply never gets its status and line end, so the 300 ms limit expires.
		m_inst.sendAndReceive("SV", 300);
	}

	@Test(timeout = 10000)
	public void noneReturnsWhatArrivedOnceTheLineIsIdle() throws Exception
	{
		connectTCP();
		answer("BOOT\r\n");
		long lStart = System.currentTimeMillis();
		InstrumentResponse response = m_inst.sendAndReceiveNone("1jm", 5000);
		// sendAndReceiveNone must return once the line goes quiet, well before its 5000 ms limit;
		// 4000 ms is the bound that checks this.
		assertTrue(System.currentTimeMillis() - lStart < 4000);
		assertEquals("BOOT", response.m_strResponse);
	}

	@Test(timeout = 10000)
	public void unsolicitedReplyReachesMessageReceivedListener() throws Exception
	{
		connectTCP();
		final BlockingQueue<MessageReceivedEvent> events = new LinkedBlockingQueue<MessageReceivedEvent>();
		m_inst.addMessageReceivedListener(new IMessageReceivedListener()
		{
			public boolean onMessageReceived(MessageReceivedEvent event)
			{
				return events.add(event);
			}
		}, true);
		// No command was sent, so this message reaches the listener rather than a reply. The
		// payload drops the trailer, and 01 becomes the subclass.
		m_out.write("R 12.5<01>\r\n".getBytes(StandardCharsets.US_ASCII));
		MessageReceivedEvent event = events.poll(5, TimeUnit.SECONDS);
		assertArrayEquals("R 12.5".getBytes(StandardCharsets.US_ASCII), event.getData());
		assertEquals(1, event.getSubClass());
	}

	@Test(timeout = 10000)
	public void closedPeerRaisesErrorEvent() throws Exception
	{
		connectTCP();
		final BlockingQueue<ErrorEvent> events = new LinkedBlockingQueue<ErrorEvent>();
		m_inst.addErrorListener(new IErrorListener()
		{
			public boolean onError(ErrorEvent event)
			{
				return events.add(event);
			}
		}, true);
		// Closing the test's end of the link gives the connection end of stream, which must raise
		// error 7 with subclass 43.
		m_peer.close();
		ErrorEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(7, event.getId());
		assertEquals(43, event.getSubClass());
	}

	@Test(timeout = 20000)
	public void serialPortCarriesCommandsAndReplies() throws Exception
	{
		m_pty = new ProcessBuilder("python3", "-c", PTY_HELPER).start();
		m_in = m_pty.getInputStream();
		m_out = m_pty.getOutputStream();
		// The relay's first line of output is the path that connectCOMInstrument opens.
		String strPath = new BufferedReader(new InputStreamReader(m_in)).readLine();
		// Connecting clears the instrument's errors first.
		FutureTask<String> clearErrors = answer("<00>\r\n");
		assertTrue(m_inst.connectCOMInstrument(strPath, 9600, Protocol.RCI));
		assertEquals("CE\r", clearErrors.get());
		// Started only after the first answer has finished, because two readers on m_in would
		// split the bytes between them.
		answer("PS 1.0<00>\r\n");
		assertEquals("PS 1.0", m_inst.sendAndReceive("SV", 2000).m_strResponse);
	}
}
