/*
 * Sleep and start operations that can be injected in place of a real thread.
 */
package com.fendador.driver.flash;

public interface IThread 
{
	void sleep(int millis);
	void start();		
}
