/*
 * An input verifier that refuses to let the focus leave a text field until Integer.parseInt
 * accepts its trimmed text, showing an error box each time it refuses.
 */
package com.fendador.application.toolcrib;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

/**
 * Keeps the focus in a USB device ID field until it holds a whole number, and tells the user why.
 */
public class DeviceIDVerifier extends InputVerifier
{
	private final JFrame m_frmParent;

	public DeviceIDVerifier(JFrame frmParent)
	{
		m_frmParent = frmParent;
	}

	public boolean verify(JComponent input)
	{
		try
		{
			// Trimming lets " 12 " pass; an empty field or "12a" fails.
			Integer.parseInt(((JTextComponent)input).getText().trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			new ErrorDisplayer(m_frmParent).showMessageDialog("The USB device ID must be a whole number.");
			return false;
		}
	}
}
