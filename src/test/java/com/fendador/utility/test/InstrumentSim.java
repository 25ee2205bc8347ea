/*
 * Starts the Python instrument simulator as a child process and tells tests where to reach it: a
 * pseudo-terminal path with the folder constructor, or a TCP port number with the model-only one.
 * type feeds lines to the simulator's standard input. connect records the Instrument it joins so
 * that stop can disconnect it before killing the process. freeze suspends the process with
 * SIGSTOP. Callers must call stop, for example in an @After method, or the process outlives the
 * test.
 */
package com.fendador.utility.test;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.Instrument;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The instrument stand-in stubs/instrument_sim.py, run for a test on a pseudo-terminal that the
 * program opens as a serial port.
 */
public class InstrumentSim
{
	/** The port to connect to. */
	public final String m_strPort;
	/**
	 * The process handle is used by type, by freeze for its pid, and by stop.
	 */
	private final Process m_process;
	/** The instrument that connect joined to this sim, which stop disconnects. */
	private Instrument m_inst;

	/**
	 * Starts a simulated instrument of the model (see instrument_sim.py) with its port in the
	 * folder, and waits until the port is there.
	 */
	public InstrumentSim(String strModel, File folder) throws Exception
	{
		m_strPort = new File(folder, "tty" + strModel).getPath();
		m_process = start(strModel, "--pty", m_strPort);
		// Polls every 100 ms for at most 10 s until the pseudo-terminal path exists; the
		// constructor returns either way.
		for (int i = 0; i < 100 && !new File(m_strPort).exists(); i++)
		{
			Thread.sleep(100);
		}
	}

	/**
	 * Starts a simulated instrument of the model listening on a free TCP port of this machine
	 * (m_strPort holds its number), and waits until it takes connections.
	 */
	public InstrumentSim(String strModel) throws Exception
	{
		// Binding port 0 yields a free port number, and the socket is closed so the sim can bind
		// that port.
		ServerSocket free = new ServerSocket(0);
		m_strPort = Integer.toString(free.getLocalPort());
		free.close();
		m_process = start(strModel, "--tcp", m_strPort);
		// Tries to connect every 100 ms, at most 100 times. The probe connection is closed at
		// once, so the sim sees one brief connection before the test's own.
		for (int i = 0; i < 100; i++)
		{
			try
			{
				new Socket("127.0.0.1", Integer.parseInt(m_strPort)).close();
				break;
			}
			catch (IOException e)
			{
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Runs the sim with its log on this process's output. Its standard input is a pipe of its own,
	 * for type: the test runner talks to this process through this process's standard input.
	 */
	private static Process start(String strModel, String strLink, String strPort) throws IOException
	{
		// The script path is relative to the working directory, so tests must run from the project
		// root. Standard input is not redirected and stays a pipe for type to write to.
		return new ProcessBuilder("python3", "stubs/instrument_sim.py", strModel, strLink, strPort)
			.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/**
	 * Types a line on the instrument's standard input, as a reading taken on the instrument.
	 */
	public void type(String strLine) throws IOException
	{
		m_process.getOutputStream().write((strLine + "\n").getBytes());
		// Flushes so the line reaches the sim at once instead of waiting in the buffer.
		m_process.getOutputStream().flush();
	}

	/**
	 * Connects the instrument to this sim's port at 9600 baud under RCI.
	 *
	 * @return true when the instrument answered as the model it stands for.
	 */
	public boolean connect(Instrument inst) throws Exception
	{
		m_inst = inst;
		return inst.connectCOMInstrument(m_strPort, 9600, Protocol.RCI);
	}

	/**
	 * Suspends the instrument: its port stays open but nothing answers.
	 */
	public void freeze() throws Exception
	{
		// waitFor makes freeze return only after the stop signal has been delivered.
		new ProcessBuilder("kill", "-STOP", Long.toString(m_process.pid())).start().waitFor();
	}

	/**
	 * Disconnects the instrument that connect joined to this sim, if it is connected, then kills
	 * the sim, a suspended one too.
	 */
	public void stop() throws Exception
	{
		if (m_inst != null && m_inst.isConnected())
		{
			m_inst.disconnect();
			m_inst.destroyConnection();
		}
		m_process.destroyForcibly();
		// Waiting for the process to end lets a later test start its sim on a clean slate.
		m_process.waitFor();
	}
}
