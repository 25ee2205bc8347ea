/*
 * Builds tasks that load a firmware file or update a plate database, each reporting to the given
 * listener.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;
import com.fendador.driver.update_database.IPlateDatabase;

public interface ITaskFactory
{
    ITask createLoadTask(IFile firmware, ITaskEvents listener);

    ITask createUpdateDatabaseTask(IPlateDatabase plateDatabase, ITaskEvents listener);
}
