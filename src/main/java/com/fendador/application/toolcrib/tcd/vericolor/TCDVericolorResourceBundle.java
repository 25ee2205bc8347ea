/*
 * Loads a named java.util.ResourceBundle into the inherited field. If the bundle is missing, the
 * error is only printed and the field keeps its earlier value.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDVericolorResourceBundle extends ResourceBundle
{
	public TCDVericolorResourceBundle(String bundle) {
  try {
		m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
  } catch(MissingResourceException e) {
		e.printStackTrace();
		System.out.println("TCDVericolorResourceBundle: Couldn't load ResourceBundle for '"+bundle+"'");
  }
	}
}
