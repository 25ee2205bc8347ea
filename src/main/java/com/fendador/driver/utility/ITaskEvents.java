package com.fendador.driver.utility;

import com.fendador.driver.IDotDeviceEvents;

/**
 Allows notifications to be sent when a task is finished.
 */
public interface ITaskEvents extends IDotDeviceEvents
{

    /** The task has been completed. */
    void taskComplete();
}
