/*
 * Exercises the Vericolor configuration, calibration and self-test presenters, mostly against a
 * "vericolor" simulator reached through BasicInstrument at 19200 baud. Views are dynamic proxies
 * that store each call's first argument in m_shown under the method name and answer getters from
 * the same map, so a test reads what it was shown and clicks a button by invoking the listener it
 * recorded. The NOW scheduler runs the work synchronously, so results are already in m_shown when
 * a call returns; the last test uses the threaded scheduler and polls instead.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.vericolor.BasicInstrument;
import com.fendador.xdsiii.instrument.vericolor.InstrumentVericolor;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Vericolor presenters with InstrumentVericolor over BasicInstrument, connected to the
 * instrument stand-in stubs/instrument_sim.py on a pseudo-terminal, and the self test's polling.
 * The work runs on the calling thread; the views record what they are shown.
 */
public class TestVericolorPresenters
{
	/**
	 * Runs construct and then finished with its result, both on the calling thread, so the work is
	 * complete before the call returns.
	 */
	private static final IWorkScheduler NOW = worker -> worker.finished(worker.construct());

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private BasicInstrument m_inst;
	/** Each view method called, with its argument, and the answer to getWhiteCalSelected. */
	private Map<String, Object> m_shown = new HashMap<String, Object>();

	@After
	public void tearDown() throws Exception
	{
		if (m_inst != null)
		{
			m_inst.disconnect();
			m_inst.destroyConnection();
		}
		if (m_sim != null)
		{
			m_sim.stop();
		}
	}

	@Test
	public void configurationIsFilledFromTheRepliesAndTheButtonsReadAndClearTheErrors() throws Exception
	{
		InstrumentVericolor model = connect();
		new ConfigurationPresenter(model, view(IConfigurationView.class), null, NOW).load();

		assertEquals("VC001234", m_shown.get("setHubSerialNumber"));
		assertEquals("VS005678", m_shown.get("setHeadSerialNumber"));
		assertEquals("VC100 v1.23", m_shown.get("setHubSoftwareVersion"));
		assertEquals("VS200 v2.10", m_shown.get("setHeadSoftwareVersion"));
		// Compared as a boxed Integer, because the proxy stored the argument as an object.
		assertEquals(19200, m_shown.get("setBaudRate"));
		assertEquals(Protocol.RCI, m_shown.get("setProtocol"));
		assertEquals("Calibration failed\nLED temperature out of range\n", m_shown.get("setErrors"));
		assertEquals("Head ready", m_shown.get("setMeasureStatus"));
		// Device time is seconds since 1990.
		assertEquals(new Date(model.EPOCH_MILLIS + 1040000000000L), m_shown.get("setLastCalTime"));

		// Removed first so that the assertion proves the reload click set the value again.
		m_shown.remove("setLEDTemperatures");
		click("addReloadLEDTemperatureListener");
		assertEquals("31.5", ((String[]) m_shown.get("setLEDTemperatures"))[0]);
		assertEquals(BasicInstrument.NUM_LED_TEMPS, ((String[]) m_shown.get("setLEDTemperatures")).length);

		click("addClearErrorsListener");
		assertEquals("No errors\n", m_shown.get("setErrors"));
	}

	@Test
	public void calibrationPassesAndFailsAsTheInstrumentAnswersAndAPassStoresTheTime() throws Exception
	{
		InstrumentVericolor model = connect();
		// The proxy returns whatever is stored here; a null for a method with a primitive return
		// type would make the proxy throw, so the answer has to be set before the presenter asks.
		m_shown.put("getWhiteCalSelected", Boolean.TRUE);
		CalibrationPresenter presenter = new CalibrationPresenter(model, view(ICalibrationView.class), NOW);

		// The instrument refuses a verify until it was calibrated.
		presenter.onVerifyButton();
		assertEquals("Verify failed.", m_shown.get("setCalResults"));
		// Taken before calibrating so that the stored calibration time can be bounded from both
		// sides.
		long lBefore = System.currentTimeMillis();
		presenter.onCalibrateButton();
		assertEquals("White calibration passed.", m_shown.get("setCalResults"));
		presenter.onVerifyButton();
		assertEquals("Verify passed.", m_shown.get("setCalResults"));

		long lCalTime = model.getLastCalTime();
		// The calibration time must fall no more than 1 s before the start and no later than now.
		assertTrue(lCalTime + " " + lBefore, lCalTime > lBefore - 1000 && lCalTime <= System.currentTimeMillis());
	}

	@Test
	public void selfTestPollsUntilTheHeadIsReadyThenReportsTheMeasureFailure()
	{
		// A one-element array so the anonymous model can count its polls.
		final int[] iPolls = new int[1];
		ISelfTestModel model = new ISelfTestModel()
		{
			public void cmdResetInstrument()
			{
			}

			public int getMeasureStatus()
			{
				// The first two polls report warm-up and the third reports ready, so polling stops
				// after exactly three calls.
				return (++iPolls[0] < 3) ? HEAD_WARMUP_STATUS : HEAD_READY_STATUS;
			}

			public int cmdMeasure()
			{
				// A measurement result of 3, which the presenter reports as a failed self test.
				return 3;
			}
		};
		IDialogShower shower = new DialogShower()
		{
			public void showDialog(Component parent, String msg, String title, int level)
			{
				m_shown.put("dialog", msg + " | " + title);
			}
		};
		new SelfTestPresenter(shower, NOW, model, view(ISelfTestView.class));

		click("addPerformSelfTestListener");

		assertEquals(3, iPolls[0]);
		assertEquals("Instrument failed self test | Failed", m_shown.get("dialog"));
	}

	@Test
	public void aSelfTestWhoseModelFailsWithARuntimeErrorReportsTheFailure() throws Exception
	{
		ISelfTestModel model = new ISelfTestModel()
		{
			public void cmdResetInstrument()
			{
				// The failure comes from the first step of the self test, on the scheduler's
				// worker thread.
				throw new IllegalStateException("head not answering");
			}

			public int getMeasureStatus()
			{
				return HEAD_READY_STATUS;
			}

			public int cmdMeasure()
			{
				return 0;
			}
		};
		IDialogShower shower = new DialogShower()
		{
			public void showDialog(Component parent, String msg, String title, int level)
			{
				m_shown.put("dialog", msg + " | " + title);
			}
		};
		// The threaded scheduler runs the work off the calling thread and reports back through the
		// event queue, so the test has to wait for enableUI.
		new SelfTestPresenter(shower, new ThreadedWorkScheduler(view(IDisableableControl.class)), model, view(ISelfTestView.class));

		click("addPerformSelfTestListener");
		// The scheduler enables the UI again once finished has run on the event queue.
		for (int i = 0; i < 100 && !Boolean.TRUE.equals(m_shown.get("enableUI")); i++)
		{
			Thread.sleep(50);
		}
		assertEquals("Instrument failed self test | Failed", m_shown.get("dialog"));
	}

	private InstrumentVericolor connect() throws Exception
	{
		m_sim = new InstrumentSim("vericolor", m_folder.getRoot());
		m_inst = new BasicInstrument();
		assertTrue(m_inst.connectCOMInstrument(m_sim.m_strPort, 19200, Protocol.RCI));
		return new InstrumentVericolor(m_inst);
	}

	/** A view that records the one argument of each call, and answers from m_shown. */
	private <T> T view(Class<T> type)
	{
		// Calls with no arguments, such as getters, record nothing and only return the stored
		// value; add-listener calls store the listener for click.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) ->
		{
			if (args != null)
			{
				m_shown.put(method.getName(), args[0]);
			}
			return m_shown.get(method.getName());
		}));
	}

	/**
	 * Invokes the listener that the presenter registered through the named add method; it fails if
	 * that method was never called.
	 */
	private void click(String strAddListener)
	{
		((ActionListener) m_shown.get(strAddListener)).actionPerformed(null);
	}
}
