/*
 * Unit of work given to a task runner: run does the work, and finish reports completion.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ITask
{
    void run();
    void finish();
}
