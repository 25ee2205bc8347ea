package com.fendador.driver.utility;

/**
 Allows tasks that take a long time to be run on a separate thread.
 */
public interface ITaskRunner
{

    /**
     * In TaskRunner this returns at once, and the task's run and finish are called later.
     */
    void runTask( ITask task );
}
