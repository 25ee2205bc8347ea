/*
 * Checks that Motorola68032CalRefLoader sends the white references of an .XRC file as a fixed
 * command sequence and stops at the first command the instrument refuses. The instrument is an
 * InstrumentFivexx whose sendAndReceive is overridden, so no connection is made. The override
 * records each command with its timeout in m_sent and throws a status error for the command equal
 * to m_strRefused.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.atsii.XRCData;
import com.fendador.xdsiii.instrument.atsii.XRCReader;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calibration-reference load of the 5xx: the references of an .XRC file are sent in a fixed
 * sequence of commands, and the first step the instrument refuses ends it.
 */
public class TestMotorola68032CalRefLoader
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** The commands sent, each with its timeout; the command m_strRefused gets an error status. */
	private List m_sent = new ArrayList();
	/**
	 * While null, no command is refused, because equals(null) is false.
	 */
	private String m_strRefused = null;

	private InstrumentFivexx m_inst = new InstrumentFivexx()
	{
		public InstrumentResponse sendAndReceive(String strCmd, int iTimeout)
			throws InstrumentStatusCodeException
		{
			// The command is recorded before the possible throw, so the refused command also
			// appears in m_sent.
			m_sent.add(strCmd + "/" + iTimeout);
			if (strCmd.equals(m_strRefused))
			{
				throw new InstrumentStatusCodeException("", 1);
			}
			return new InstrumentResponse("", 0);
		}
	};

	@Test
	public void eachStepRunsInOrderAndARefusedStepEndsTheLoad() throws Exception
	{
		XRCData data = read();
		List expected = new ArrayList();
		expected.add("FP/300");
		expected.add("CS4711CS/300");
		for (int i = 0; i < 21; i++)
		{
			// For i = 0 this gives "0.8101390LR/500": the reference 0.8101 that read writes, then
			// 390. The 21 steps run from 390 to 590 in tens.
			expected.add("0.8" + (10 + i) + "1" + (390 + 10 * i) + "LR/500");
		}
		expected.add("CC/5000");
		expected.add("MP/2000");
		expected.add("UP/300");

		assertTrue(new Motorola68032CalRefLoader().doNewCalRefls(data, m_inst));
		assertEquals(expected, m_sent);

		// Refused at any step up to the flash write, the load stops there, and once at the factory
		// level it returns to the user level.
		for (int i = 0; i < expected.size() - 1; i++)
		{
			String strStep = (String) expected.get(i);
			// Dropping "/timeout" leaves the command text that sendAndReceive compares with.
			m_strRefused = strStep.substring(0, strStep.indexOf('/'));
			m_sent.clear();
			assertFalse(m_strRefused, new Motorola68032CalRefLoader().doNewCalRefls(data, m_inst));
			// The copy is needed because subList is a view, and adding UP/300 to it would change
			// expected.
			List sentUntilRefused = new ArrayList(expected.subList(0, i + 1));
			// A refused FP ends the load with nothing else sent. Any later refusal is followed by
			// one UP/300.
			if (i > 0)
			{
				sentUntilRefused.add("UP/300");
			}
			assertEquals(sentUntilRefused, m_sent);
		}
	}

	private XRCData read() throws Exception
	{
		File file = m_folder.newFile("white.XRC");
		FileWriter writer = new FileWriter(file);
		// The serial number CS4711 is what the expected CS4711CS command carries.
		writer.write("<SERIAL_NUMBER>CS4711</SERIAL_NUMBER>\n<WHITE_DATA>\n");
		for (int i = 0; i < 21; i++)
		{
			writer.write("0.8" + (10 + i) + "1\n");
		}
		writer.write("</WHITE_DATA>\n");
		writer.close();
		return new XRCReader().Read(file.getPath());
	}
}
