/*
 * Loads this package's BasicInstrument properties bundle into m_ResourceBundle; if the bundle is
 * missing, a message is printed to standard output and the field is not assigned here.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class InstrumentVericolorResourceBundle extends ResourceBundle {

	public InstrumentVericolorResourceBundle() {
    	try
    	{
    		m_ResourceBundle = java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.vericolor.BasicInstrument");
    	}
    	catch (MissingResourceException e)
    	{
	    	System.out.println("can't find bundle com.fendador.xdsiii.instrument.vericolor.BasicInstrument");
    	}
	}

}
