package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for displaying a single line of info.
 */
public class PnlItemInformation extends JPanel
{
    /**
     * Constructor.
     */
    public PnlItemInformation()
    {
        // Height 0 means the row's height comes from the 21 px text field, not the label.
        m_lbl.setPreferredSize(new Dimension(120, 0));

        m_txt = new JTextField();
        m_txt.setFont(new Font("SansSerif", Font.BOLD, 12));
        // Minimum equals preferred, so the field doesn't shrink below 120x21 when space runs
        // short.
        m_txt.setMinimumSize(new Dimension(120, 21));
        m_txt.setPreferredSize(new Dimension(120, 21));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;                        // 1/4 of the extra width
        gridbag.setConstraints(m_lbl, c);
        c.weightx = 3.0;                        // 3/4 of the extra width
        c.gridwidth = GridBagConstraints.REMAINDER;  // last column in row
        gridbag.setConstraints(m_txt, c);

        add(m_lbl);
        add(m_txt);
        // Read-only by default. Callers that need input call setTextFieldEditable(true), as
        // PnlAddress does.
        m_txt.setEditable(false);
    }

    /**
     * Enable or disable the panel.
     *
     * @param isEnabled whether to enable the panel
     */
    public void enableUI(boolean isEnabled)
    {
        // Only the text field is toggled; the label stays enabled.
        m_txt.setEnabled(isEnabled);
    }

    /**
     * Set whether the text field is editable.
     *
     * @param bEditable whether the text field is editable
     */
    public void setTextFieldEditable(boolean bEditable)
    {
        m_txt.setEditable(bEditable);
    }

    /**
     * Set the label.
     *
     * @param strLabel label
     */
    public void setLabel(String strLabel)
    {
        m_lbl.setText(strLabel);
    }

    /**
     * Set the text field.
     *
     * @param strTextField text field
     */
    public void setTextField(String strTextField)
    {
        m_txt.setText(strTextField);
    }

    /**
     * Get the text field.
     *
     * @return text field
     */
    public String getTextField()
    {
        // Returns an empty string, not null, when the field is empty.
        return m_txt.getText();
    }

    /** Label. */
    JLabel m_lbl = new JLabel();
    /** Text field. */
    JTextField m_txt;
}
