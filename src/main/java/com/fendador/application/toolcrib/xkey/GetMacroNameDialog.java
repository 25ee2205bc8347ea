/*
 * Asks the user for a macro name and keeps OK enabled only while the trimmed text can serve as a
 * file name. jbInit builds the label, field and buttons from the dialog's string bundle, and a
 * document listener runs updateOkButton on every edit. OK and Cancel end JDialogEx's modal wait
 * through doOk and doCancel. After doModal returns true, getMacroName gives the accepted name,
 * because the disposed dialog still holds its field's text.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.JDialogEx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/**
 * The dialog that asks for the name of a macro. OK is enabled only for a name that can be a file
 * name: not blank, and without any of \ / : * ? " &lt; &gt; |.
 */
public class GetMacroNameDialog extends JDialogEx
{
    /**
     * Base name of the bundle that supplies the label, the mnemonic and the button texts.
     */
    public static final String XKEY_GETMACRONAMEDIALOG_STRINGS = "com.fendador.application.toolcrib.i18n.xkey_getmacronamedialog";

    /**
     * The name becomes part of a file name (the name plus .xkm), so these are the characters that
     * Windows does not allow in file names.
     */
    private static final String INVALID_NAME_CHARACTERS = "\\/:*?\"<>|";

    public GetMacroNameDialog(JFrame owner, String title)
    {
        super(owner, title);
        // A failure while building the layout is only printed, and the dialog still opens with
        // whatever was built.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }//try
        // Runs once after the layout is built, so OK starts disabled for the empty field.
        updateOkButton();
    }//constructor(...)

    private void jbInit() throws Exception
    {
        m_strings = new ToolCribBundle(XKEY_GETMACRONAMEDIALOG_STRINGS);
        dlgPanel.setLayout(new BorderLayout(6, 6));
        dlgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        nameLabel.setText(m_strings.getString("name.label.text"));
        nameLabel.setDisplayedMnemonic(m_strings.getChar("name.label.shortcut"));
        nameLabel.setLabelFor(nameTextField);
        nameTextField.setColumns(20);
        // All three callbacks check the name again, so typing, deleting and pasting each update OK
        // at once.
        nameTextField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    updateOkButton();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    updateOkButton();
                }

                public void changedUpdate(DocumentEvent e)
                {
                    updateOkButton();
                }
            }
        );
        okButton.setText(m_strings.getString("button.ok.text"));
        okButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doOk();
                }
            }
        );
        cancelButton.setText(m_strings.getString("button.cancel.text"));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doCancel();
                }
            }
        );
        // Cancel is added first, so OK sits at the right end of the right-aligned row.
        okCancelPanel.add(cancelButton);
        okCancelPanel.add(okButton);
        dlgPanel.add(nameLabel, BorderLayout.WEST);
        dlgPanel.add(nameTextField, BorderLayout.CENTER);
        dlgPanel.add(okCancelPanel, BorderLayout.SOUTH);
        getContentPane().add(dlgPanel);
        // Enter in the name field triggers OK while it is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * @return the name typed, without leading and trailing blanks
     */
    public String getMacroName()
    {
        return nameTextField.getText().trim();
    }

    void updateOkButton()
    {
        // Checks the trimmed text, so "  Next row " is valid and a field of only spaces is not.
        String name = getMacroName();
        boolean valid = name.length() > 0;
        // Example: "a:b" disables OK at its colon; the scan goes on, but nothing later can enable
        // it again.
        for (int n = 0; n < name.length(); n++)
        {
            if (INVALID_NAME_CHARACTERS.indexOf(name.charAt(n)) >= 0)
            {
                valid = false;
            }//if
        }//for
        okButton.setEnabled(valid);
    }

    JPanel dlgPanel = new JPanel();
    JLabel nameLabel = new JLabel();
    JTextField nameTextField = new JTextField();
    JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    ToolCribBundle m_strings;
}//end public class GetMacroNameDialog extends JDialogEx
