package com.fendador.application.toolcrib.xkey;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

/**
 * Generates keystrokes on demand.
 */
public class KeyPusher
{
	/**
	 * Stays null when the Robot cannot be created; every key method then only logs to System.err
	 * and sends nothing.
	 */
	private Robot theRobot=null;
	private PasteMachine thePasteMachine;

/**
 * Create a Robot to push keys when commanded.
 */
	public KeyPusher()
	{
		try
		{
			theRobot = new Robot();
		}
		catch(AWTException ex)
		{
			theRobot = null;

			System.err.println("KeyPusher Constructor: " + ex);
		}

		thePasteMachine = new PasteMachine();
	}//END: public KeyPusher() {

/**
 * Push a string of keys out as if they had been typed.
 * @param	stringToSend is the string to "type".
 */
	public void pushString(String stringToSend, int iTypingDelay, boolean bUseLegacyMode)
	{
		// Default mode pastes the whole string through the clipboard. Legacy mode types it one
		// character at a time.
		if(! bUseLegacyMode)
		{
			try
			{
				thePasteMachine.pasteString(stringToSend, iTypingDelay);
			}
			catch(AWTException e)
			{
				System.err.println(e);
			}
		}
		else
		{
			int stringLen = stringToSend.length();
			char stringIndex = 0;
			while(stringIndex < stringLen)
			{
				char currentChar = stringToSend.charAt(stringIndex);

				//  Handle upper/lower case and numbers.
				int keyCode = 0;
				boolean isShiftDown = false;

				if(Character.isDigit(currentChar))
				{
					// VK_0 to VK_9 equal the character codes of '0' to '9', so a digit is its own
					// key code.
					keyCode = (int)currentChar;
				}//if (Character.isDigit(currentChar))			
				else if(Character.isLetter(currentChar))
				{
					// Shift is pressed before the letter's key and released after it, so it
					// applies to this one character only.
					if(Character.isUpperCase(currentChar))
					{
						holdKeyDown(KeyEvent.VK_SHIFT);
						isShiftDown = true;
					}

					// VK_A to VK_Z equal 'A' to 'Z', so a lowercase letter uses the uppercase
					// code. For example, 'b' and 'B' both send 66.
					keyCode = (int)Character.toUpperCase(currentChar);
				}//else if (Character.isLetter(currentChar))
				else
					keyCode = CharToKeyCodeMapper.GetKeyCode(currentChar);

				// A key code of 0 means the character has no mapping; it is skipped, and any Shift
				// held for it is still released.
				if(keyCode != 0)
					pushKey(keyCode, iTypingDelay);

				if(isShiftDown)
					releaseKey(KeyEvent.VK_SHIFT);

				stringIndex++;
			}//while(stringIndex < stringLen)
		}//else
	}//END: public void pushString(String stringToSend, int iTypingDelay, boolean bUseLegacyMode) {

/**
 * Push a key out as if it had been typed.
 * @param	keycode	 is the keycode to "type".
 */
	public void pushKey(Keycode keycode, int iTypingDelay)
	{
		pushKey(keycode.getKeycode(), iTypingDelay);
	}//END: public void pushKey(Keycode keycode, int iTypingDelay) {

/**
 * Press and release a VK key, waiting iTypingDelay in between.
 */
	private void pushKey(int vkKey, int iTypingDelay)
	{
		if(theRobot == null)
			System.err.println("null Robot in KeyPusher");
		else
			try
			{
				// The key stays down for iTypingDelay milliseconds before it is released.
				theRobot.keyPress(vkKey);
				theRobot.delay(iTypingDelay);
				theRobot.keyRelease(vkKey);
			}
			catch(Exception ex)
			{
				System.err.println("sendKey exception (" + ex + ").  Key code: " + vkKey);
			}
	}//END: private void pushKey(int vkKey, int iTypingDelay) {

/**
 * Push a key out as if it had been typed.
 * Apply each key in Keystroke  the same as a single key, but tie together
 * that first keys are held down and in the order described, ending
 * with the "real" keypress action occurring last.
 */
	public void pushKey(Keystroke keystroke)
	{
		// All keys are pressed in list order and released in reverse. For example, Ctrl, Shift,
		// Tab is pressed as Ctrl, Shift, Tab and released as Tab, Shift, Ctrl, so the earlier keys
		// act as modifiers for the last one.
		Keycode[] theKeycodes = keystroke.getKeycodes();
		for(int n = 0; n < theKeycodes.length; n++)
			holdKeyDown(theKeycodes[n].getKeycode());

		for(int n = theKeycodes.length-1; n > -1; n--)
			releaseKey(theKeycodes[n].getKeycode());
	}//END: public void pushKey(Keystroke keystroke) {

/**
 * Just hold a key down.
 * @param	keycode	 is the keycode to "type".
 */
	public void holdKeyDown(Keycode keycode)
	{
		holdKeyDown(keycode.getKeycode());
	}//END: public void holdKeyDown(Keycode keycode) {

/**
 * Just hold a key down.
 * @param	vkKey	 is the VK keycode to "type".
 */
	void holdKeyDown(int vkKey)
	{
		if(theRobot == null)
			System.err.println("null Robot in KeyPusher");
		else
			try
			{
				theRobot.keyPress(vkKey);
			}
			catch( Exception ex )
			{
				System.err.println("holdKeyDown exception (" + ex + ").  Key code: " + vkKey);
			}
	}//END: void holdKeyDown(int vkKey) {

/**
 * Release a key that was held down.
 */
	public void releaseKey(Keycode keycode)
	{
		releaseKey(keycode.getKeycode());
	}//END: public void releaseKey(Keycode keycode) {

/**
 * Release a VK key that was held down.
 */
	public void releaseKey(int vkKey)
	{
		if(theRobot == null)
			System.err.println("null Robot in KeyPusher");
		else
			try
			{
				theRobot.keyRelease(vkKey);
			}
			catch( Exception ex )
			{
				System.err.println("releaseKey exception (" + ex + ").  Key code: " + vkKey);
			}
	}//END: public void releaseKey(int vkKey) {
}//END: public class KeyPusher {
