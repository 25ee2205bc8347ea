/*
 * Hands each keystroke of the macro to the KeyPusher in stored order; an empty macro presses
 * nothing.
 */
package com.fendador.application.toolcrib.xkey;

/**
 * Plays a macro: presses its keystrokes one after the other.
 */
public class MacroPlayer
{
	private KeyPusher m_keyPusher;

	public MacroPlayer(KeyPusher kp)
	{
		m_keyPusher = kp;
	}

	public void play(Macro theMacro)
	{
		for (int n = 0; n < theMacro.getKeystrokeCount(); n++)
		{
			m_keyPusher.pushKey(theMacro.getKeystroke(n));
		}
	}
}
