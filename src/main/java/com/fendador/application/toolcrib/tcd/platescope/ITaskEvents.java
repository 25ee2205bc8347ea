package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IDotDeviceEvents;

/**
 * Task listener that also receives device events and is told when the task completes.
 */
public interface ITaskEvents
	extends IDotDeviceEvents
{
    void taskComplete();
}
