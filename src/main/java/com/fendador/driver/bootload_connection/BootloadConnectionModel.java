/*
 * Holds the busy flag for the firmware-update dialog and turns load and reboot requests into tasks
 * handed to the runner. Each request sets busy, subscribes the model to its task and runs it, and
 * taskComplete clears busy again. Every busy change and status text goes on to the single
 * subscribed listener.
 */
package com.fendador.driver.bootload_connection;

import com.fendador.driver.utility.ITask;
import com.fendador.driver.utility.ITaskEvents;
import com.fendador.driver.utility.ITaskFactory;
import com.fendador.driver.utility.ITaskRunner;

public class BootloadConnectionModel implements IBootloadConnectionModel, ITaskEvents {
    private IBootloadConnectionModelEvents m_listener;
    private boolean m_busyState;
    private final ITaskFactory m_taskFactory;
    private final ITaskRunner m_runner;

    public BootloadConnectionModel(ITaskFactory taskFactory, ITaskRunner runner) {
        m_taskFactory = taskFactory;
        m_runner = runner;
        m_busyState = false;
    }

    public void subscribe(IBootloadConnectionModelEvents listener) {
        m_listener = listener;
    }

    /**
     * Returns false when nothing has subscribed, so subscribe must come first; the listener's
     * start runs before true is returned.
     */
    public boolean start() {
        if (null != m_listener) {
            m_listener.start();
            return true;
        } else {
            return false;
        }
    }

    public void load() {
        setBusyState(true);
        ITask task = m_taskFactory.createLoadTask();
        task.subscribe(this);
        m_runner.runTask(task);
    }

    public void reboot() {
        setBusyState(true);
        ITask task = m_taskFactory.createRebootTask();
        task.subscribe(this);
        m_runner.runTask(task);
    }

    public boolean getBusyState() {
        return m_busyState;
    }

    public void quit() {
        if (null != m_listener) {
            m_listener.finish();
        }
    }

    public void status(String status) {
        if(null != m_listener) {
            m_listener.status(status);
        }
    }

    /**
     * Notifies the listener even when the value is unchanged; with no listener only the flag
     * changes.
     */
    private void setBusyState(boolean busyState) {
        m_busyState = busyState;
        if(null != m_listener) {
            m_listener.busyStateChanged();
        }
    }

    public void taskComplete() {
        setBusyState(false);
    }
}
