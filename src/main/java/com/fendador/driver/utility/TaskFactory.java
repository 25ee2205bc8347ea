package com.fendador.driver.utility;

import com.fendador.driver.bootload_connection.BootloadLoadTask;
import com.fendador.driver.bootload_connection.BootloadRebootTask;
import com.fendador.driver.bootload_connection.IBootloadDirect;

/**
 Creates tasks for loading firmware or restarting the device.
 */
public class TaskFactory implements ITaskFactory
{

    private final IBootloadDirect m_bootloadDirect;

    /**
     Creates and initializes a new instance.
     @param bootloadDirect the bootloader
     */
    public TaskFactory( IBootloadDirect bootloadDirect )
    {
        // Every task this factory creates shares this bootloader, so reboot and load tasks act on
        // the same one.
        m_bootloadDirect = bootloadDirect;
    }

    public ITask createRebootTask()
    {
        // Each call builds a new task, and none is reused.
        return new BootloadRebootTask( m_bootloadDirect );
    }

    public ITask createLoadTask()
    {
        return new BootloadLoadTask( m_bootloadDirect );
    }
}
