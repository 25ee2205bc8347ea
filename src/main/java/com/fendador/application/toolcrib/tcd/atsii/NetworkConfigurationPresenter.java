/*
 * Connects the network settings form to the instrument model. The constructor wires apply, revert
 * and static/dynamic listeners, then fills the form through a background worker. Each model call
 * runs in an ITCDWorker started by startWorker. Before the worker starts, the view is disabled and
 * the wait cursor is set; the finished step restores both. The static address fields follow one
 * rule, held by enableUI: they are enabled only when the view is enabled and DHCP is off.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.instrument.atsii.INetworkConfigurationModel;
import com.fendador.xdsiii.instrument.atsii.NetworkConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class NetworkConfigurationPresenter
{
	//Members
	TCDIntellitraxResourceBundle m_strings;
	INetworkConfigurationView m_view;
	INetworkConfigurationModel m_inst;
	DialogShower m_shower;
	boolean m_isListening;
	
	//Construction
	public NetworkConfigurationPresenter(INetworkConfigurationView view, INetworkConfigurationModel inst, DialogShower shower)
	{
		m_strings = new TCDIntellitraxResourceBundle();
		m_view = view;
		m_inst = inst;
		m_shower = shower;

		m_view.addApplyListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onApplyNetworkClicked();
			}
		});

		// Revert first reports whether the model still returns a configuration. loadViewFromModel
		// then starts a second fetch that refills the form.
		m_view.addRevertListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				revertNetworkConfiguration();
				loadViewFromModel();
			}
		});
			
		// The static and dynamic choices only toggle the address fields; nothing reaches the model
		// until Apply.
		m_view.addStaticListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableStaticFields(true);
			}
		});
		
		m_view.addDynamicListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableStaticFields(false);
			}
		});

		m_isListening = true;
		loadViewFromModel();
	}

	public void enableStaticFields(boolean state)
	{
		m_view.enableStaticFields(state);
	}
	
	/**
	 * A caught exception in construct leaves the result null. loadViewFromModel treats null as no
	 * data, and the apply and revert handlers treat it as failure.
	 */
	public void startWorker(final ITCDWorker worker)
	{
		new SwingWorker()
		{
			public Object construct()
			{
				Object result=null;
				try
				{
					result = worker.construct();
				}
				catch(Exception ex)
				{
					logger.log(Level.SEVERE, "NetworkConfigurationPresenter:startWorker:construct caught[" + ex.getMessage() + "]");
				}
				return result;
			}
			public void finished()
			{
				try
				{
					worker.finished(get());
				}
				catch(Exception ex)
				{
					logger.log(Level.SEVERE, "NetworkConfigurationPresenter:startWorker:finished caught[" + ex.getMessage() + "]");
				}
			}
		}.start();
	}

	public void loadViewFromModel()
	{
		// Skipped while m_isListening is false. The flag is cleared only for the span of this call
		// and is set again right after the worker is started, not when it finishes.
		if(m_isListening)
		{
			m_isListening = false;
			enableUI(false);
			m_view.turnOnWaitCursor();

			startWorker(new ITCDWorker()
			{
				public Object construct()
				{
					return m_inst.getNetworkConfig();
				}
				public void finished(Object got)
				{
					NetworkConfiguration netConfig = (NetworkConfiguration)got;
					
					// A null configuration leaves the fields unchanged but still re-enables the
					// view.
					if(netConfig != null)
					{
						boolean usingDhcp = netConfig.isDhcp();
						m_view.setIsDhcp(usingDhcp);
						// The static fields are the inverse of DHCP; for example, DHCP on disables
						// them.
						enableStaticFields(!usingDhcp);
				
						m_view.setIP(netConfig.getIP());
						m_view.setSubnet(netConfig.getSubnet());
						m_view.setGateway(netConfig.getGateway());
						m_view.setNameServer(netConfig.getNameServer());
						m_view.setNetBIOSName(netConfig.getNetBIOSName());
					}

					enableUI(true);
					m_view.turnOffWaitCursor();
				}
			});			
			
			m_isListening = true;
		}	
	}
	
	void onApplyNetworkClicked()
	{
		enableUI(false);
		m_view.turnOnWaitCursor();

		startWorker(new ITCDWorker()
		{
			public Object construct()
			{
				NetworkConfiguration netConfig = new NetworkConfiguration();

				// The form values are read inside construct, so the configuration sent is whatever
				// the fields hold when the worker runs.
				netConfig.setIsDhcp(m_view.isDhcp());
				netConfig.setIP(m_view.getIP());
				netConfig.setSubnet(m_view.getSubnet());
				netConfig.setGateway(m_view.getGateway());
				netConfig.setNameServer(m_view.getNameServer());
				netConfig.setNetBIOSName(m_view.getNetBIOSName());

				return new Boolean(m_inst.setNetworkConfig(netConfig));
			}
			public void finished(Object got)
			{
				// A null result from a caught exception counts as failure and shows the error
				// dialog.
				boolean success = got != null && ((Boolean)got).booleanValue();
				if(success)
				{
					m_shower.showDialog(null, m_strings.getString("netconfig.presenter.settings.updated.success.message"), 
											  m_strings.getString("netconfig.presenter.settings.updated.success.title"), 
											  JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					m_shower.showDialog(null, m_strings.getString("netconfig.presenter.settings.updated.fail.message"), 
											  m_strings.getString("netconfig.presenter.settings.updated.fail.title"), 
											  JOptionPane.ERROR_MESSAGE);
				}
				
				// enableUI(true) already applies the DHCP rule, so the extra enableStaticFields
				// call sets the same state.
				enableUI(true);
				boolean isDhcp = m_view.isDhcp();
				enableStaticFields(!isDhcp);
				m_view.turnOffWaitCursor();
			}
		});
	}

	void revertNetworkConfiguration()
	{
		enableUI(false);
		m_view.turnOnWaitCursor();

		startWorker(new ITCDWorker()
		{
			public Object construct()
			{
				// Success means only that getNetworkConfig returned non-null; the fetched value
				// itself is dropped.
				return new Boolean(m_inst.getNetworkConfig() != null);
			}
			public void finished(Object got)
			{
				boolean success = got != null && ((Boolean)got).booleanValue();
				if(success)
				{
					m_shower.showDialog(null, m_strings.getString("netconfig.presenter.settings.reverted.success.message"), 
											  m_strings.getString("netconfig.presenter.settings.reverted.success.title"), 
											  JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					m_shower.showDialog(null, m_strings.getString("netconfig.presenter.settings.reverted.fail.message"), 
											  m_strings.getString("netconfig.presenter.settings.reverted.fail.title"), 
											  JOptionPane.ERROR_MESSAGE);
				}
				
				enableUI(true);

				m_view.turnOffWaitCursor();
			}
		});
	}
	
	static Logger logger  = Logger.getLogger(NetworkConfigurationPresenter.class.getName());

	/**
	 * Example: enableUI(true) with DHCP selected gives enableStaticFields(false), and
	 * enableUI(false) always disables the static fields.
	 */
	public void enableUI(boolean isEnabled) 
	{
		m_view.enableUI(isEnabled);
		boolean isDhcp = m_view.isDhcp();
		enableStaticFields(isEnabled && !isDhcp);
	}

}
