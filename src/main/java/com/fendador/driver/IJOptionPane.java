/*
 * Interface with no members, so implementers have nothing to provide.
 */
package com.fendador.driver;

public interface IJOptionPane
{
}
