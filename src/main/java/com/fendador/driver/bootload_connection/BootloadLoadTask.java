/*
 * Wraps firmware loading as a runnable task: run hands the subscribed listener to load, and finish
 * reports completion through taskComplete, so subscribe must come first.
 */
package com.fendador.driver.bootload_connection;

import com.fendador.driver.utility.ITask;
import com.fendador.driver.utility.ITaskEvents;

public class BootloadLoadTask implements ITask {

    private final IBootloadDirect m_bootloadDirect;
    private ITaskEvents m_listener;

    public BootloadLoadTask(IBootloadDirect bootloadDirect) {
        m_bootloadDirect = bootloadDirect;
    }

    public void subscribe(ITaskEvents listener) {
        m_listener = listener;
    }

    public void run() {
        m_bootloadDirect.load(m_listener);
    }

    public void finish() {
        m_listener.taskComplete();
    }
}
