package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Calibration tab of an instrument's setup panel: white and black calibration with the
 * instrument's commands, and the load of new calibration references through the instrument's
 * CalRefLoader (which asks for the references, then writes them). Each job runs in a worker while
 * the setup panel is locked. A button stays disabled when the instrument does not offer its job.
 */
public class PnlCalibration extends JPanelEx
{
	/**
	 * @param inst The connected instrument; its jobs are offered if it is an IInstrumentCalibration.
	 * @param frmParent The parent frame of the file dialog.
	 */
	public PnlCalibration(InstrumentEx inst, JFrame frmParent)
	{
		m_inst = inst;
		m_frmParent = frmParent;
		jbInit();
	}

	public void initUI()
	{
		m_lblStatus.setText(" ");
		enableUI(true);
	}

	public void enableUI(boolean bEnable)
	{
		bEnable = bEnable && m_inst instanceof IInstrumentCalibration && !m_inst.isInBootBlock();
		m_btnWhiteCal.setEnabled(bEnable && getCalibration().getCmdWhitecal().length() > 0);
		m_btnBlackCal.setEnabled(bEnable && getCalibration().getCmdBlackcal().length() > 0);
		m_btnLoadCalRef.setEnabled(bEnable && getCalibration().isCalReferenceSupported());
	}

	/**
	 * Asks the loader for the references (it shows a file dialog), then writes them in a worker.
	 */
	private void loadCalRefs()
	{
		CalRefLoader loader = getCalibration().getCalRefLoader();
		if (loader.doGetCalRef(getCalibration(), m_frmParent))
		{
			start("Loading the calibration references", null, loader);
		}
	}

	/**
	 * Runs a calibration command, or the reference load when strCmd is null, in a worker.
	 *
	 * @param strJob The job's name in the status line.
	 */
	private void start(final String strJob, final String strCmd, final CalRefLoader loader)
	{
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				m_inst.broadcastBusyStartedEvent();
				turnOnWaitCursor();
				enableUI(false);
				if (strCmd == null)
				{
					return Boolean.valueOf(loader.doLoadNewCalRef(getCalibration(), m_frmParent));
				}
				try
				{
					m_inst.sendAndReceive(strCmd, CALIBRATION_TIMEOUT_MS);
					return Boolean.TRUE;
				}
				catch (InstrumentException e)
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError("An error occured attempting the calibration.", sc.getModuleName(), sc.getModuleLineNumber());
					return Boolean.FALSE;
				}
			}

			public void finished()
			{
				m_lblStatus.setText(strJob + (Boolean.TRUE.equals(get()) ? " succeeded." : " failed."));
				enableUI(true);
				turnOffWaitCursor();
				m_inst.broadcastBusyEndedEvent();
			}
		};
		worker.start();
	}

	private IInstrumentCalibration getCalibration()
	{
		return (IInstrumentCalibration) m_inst;
	}

	private void jbInit()
	{
		m_btnWhiteCal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				start("The white calibration", getCalibration().getCmdWhitecal(), null);
			}
		});
		m_btnBlackCal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				start("The black calibration", getCalibration().getCmdBlackcal(), null);
			}
		});
		m_btnLoadCalRef.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadCalRefs();
			}
		});

		setLayout(new GridBagLayout());
		add(m_btnWhiteCal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
		add(m_btnBlackCal, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		add(m_btnLoadCalRef, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		add(m_lblStatus, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
	}

	//a calibration measures the reference, which takes a while
	private static final int CALIBRATION_TIMEOUT_MS = 5000;

	private InstrumentEx m_inst = null;
	private JFrame m_frmParent = null;
	private JButton m_btnWhiteCal = new JButton("White Calibration");
	private JButton m_btnBlackCal = new JButton("Black Calibration");
	private JButton m_btnLoadCalRef = new JButton("Load Calibration References...");
	private JLabel m_lblStatus = new JLabel(" ");
}
