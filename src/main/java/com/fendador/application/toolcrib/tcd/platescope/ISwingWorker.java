/*
 * Empty marker interface with no methods.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ISwingWorker
{
}
