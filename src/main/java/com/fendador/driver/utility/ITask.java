package com.fendador.driver.utility;

/**
 Represents a task that can be executed.
 */
public interface ITask
{

    /**
     Provides notifications about a task.
     @param listener the listener for events
     */
    void subscribe( ITaskEvents listener );

    /** Runs the task. */
    void run();

    /** The task has finished. */
    void finish();
}
