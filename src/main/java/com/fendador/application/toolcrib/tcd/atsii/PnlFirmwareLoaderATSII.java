/*
 * Builds the firmware tab: a title, a read-only file name field with a select button, a load
 * button that starts disabled, and a text progress bar. A controller wires listeners to the two
 * buttons, writes the chosen path with setFirmwareFileName and reads it back with
 * getFirmwareFileName. The controller also reports flashing through setProgress, shows messages
 * through showDialog and toggles the load button with enableLoad. enableUI reaches into the parent
 * frame so the menu bar and toolbar are switched together with this panel's buttons.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

/**
 * Panel for selecting/loading firmware for an ATSII instrument.
 */
public class PnlFirmwareLoaderATSII extends JPanelEx implements IDisableable, IFirmwareLoaderView
{
    TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
    /**
     * Constructor.
     *
     * @param parent  parent frame
     */
    public PnlFirmwareLoaderATSII(JFrame parent)
    {
        // The frame is kept so enableUI can reach its menu bar and content pane; it must have a
        // JMenuBar set, because enableUI calls getSubElements on it without a check.
        m_frmParent = parent;

        // Title
        JLabel lblTitle = new JLabel();
        lblTitle.setText(m_strings.getString("pnl.firmwareloader.title.label"));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);

        // Firmware file
        JLabel lblFirmwareFile = new JLabel();
        lblFirmwareFile.setText(m_strings.getString("pnl.firmwareloader.firmware.file.label"));

        // 25 columns sets the field's preferred width; disabling it stops typing, leaving
        // setFirmwareFileName as the only writer.
        m_txtFieldFirmware = new JTextField(25);
        m_txtFieldFirmware.setEnabled(false);
        m_txtFieldFirmware.setFont(new Font("Dialog", Font.PLAIN, 11));

        m_btnSelectFile = new JButton();
        m_btnSelectFile.setText(m_strings.getString("pnl.firmwareloader.select.file.button"));

        // Load firmware button
        m_btnLoadFirmware = new JButton();
        m_btnLoadFirmware.setText(m_strings.getString("pnl.firmwareloader.load.firmware.button"));
        // Load starts disabled, and only enableLoad or enableUI turns it on.
        m_btnLoadFirmware.setEnabled(false);

        // Flash status
        m_progressBar = new JProgressBar();
        m_progressBar.setStringPainted(true);
        // An empty string rather than null keeps the painted bar showing no text instead of a
        // percentage until setProgress supplies a caption.
        m_progressBar.setString("");

        setLayout(new GridBagLayout());

        JPanel pnlLoad = new JPanel();
        pnlLoad.setLayout(new GridBagLayout());
        pnlLoad.add(lblTitle, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 2, 10, 2), 0, 0));
        // In row 1 the label, field and select button carry weightx 1, 2 and 1, so spare width is
        // shared 1:2:1; with 100 spare pixels the field gets 50 and the label and button 25 each.
        pnlLoad.add(lblFirmwareFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlLoad.add(m_txtFieldFirmware, new GridBagConstraints(1, 1, 1, 1, 2.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlLoad.add(m_btnSelectFile, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        JPanel pnlButtons = new JPanel();
        // The button row uses gridy 3 with nothing at gridy 2; an empty row gets no height in
        // GridBagLayout, so the buttons sit directly under the file row.
        pnlLoad.add(pnlButtons, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlButtons.add(m_btnLoadFirmware, null);

        JPanel pnlFlashStatus = new JPanel();
        pnlFlashStatus.setLayout(new GridBagLayout());

        // Placement follows gridy, not add order: the flash status panel at gridy 3 ends up below
        // pnlLoad at gridy 2 even though it is added first.
        add(pnlFlashStatus, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The negative ipadx subtracts 1000 pixels from the width the bar asks for, so its width
        // comes from the stretched cell and the 3.0 weight, while ipady adds 10 pixels of height.
        pnlFlashStatus.add(m_progressBar, new GridBagConstraints(0, 1, 2, GridBagConstraints.REMAINDER, 3.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), -1000, 10));
        add(pnlLoad, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IDisableable#enableUI(boolean)
     */
    public void enableUI(boolean isEnabled)
    {
        // Each top-level menu is switched one by one; getJMenuBar returns null for a frame without
        // a menu bar, and this call would then throw.
        JMenuBar menuBar = m_frmParent.getJMenuBar();
        MenuElement[] elements = menuBar.getSubElements();
        for (int i = 0; i < elements.length; i++)
        {
            elements[i].getComponent().setEnabled(isEnabled);
        }
        Container container = m_frmParent.getContentPane();
        Component[] comps = container.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            // Because of the break, only the first JToolBar found directly in the content pane is
            // handled, and only its direct children are toggled.
            if (comps[i] instanceof JToolBar)
            {
                JToolBar toolBar = (JToolBar)comps[i];
                Component[] toolBarComps = toolBar.getComponents();
                for (int j = 0; j < toolBarComps.length; j++)
                {
                    toolBarComps[j].setEnabled(isEnabled);
                }
                break;
            }
        }
        // Turning the UI on enables the load button as well, whatever enableLoad last set.
        m_btnLoadFirmware.setEnabled(isEnabled);
        m_btnSelectFile.setEnabled(isEnabled);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#setProgress(java.lang.String, boolean)
     */
    public void setProgress(String text, boolean indeterminate)
    {
        // true gives a moving bar for steps with no known length and false returns to the
        // determinate bar; only the caption is set here, never a numeric value.
        m_progressBar.setIndeterminate(indeterminate);
        m_progressBar.setString(text);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#getFirmwareFileName()
     */
    public String getFirmwareFileName()
    {
        return m_txtFieldFirmware.getText();
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#setFirmwareFileName(java.lang.String)
     */
    public void setFirmwareFileName(String fileName)
    {
        m_txtFieldFirmware.setText(fileName);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#enableLoad(boolean)
     */
    public void enableLoad(boolean isEnabled)
    {
        m_btnLoadFirmware.setEnabled(isEnabled);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#addSelectFileListener(java.awt.event.ActionListener)
     */
    public void addSelectFileListener(ActionListener listener)
    {
        m_btnSelectFile.addActionListener(listener);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#addLoadFirmwareListener(java.awt.event.ActionListener)
     */
    public void addLoadFirmwareListener(ActionListener listener)
    {
        m_btnLoadFirmware.addActionListener(listener);
    }

    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.atsii.IFirmwareLoaderView#showDialog(java.lang.String, java.lang.String)
     */
    public void showDialog(String message, String title)
    {
        // Shows a modal information dialog positioned relative to this panel and returns only when
        // the user closes it, so the calling thread waits until then.
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Firmware file name. */
    JTextField m_txtFieldFirmware;

    /** Select file button. */
    JButton m_btnSelectFile;
    /** Load firmware button. */
    JButton m_btnLoadFirmware;
    /** Progress bar. */
    JProgressBar m_progressBar;
    /** Parent frame. */
    JFrame m_frmParent;
}
