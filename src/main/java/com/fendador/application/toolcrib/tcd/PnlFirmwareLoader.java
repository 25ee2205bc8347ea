package com.fendador.application.toolcrib.tcd;

import com.fendador.awt.FilePopupUtility;
import com.fendador.swing.JPanelEx;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Firmware loader tab of an instrument's setup panel. The user picks the firmware file, may ask for
 * the file to be verified only, and Load hands the instrument's firmware loader to a
 * LoadFirmwareWorker. The loader's FlashProgress notifications drive the progress bar.
 */
public class PnlFirmwareLoader extends JPanelEx implements Observer
{
	/**
	 * Constructor.
	 * @param inst The connected instrument.
	 * @param pnlParent The setup panel, reinitialized after a load.
	 * @param frmParent The parent frame of the file dialog.
	 */
	public PnlFirmwareLoader(InstrumentEx inst, JPanelTCD pnlParent, JFrame frmParent)
	{
		m_inst = inst;
		m_pnlParent = pnlParent;
		m_frmParent = frmParent;
		jbInit();
	}

	/**
	 * Enables the controls. The progress bar keeps the outcome of the last load, since a load ends
	 * by reinitializing the setup panel.
	 */
	public void initUI()
	{
		enableUI(true);
	}

	/**
	 * Enables or disables the controls; Load only while a file is chosen.
	 * @param bEnable
	 */
	public void enableUI(boolean bEnable)
	{
		m_btnBrowse.setEnabled(bEnable);
		m_chkVerifyOnly.setEnabled(bEnable);
		m_btnLoad.setEnabled(bEnable && m_txtFirmwareFile.getText().length() > 0);
	}

	/**
	 * Copies a FlashProgress notification of the loader onto the progress bar.
	 */
	public void update(Observable o, Object arg)
	{
		final FlashProgress flashProgress = (FlashProgress) arg;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_progressBar.setString(flashProgress.getFlashProgressText());
				int iValue = flashProgress.getFlashProgressValue();
				// Values outside 0 to 1000 leave the bar where it was.
				if (iValue >= 0 && iValue <= 1000)
				{
					m_progressBar.setValue(iValue);
				}
			}
		});
	}

	/**
	 * Lets the user pick the firmware file; a cancelled dialog keeps the previous choice.
	 */
	private void browse()
	{
		String strPath = m_txtFirmwareFile.getText();
		if (strPath.length() == 0)
		{
			strPath = Utility.getAppPath();
		}
		String strFile = FilePopupUtility.GimmeOrSavemeTheFile(m_frmParent, m_inst.getFirmwareFileSpecMask(), strPath, true);
		if (strFile.length() > 0)
		{
			m_txtFirmwareFile.setText(strFile);
		}
		enableUI(true);
	}

	/**
	 * Starts the load of the chosen file in a worker thread.
	 */
	private void load()
	{
		FirmwareLoader loader = m_inst.getFirmwareLoader("", m_txtFirmwareFile.getText(), m_chkVerifyOnly.isSelected());
		loader.addObserver(this);
		m_progressBar.setValue(0);
		m_progressBar.setString("");
		new LoadFirmwareWorker(this, loader).start();
	}

	private void jbInit()
	{
		m_txtFirmwareFile.setEditable(false);
		m_progressBar.setMaximum(1000);
		m_progressBar.setStringPainted(true);
		m_btnLoad.setEnabled(false);
		m_btnBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browse();
			}
		});
		m_btnLoad.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				load();
			}
		});

		setLayout(new GridBagLayout());
		add(new JLabel("Firmware file:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		add(m_txtFirmwareFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 5), 0, 0));
		add(m_btnBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 5, 10), 0, 0));
		add(m_chkVerifyOnly, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		add(m_btnLoad, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
		add(m_progressBar, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 10));
	}

//======================================================================================
// Members used by LoadFirmwareWorker
//======================================================================================
	protected InstrumentEx m_inst = null;
	protected JPanelTCD m_pnlParent = null;

	private JFrame m_frmParent = null;
	private JTextField m_txtFirmwareFile = new JTextField(30);
	private JButton m_btnBrowse = new JButton("Browse...");
	private JCheckBox m_chkVerifyOnly = new JCheckBox("Verify firmware only");
	private JButton m_btnLoad = new JButton("Load");
	private JProgressBar m_progressBar = new JProgressBar();
}
