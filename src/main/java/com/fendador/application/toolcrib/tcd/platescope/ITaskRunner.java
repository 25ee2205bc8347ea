/*
 * Executes a task; the model calls it after marking the TCD busy.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ITaskRunner
{
   void runTask(ITask task);
}
