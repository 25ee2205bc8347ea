/*
 * Builds firmware load and database update tasks from one set of shared services given at
 * construction: the stream factory, driver, shower and request sender. Each call returns a new
 * task bound to the given listener. Firmware tasks get all four services; database tasks get only
 * the driver.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.application.toolcrib.tcd.platescope.update_database.UpdateDatabaseTask;
import com.fendador.driver.IFile;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.ISendPlateScopeRequest;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.update_database.IPlateDatabase;

public class TaskFactory implements ITaskFactory
{
	private final IFileInputStreamFactory m_streamFactory;
	private final IPlateScopeDriver m_plateScopeDriver;
	private final IShower m_shower;
	private final ISendPlateScopeRequest m_requestSender;

	public TaskFactory(IFileInputStreamFactory streamFactory, IPlateScopeDriver plateScopeDriver, IShower shower,
	                   ISendPlateScopeRequest requestSender)
	{
		m_streamFactory = streamFactory;
		m_plateScopeDriver = plateScopeDriver;
		m_shower = shower;
		m_requestSender = requestSender;
	}

	public ITask createLoadTask(IFile firmware, ITaskEvents listener)
	{
		// The firmware file and listener come from the caller; everything else is the factory's
		// shared state.
		return new FirmwareLoadTask(firmware, m_streamFactory, m_plateScopeDriver, m_shower, listener, m_requestSender);
	}

	public ITask createUpdateDatabaseTask(IPlateDatabase plates, ITaskEvents listener)
	{
		// Only the plate database, the driver and the listener reach a database task.
		return new UpdateDatabaseTask(plates, m_plateScopeDriver, listener);
	}
}
