package com.fendador.driver.utility;

/**
 Creates tasks to run.
 */
public interface ITaskFactory
{

    /**
     * In TaskFactory, both tasks share the bootloader given to the factory.
     */
    ITask createRebootTask();

    ITask createLoadTask();
}
