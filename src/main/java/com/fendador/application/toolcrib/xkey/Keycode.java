package com.fendador.application.toolcrib.xkey;

import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Maps a keycodes to a character and vice versa.
 * Provides a publik list of special "buttons" in the form of static data members.
 * A key code with an optional character and a description. Equality and ordering use only the
 * description.
 */
class Keycode implements Cloneable, Comparable
{
// Data members.
	public  int			m_theKeyCode;
	/**
	 * Set to a non-breaking space (160) when no character is given.
	 */
	public  char		m_theChar;
	private String		m_theDesc;

	/* Define some commonly used control keys */
	/**
	 * Named keys. Keycodes are compared by description only, so any Keycode described "Left"
	 * equals LEFT whatever its key code.
	 * These values equal the matching java.awt.event.KeyEvent VK_ constants.
	 */
	public static final Keycode Null			= new Keycode( KeyEvent.VK_UNDEFINED,	"Null" );
	public static final Keycode LEFT			= new Keycode( KeyEvent.VK_LEFT,		"Left" );
	public static final Keycode RIGHT			= new Keycode( KeyEvent.VK_RIGHT,		"Right" );
	public static final Keycode UP				= new Keycode( KeyEvent.VK_UP,			"Up" );
	public static final Keycode DOWN			= new Keycode( KeyEvent.VK_DOWN,		"Down" );
	public static final Keycode HOME			= new Keycode( KeyEvent.VK_HOME,		"Home" );
	public static final Keycode END				= new Keycode( KeyEvent.VK_END,			"End" );
	public static final Keycode CONTROL			= new Keycode( KeyEvent.VK_CONTROL,		"Ctrl" );
	public static final Keycode SHIFT			= new Keycode( KeyEvent.VK_SHIFT,		"Shift" );
	public static final Keycode ALT				= new Keycode( KeyEvent.VK_ALT,			"Alt" );
	public static final Keycode ENTER			= new Keycode( KeyEvent.VK_ENTER,		"Enter" );
	public static final Keycode TAB				= new Keycode( KeyEvent.VK_TAB,			"Tab" );

/**
 * Create a Keycode item from a a keycode.
 * @param	keyCode is the keycode.
 */
	public Keycode(int keyCode)
	{
		m_theKeyCode = keyCode;
		// Constructors without a character argument store this fixed marker in m_theChar.
		m_theChar = (char)160;	// Non-breaking space.
		m_theDesc = "--";
	}//END: public Keycode(int keyCode) {

/**
 * Create a Keycode item from a a keycode and a name / description.
 * @param	keyCode is the keycode.
 * @param	desc is the name / description.
 */
	public Keycode(int keyCode, String desc)
	{
		m_theKeyCode = keyCode;
		m_theChar = (char)160;	// Non-breaking space.
		m_theDesc = desc;
	}//END: public Keycode(int keyCode, String desc) {

/**
 * Create a Keycode item from a a keycode and its associated character.
 * @param	keyCode is the keycode.
 * @param	character is the associated character.
 */
	public Keycode(int keyCode, char character)
	{
		m_theKeyCode = keyCode;
		m_theChar = character;
		// The description defaults to the character itself, e.g. 'A' gives "A".
		m_theDesc = new String(new Character(m_theChar).toString());
	}//END: public Keycode(int keyCode, char character) {

/**
 * Create a fully-elaborated Keycode item from a a keycode and its associated character.
 * @param	keyCode is the keycode.
 * @param	character is the associated character.
 * @param	desc is a string representation of the Keycode.
 */
	public Keycode(int keyCode, char character, String desc)
	{
		m_theKeyCode = keyCode;
		m_theChar = character;
		m_theDesc = desc;
	}//END: public Keycode(int keyCode, char character, String desc) {

	public int getKeycode() {
		return m_theKeyCode;
	}//END: public int getKeycode() {
	
	public char getChar() {
		return m_theChar;
	}//END: public char getChar() {
	
	public String toString() {
		return m_theDesc;
	}//END: public String toString() {


	public Object clone()
	{
		return new Keycode( m_theKeyCode, m_theChar, m_theDesc );
	}//END: public Object clone() {


	/**
	 * Equality looks only at m_theDesc. Key code and character are ignored.
	 */
	public boolean equals( Object anObject )
	{
		boolean theAnswer = true;
		// Only descriptions are compared, so keys with the same text are equal whatever their
		// codes. A null or non-Keycode argument throws inside the try and yields false.
		try
		{
			Keycode rhs = (Keycode)anObject;
			if( rhs.m_theDesc == null ? m_theDesc != null : !rhs.m_theDesc.equals( m_theDesc ) )
				theAnswer = false;
		}//try
		catch( Exception e )
		{
			// Not a Keycode, or null.
			theAnswer = false;
		}//catch
		return theAnswer;
	}//END: public boolean equals( Object anObject ) {


	/**
	 * Hashes the description alone, as equals compares it.
	 */
	public int hashCode()
	{
		return m_theDesc == null ? 0 : m_theDesc.hashCode();
	}//END: public int hashCode() {


	/**
	 * Writes three lines: the description, the character as a decimal number ('A' as "65"), then
	 * the key code as a decimal number. read() expects this order.
	 * 'A' with code 0x41 writes "A", "65", "65".
	 */
	public void save( BufferedWriter out ) throws IOException
	{
		out.write( m_theDesc );			out.newLine();
		out.write( Integer.toString( m_theChar ) );			out.newLine();
		out.write( Integer.toString( m_theKeyCode ) );		out.newLine();
	}//END: public void save( BufferedWriter out ) throws IOException {


	public	static	Keycode	read( LineNumberReader in )
	{
		// Starts from a copy of Null, so the shared constant is never changed.
		// Starts from a copy of Null, so any field not read keeps Null's value.
		Keycode kc = (Keycode)Keycode.Null.clone();
		// Any failure leaves the fields read so far and keeps Null's values for the rest. For
		// example, a bad second line keeps the description read but leaves VK_UNDEFINED and the
		// non-breaking space. Nothing is reported.
		// A failure stops reading silently and keeps the fields already read. At end of stream
		// the description becomes null, parseInt throws, and the code stays 0.
		try
		{
			kc.m_theDesc    = in.readLine();
			kc.m_theChar    = (char)Integer.parseInt( in.readLine(), 10 );
			kc.m_theKeyCode = Integer.parseInt( in.readLine(), 10 );
		}
		catch( Exception e )
		{
		}//catch
		return kc;
	}//END: public static Keycode read( LineNumberReader in ) {


	/**
	 * Orders by description text, which matches equals().
	 */
	public int compareTo( Object o )		{return toString().compareTo( o.toString() );}//END: public int compareTo( Object o ) {
}//END: class Keycode {

// END CLASS DEFINITION Keycode
