/*
 * Drives MainPanel end to end. The first test opens a loopback server and connects an
 * InstrumentConnection to it. It wraps that connection in an ITCListener that forwards every call
 * and counts down a latch on framework event 10002, then builds the panel on the event thread.
 * Bytes written on the accepted socket reach the panel as a received message, and the test
 * compares what arrives in the focused text component. The second test skips the link and calls
 * MessagePusher directly. setUp and tearDown swap user.home for a temporary folder and dispose the
 * frame.
 */
package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.ITCDecrypter;
import com.fendador.application.toolcrib.ITCListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.Protocol;

import java.awt.EventQueue;
import java.awt.Robot;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * X-Key types a reading that the instrument sends into the program that has the focus, here a
 * text area of the test's own window, in which Tab inserts a tab and moves no focus. The reading
 * arrives over a TCP link from the test's server on this machine. Runs under xvfb-run.
 */
public class TestMainPanelTyping
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private String m_strHome;
	private JFrame m_frame;

	@Before
	public void setUp()
	{
		// The pane saves its settings in the user's home.
		m_strHome = System.getProperty("user.home");
		// The old value is kept in m_strHome so tearDown can restore it; otherwise later tests in
		// the same JVM would point at a folder that has already been deleted.
		System.setProperty("user.home", m_folder.getRoot().getPath());
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.home", m_strHome);
		// m_frame stays null when a test fails before building its window.
		if (m_frame != null)
		{
			m_frame.dispose();
		}
	}

	@Test
	public void testReadingIsTypedWithSeparatorsReplacedAndFiltered() throws Exception
	{
		// Port 0 lets the system choose a free port, and binding to the loopback address keeps the
		// server local.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final InstrumentConnection conn = new InstrumentConnection();
		// The one-element array is an output parameter that the call fills; the test never reads
		// it.
		assertTrue(conn.createEthernetConnectionEx(InetAddress.getLoopbackAddress().getHostAddress(),
			server.getLocalPort(), Protocol.RCI, null, new int[1]));
		assertTrue(conn.connect());
		// connect has already returned, so the connection is waiting in the backlog and accept
		// gives the instrument's end of the link without blocking.
		Socket instrument = server.accept();

		final CountDownLatch typed = new CountDownLatch(1);
		final ITCListener tcListener = new ITCListener()
		{
			public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData, String strDesc,
				String moduleName, int iModuleLineNumber)
			{
				// The latch counts down only for id 10002, which the test awaits before it checks
				// the text. The event is always forwarded afterwards, so the panel sees the same
				// event flow as without the wrapper.
				if (iId == 10002)
				{
					typed.countDown();
				}
				return conn.broadcastFrameworkEvent(iId, iSubclass, byData, strDesc, moduleName, iModuleLineNumber);
			}

			public boolean addMessageReceivedListener(IMessageReceivedListener l)
			{
				return conn.addMessageReceivedListener(l, false);
			}

			public boolean addFrameworkListener(IFrameworkListener l)
			{
				return conn.addFrameworkListener(l, false);
			}

			public boolean addUserListener(IUserListener l)
			{
				return conn.addUserListener(l, false);
			}

			public boolean removeMessageReceivedListener(IMessageReceivedListener l)
			{
				return conn.removeMessageReceivedListener(l);
			}

			public boolean removeFrameworkListener(IFrameworkListener l)
			{
				return conn.removeFrameworkListener(l);
			}

			public boolean removeUserListener(IUserListener l)
			{
				return conn.removeUserListener(l);
			}
		};
		// The plug-in decrypts as TCD.decryptMessage does.
		final ITCDecrypter tcDecrypter = new ITCDecrypter()
		{
			// Turns the payload into a String with the platform charset and applies no other step.
			// For this test the payload is "L 24.5,(-1.25),b 3.0".
			public String decryptMessage(MessageReceivedEvent e)
			{
				return new String(e.getData());
			}
		};
		// A one-element array, because the anonymous Runnable cannot assign a local variable; it
		// carries the panel out of the event thread.
		final MainPanel[] panel = new MainPanel[1];
		final JTextArea area = new JTextArea(2, 30);
		// invokeAndWait builds the Swing components on the event dispatch thread and blocks until
		// that is done, so panel[0] and m_frame are set when it returns.
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				panel[0] = new MainPanel(null, null, null, tcListener, tcDecrypter);
				panel[0].replaceDelimiterCheckBox.setSelected(true);
				panel[0].m_cboDelimiter.setSelectedItem(new Keycode(44, ',', "Comma"));
				panel[0].m_cboDelimiterReplacer.setSelectedItem(Keycode.TAB);
				panel[0].numericOnlyCheckBox.setSelected(true);
				panel[0].filterAlphaWordsCheckBox.setSelected(true);
				// Key by key; testReadingIsPastedIntoTheFocusedField pastes through the clipboard.
				panel[0].m_cbEnableLegacyXkey.setSelected(true);
				m_frame = new JFrame("Spreadsheet");
				m_frame.getContentPane().add(area);
				m_frame.pack();
				m_frame.setVisible(true);
				area.requestFocus();
			}
		});
		// The panel is registered only after it exists, so it receives the reading written below.
		tcListener.addMessageReceivedListener(panel[0]);
		Robot robot = new Robot();
		// requestFocus is asynchronous, so this polls every 50 ms for at most 100 rounds (5 s)
		// before asserting that the area has focus.
		for (int i = 0; i < 100 && !area.isFocusOwner(); i++)
		{
			robot.delay(50);
		}
		assertTrue(area.isFocusOwner());

		instrument.getOutputStream().write("L 24.5,(-1.25),b 3.0<00>\r\n".getBytes());
		// Waits up to 20 s for the typing event. waitForIdle then drains the queued key events, so
		// getText sees every typed character.
		assertTrue(typed.await(20, TimeUnit.SECONDS));
		robot.waitForIdle();
		// MainPanel adds no line end and runs no macro here, and the payload stops before the <00>
		// trailer and its CR LF, so nothing is typed after the last value.
		assertEquals("24.5\t-1.25\t3.0", area.getText());
		conn.destroyConnection();
		server.close();
	}

	@Test
	public void testReadingIsPastedIntoTheFocusedField() throws Exception
	{
		final JTextField field = new JTextField(20);
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new JFrame("Spreadsheet");
				m_frame.getContentPane().add(field);
				m_frame.pack();
				m_frame.setVisible(true);
				field.requestFocus();
			}
		});
		Robot robot = new Robot();
		for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
		{
			robot.delay(50);
		}
		assertTrue(field.isFocusOwner());

		// There is no connection or panel here; with these arguments the text reaches the field
		// unchanged, as the assertion shows.
		new MessagePusher().push("L 24.5", null, null, null, false, false, 10, false);
		robot.waitForIdle();
		assertEquals("L 24.5", field.getText());
	}
}
