package com.fendador.utility.test;

import java.io.File;

/**
 * The instrument stand-in stubs/instrument_sim.py, run for a test on a pseudo-terminal that the
 * program opens as a serial port.
 */
public class InstrumentSim
{
	/** The port to connect to. */
	public final String m_strPort;
	private final Process m_process;

	/**
	 * Starts a simulated instrument of the model (see instrument_sim.py) with its port in the
	 * folder, and waits until the port is there.
	 */
	public InstrumentSim(String strModel, File folder) throws Exception
	{
		m_strPort = new File(folder, "tty" + strModel).getPath();
		m_process = new ProcessBuilder("python3", "stubs/instrument_sim.py", strModel, "--pty", m_strPort).inheritIO().start();
		for (int i = 0; i < 100 && !new File(m_strPort).exists(); i++)
		{
			Thread.sleep(100);
		}
	}

	/**
	 * Suspends the instrument: its port stays open but nothing answers.
	 */
	public void freeze() throws Exception
	{
		new ProcessBuilder("kill", "-STOP", Long.toString(m_process.pid())).start().waitFor();
	}

	/**
	 * Kills the instrument, a suspended one too.
	 */
	public void stop() throws Exception
	{
		m_process.destroyForcibly();
		m_process.waitFor();
	}
}
