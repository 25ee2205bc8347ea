/*
 * Runs a task through a SwingWorker: task.run() is called from construct() and task.finish() from
 * finished(). Anything thrown by either is caught and printed to standard output, so it never
 * reaches the worker.
 */
package com.fendador.driver.utility;

import com.fendador.swing.SwingWorker;

/**
 Runs tasks on a separate thread.
 */
public class TaskRunner implements ITaskRunner
{

    public void runTask( final ITask task )
    {
        SwingWorker w = new SwingWorker()
        {

            public Object construct()
            {
                try
                {
                    task.run();
                }
                catch( Throwable t )
                {
                    System.out.println( "Threw: " + t.getMessage() );
                }
                return null;
            }

            public void finished()
            {
                try
                {
                    // Anything thrown by finish is printed the same way.
                    task.finish();
                }
                catch( Throwable t )
                {
                    System.out.println( "Threw: " + t.getMessage() );
                }
            }
        };
        w.start();
    }
}
