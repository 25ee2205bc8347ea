/*
 * Tests Instrument's rules with no real link. setUp builds a dynamic proxy for
 * IInstrumentConnection that records each call in m_calls, fills sendAndReceive's output arrays
 * from m_bytReply and m_iStatus, and returns a boolean for each method from m_results. An
 * anonymous InstrumentPlateScope subclass counts init calls instead of running them, and uses the
 * NONE terminator for RCI and STATUS_CODE otherwise. Each test sets the fields before a call to
 * steer what the fake returns.
 */
package com.fendador.xdsiii.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.platescope.InstrumentPlateScope;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Instrument's own rules, run through InstrumentPlateScope over a fake connection.
 */
public class TestInstrument
{
	/** Each call's method name (and terminator) in order; results per method name, true by default. */
	private final List<String> m_calls = new ArrayList<String>();
	/**
	 * A method name that is not in the map makes a boolean method return true.
	 */
	private final Map<String, Boolean> m_results = new HashMap<String, Boolean>();
	private byte[] m_bytReply = new byte[0];
	private int m_iStatus = 0;
	private int m_iInitCount = 0;
	private InstrumentPlateScope m_inst;

	@Before
	public void setUp()
	{
		IInstrumentConnection connection = (IInstrumentConnection) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { IInstrumentConnection.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					String strName = method.getName();
					// setMsgTerminator is recorded with its argument, so tests can check which
					// terminator was set.
					m_calls.add(strName.equals("setMsgTerminator") ? "terminator " + args[0] : strName);
					if (strName.equals("sendAndReceive"))
					{
						// Relies on sendAndReceive's parameter order: index 3 is the reply buffer,
						// 5 the reply length and 6 the status. A reply longer than the buffer
						// makes arraycopy throw.
						System.arraycopy(m_bytReply, 0, (byte[]) args[3], 0, m_bytReply.length);
						((int[]) args[5])[0] = m_bytReply.length;
						((int[]) args[6])[0] = m_iStatus;
					}
					// Every method whose name ends in Ex gets 1 written into its last argument,
					// which must be an int array.
					if (strName.endsWith("Ex"))
					{
						((int[]) args[args.length - 1])[0] = 1;
					}
					if (method.getReturnType() == boolean.class)
					{
						return m_results.containsKey(strName) ? m_results.get(strName) : Boolean.TRUE;
					}
					// Methods that return neither boolean nor MessageTerminator get null.
					return method.getReturnType() == MessageTerminator.class ? MessageTerminator.STATUS_CODE : null;
				}
			});
		m_inst = new InstrumentPlateScope(connection)
		{
			public void init()
			{
				m_iInitCount++;
			}

			protected MessageTerminator getMessageTerminator(Protocol protocol)
			{
				return (protocol == Protocol.RCI) ? MessageTerminator.NONE : MessageTerminator.STATUS_CODE;
			}
		};
	}

	@Test
	public void sendAndReceiveChecksStatusBeforeTimeout() throws Exception
	{
		m_bytReply = "VC100 1.0\r\n".getBytes();
		// The CR LF at the end of "VC100 1.0\r\n" is stripped from the response.
		assertEquals("VC100 1.0", m_inst.sendAndReceive("sv", 500).m_strResponse);

		// With both the timeout flag and code 0x05 set, a status-code exception is expected rather
		// than a timeout, so the status is checked first.
		m_iStatus = IInstrumentConnection.TIMEOUT_FLAG | 0x05;
		try
		{
			m_inst.sendAndReceive("sv", 500);
			fail("status code error expected");
		}
		catch (InstrumentStatusCodeException e)
		{
			// Masks the code to its low 16 bits, so the check holds whether or not the flag bits
			// come along.
			assertEquals(0x05, e.getStatusCode() & 0xFFFF);
		}

		m_iStatus = IInstrumentConnection.TIMEOUT_FLAG;
		try
		{
			m_inst.sendAndReceive("sv", 500);
			fail("timeout expected");
		}
		catch (InstrumentTimeoutException e)
		{
		}

		// A false result from the connection's sendAndReceive must raise
		// InstrumentSendAndReceiveException, not either of the exceptions above.
		m_results.put("sendAndReceive", Boolean.FALSE);
		try
		{
			m_inst.sendAndReceive("sv", 500);
			fail("send failure expected");
		}
		catch (InstrumentSendAndReceiveException e)
		{
		}
	}

	@Test
	public void disconnectClearsConnectedStateOnlyOnSuccess()
	{
		// The fake's disconnect result decides the state: false leaves the instrument connected,
		// and true clears it.
		assertTrue(m_inst.connect(false));
		m_results.put("disconnect", Boolean.FALSE);
		assertFalse(m_inst.disconnect());
		assertTrue(m_inst.isConnected());

		m_results.put("disconnect", Boolean.TRUE);
		assertTrue(m_inst.disconnect());
		assertFalse(m_inst.isConnected());
	}

	@Test
	public void failedSerialReopenReturnsFalseAndRestoresSettings() throws Exception
	{
		assertTrue(m_inst.connectCOMInstrument("/dev/ttyS0", 9600, Protocol.RCI));
		// Records the timeout at 9600 baud so it can be compared after the failed reopen at 1200.
		int iTimeoutAt9600 = m_inst.calcTimeout(100);
		// Cleared so that the final check shows no init ran during the failed reopens.
		m_iInitCount = 0;
		m_results.put("reconnectSerial", Boolean.FALSE);

		assertFalse(m_inst.reconnectSerialConnectionInBoot(1200, Protocol.ICP, true));
		// The boot flag is now set, so the next call takes the boot path of reconnectSerialConnection.
		assertFalse(m_inst.reconnectSerialConnection(1200, Protocol.ICP, true, true));

		assertEquals(0, m_iInitCount);
		assertEquals(9600, m_inst.getCurrentBaudRate());
		assertEquals(Protocol.RCI, m_inst.getCurrentProtocol());
		assertEquals(iTimeoutAt9600, m_inst.calcTimeout(100));
	}

	@Test
	public void tcpReconnectSetsTerminatorOfNewProtocolAfterReopening() throws Exception
	{
		assertTrue(m_inst.connectTCPInstrument("localhost", 4900, Protocol.RCI, "", new int[1]));
		m_calls.clear();

		assertTrue(m_inst.reconnectConnection(Protocol.ICP));

		// Exactly two calls in this order: reopen the link, then set the terminator that the
		// subclass gives for ICP.
		assertEquals(2, m_calls.size());
		assertEquals("reconnectEthernet", m_calls.get(0));
		assertEquals("terminator " + MessageTerminator.STATUS_CODE, m_calls.get(1));
	}
}
