package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel for networking settings.
 */
public class PnlAddress extends JPanel
{
	/**
	 * Labels come from this bundle by key, so the keys below must exist in it.
	 */
	TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
    /**
     * Constructor.
     */
    public PnlAddress()
    {
        // Every getter and setter uses the five fields built in initUI, so it has to run before
        // any of them is called.
        initUI();
    }

    /**
     * Initialize the UI.
     */
    void initUI()
    {
        m_IP = new PnlItemInformation();
        m_IP.setTextFieldEditable(true);
        m_IP.setLabel (m_strings.getString("pnl.address.ip.address.label"));

        m_Subnet = new PnlItemInformation();
        m_Subnet.setTextFieldEditable(true);
        m_Subnet.setLabel(m_strings.getString("pnl.address.subnet.mask.label"));

        m_Gateway = new PnlItemInformation();
        m_Gateway.setTextFieldEditable(true);
        m_Gateway.setLabel(m_strings.getString("pnl.address.gateway.label"));

        m_NameServer = new PnlItemInformation();
        m_NameServer.setTextFieldEditable(true);
        m_NameServer.setLabel(m_strings.getString("pnl.address.name.server"));

        // The NetBIOS name is read-only and starts disabled. enableUI never changes it, so it
        // stays greyed whatever state the other fields are in.
        m_NetBIOSName = new PnlItemInformation();
        m_NetBIOSName.setTextFieldEditable(false);
        m_NetBIOSName.enableUI(false);
        m_NetBIOSName.setLabel(m_strings.getString("pnl.address.netbios.name"));

        // Rows stack top to bottom in the order they are added below, which is the on-screen
        // order.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(m_IP);
        add(m_Subnet);
        add(m_Gateway);
        add(m_NameServer);
        add(m_NetBIOSName);

        setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)), m_strings.getString("pnl.address.border.title")));
    }

    /**
     * Enable or disable the UI.
     *
     * @param isEnabled whether to enable the UI
     */
    public void enableUI(boolean isEnabled)
    {
        // The NetBIOS field is left out here, so it keeps the disabled state set in initUI.
        m_IP.enableUI(isEnabled);
        m_Subnet.enableUI(isEnabled);
        m_Gateway.enableUI(isEnabled);
        m_NameServer.enableUI(isEnabled);
    }

    /**
     * Get the IP setting.
     *
     * @return IP setting
     */
    public String getIP()
    {
        // Returns the raw field text; no address format is checked here.
        return(m_IP.getTextField());
    }

    /**
     * Get the subnet setting.
     *
     * @return subnet setting
     */
    public String getSubnet()
    {
        return(m_Subnet.getTextField());
    }

    /**
     * Get the gateway setting.
     *
     * @return gateway setting
     */
    public String getGateway()
    {
        return(m_Gateway.getTextField());
    }

    /**
     * Get the name server setting.
     *
     * @return name server setting
     */
    public String getNameServer()
    {
        return m_NameServer.getTextField();
    }

    /**
     * Get the NetBIOS name.
     *
     * @return NetBIOS name
     */
    public String getNetBIOSName()
    {
        return(m_NetBIOSName.getTextField());
    }

    /**
     * Set the IP setting.
     *
     * @param ip IP setting
     */
    public void setIP(String ip)
    {
        m_IP.setTextField(ip);
    }

    /**
     * Set the subnet setting.
     *
     * @param subnet subnet setting
     */
    public void setSubnet(String subnet)
    {
        m_Subnet.setTextField(subnet);
    }

    /**
     * Set the gateway setting.
     *
     * @param gateway gateway setting
     */
    public void setGateway(String gateway)
    {
        m_Gateway.setTextField(gateway);
    }

    /**
     * Set the name server setting.
     *
     * @param nameServer name server setting
     */
    public void setNameServer(String nameServer)
    {
        m_NameServer.setTextField(nameServer);
    }

    /**
     * Set the NetBIOS name.
     *
     * @param netBIOSName NetBIOS name
     */
    public void setNetBIOSName(String netBIOSName)
    {
        // The value is still shown although the field is neither editable nor enabled; it only
        // looks greyed.
        m_NetBIOSName.setTextField(netBIOSName);
    }

    /** IP setting panel. */
    PnlItemInformation m_IP;
    /** Subnet setting panel. */
    PnlItemInformation m_Subnet;
    /** Gateway setting panel. */
    PnlItemInformation m_Gateway;
    /** Name server panel. */
    PnlItemInformation m_NameServer;
    /** NetBIOS name panel. */
    PnlItemInformation m_NetBIOSName;
}
