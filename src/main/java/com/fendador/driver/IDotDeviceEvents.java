/*
 * Callback interface that receives status text as single string messages.
 */
package com.fendador.driver;

public interface IDotDeviceEvents 
{
	public void status(String message);	
}
