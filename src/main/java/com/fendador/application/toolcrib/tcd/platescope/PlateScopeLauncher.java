/*
 * Builds and wires the PlateScope tool crib in launch(): one instrument connection and the driver
 * made from it, model, view and presenter sets for the instrument configuration, firmware loader,
 * database update and setup tab pages, then the frame and its connection dialog. The driver, task
 * factory and task runner are shared by several pages, so work started on any page goes through
 * the same driver. The driver is not connected during launch; that happens later, in a window
 * listener on the connection dialog, after a close with a true result. Call registerExitListener
 * before launch, since launch hands the current listener to the frame once.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.application.toolcrib.tcd.platescope.update_database.IUpdateDatabaseModel;
import com.fendador.application.toolcrib.tcd.platescope.update_database.IValidationShower;
import com.fendador.application.toolcrib.tcd.platescope.update_database.UpdateDatabaseModel;
import com.fendador.application.toolcrib.tcd.platescope.update_database.UpdateDatabasePresenter;
import com.fendador.application.toolcrib.tcd.platescope.update_database.UpdateDatabaseView;
import com.fendador.application.toolcrib.tcd.platescope.update_database.ValidationShower;
import com.fendador.driver.FileFactory;
import com.fendador.driver.IMessageShower;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.ISendPlateScopeRequest;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.MessageShower;
import com.fendador.driver.PlateScopeDriverFactory;
import com.fendador.driver.SendPlateScopeRequest;
import com.fendador.driver.bootload_connection.BootloadConnection;
import com.fendador.driver.bootload_connection.BootloadDirect;
import com.fendador.driver.bootload_connection.IBootloadConnection;
import com.fendador.driver.bootload_connection.IBootloadDirect;
import com.fendador.driver.flash.FileInputStreamFactory;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.update_database.DatabaseFactory;
import com.fendador.driver.update_database.DatabaseParser;
import com.fendador.driver.update_database.DatabaseValidator;
import com.fendador.driver.update_database.IDatabaseFactory;
import com.fendador.driver.update_database.IDatabaseParser;
import com.fendador.driver.update_database.IDatabaseValidator;
import com.fendador.driver.update_database.IDocumentFactory;
import com.fendador.driver.update_database.IPlateDataItemParser;
import com.fendador.driver.update_database.IPlateXmlConverter;
import com.fendador.driver.update_database.IXmlPath;
import com.fendador.driver.update_database.PlateDataItemParser;
import com.fendador.driver.update_database.PlateXmlConverter;
import com.fendador.driver.update_database.TestableDocumentFactory;
import com.fendador.driver.update_database.XmlPath;
import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.instrument.platescope.InstrumentPlateScope;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Launches the TCD for a PlateScope.
 */

public class PlateScopeLauncher implements ILaunchable
{
	/**
	 * One logger shared by all launcher instances; it records the instrument object made and each
	 * connect attempt.
	 */
	private static Logger logger = Logger.getLogger(PlateScopeLauncher.class.getName());

	TCDPlateScopeResourceBundle m_strings = new TCDPlateScopeResourceBundle();
	/**
	 * Set only by registerExitListener and handed to the frame during launch, so it stays null
	 * when launch runs without a prior registration, as it does from main.
	 */
	ExitListener m_exitListener;

   /**
    * Gets the name of the TCD for display purposes
	 * @return the name (String)
    */
	public String getName()
	{
		return m_strings.getString("pnl.launcher.name");  // NON-NLS
	}

   /**
    * Launches the TCD
    */

	public void launch()
	{
		// One connection and one instrument object serve the request sender, the driver and the
		// TCD pane alike.
		IInstrumentConnection connection = new InstrumentConnection();
		final InstrumentPlateScope inst = new InstrumentPlateScope(connection);
		logger.info("Made 'THE' IC=" + inst);
		ISendPlateScopeRequest requestSender = new SendPlateScopeRequest(inst);

		// Plate scope driver
		PlateScopeDriverFactory driverFactory = new PlateScopeDriverFactory(inst, requestSender);
		// This single driver goes to the task factory, the database model, the configuration
		// model, the bootload path and the connect listener below.
		final IPlateScopeDriver driver = driverFactory.createPlateScopeDriver();

	  // Instrument info page
		final InstrumentConfigurationPanel instrumentConfigurationView = new InstrumentConfigurationPanel();
		final JPanel instrumentInfoMainPanel = instrumentConfigurationView.getMainPanel();

	  // Firmware page
		FirmwareLoaderPanel firmwareLoaderView = new FirmwareLoaderPanel(instrumentConfigurationView.getFirmwareLoadPanel());
		// Error boxes from firmware tasks, from the task runner and from a failed connect are
		// parented on the instrument info panel through this shower.
		IShower shower = new Shower(instrumentInfoMainPanel);
		IFileInputStreamFactory streamFactory = new FileInputStreamFactory();
		// The firmware loader model and the database model both receive this factory and runner,
		// so both pages create and run their tasks the same way.
		ITaskFactory taskFactory = new TaskFactory(streamFactory, driver, shower, requestSender);
		ITaskRunner taskRunner = new TaskRunner(shower);

	  // Database page
		final UpdateDatabaseView updateDatabaseView = new UpdateDatabaseView();
		// The database page gets its own shower parented on its own panel, separate from the
		// instrument info shower.
		IShower updateDatabaseShower = new Shower(updateDatabaseView.getMainPanel());
		final IValidationShower validationShower = new ValidationShower(updateDatabaseShower);
		IUpdateDatabaseModel updateDatabaseModel;
		final IDatabaseValidator databaseValidator = new DatabaseValidator();
		final IDatabaseFactory databaseFactory = new DatabaseFactory();
		final IDocumentFactory documentFactory = new TestableDocumentFactory();
		IXmlPath xmlPath = new XmlPath();
		IPlateXmlConverter plateXmlConverter = new PlateXmlConverter();
		IPlateDataItemParser plateDataItemParser = new PlateDataItemParser(xmlPath, plateXmlConverter);
		// The same XmlPath instance serves both the plate item parser and the database parser.
		final IDatabaseParser databaseParser = new DatabaseParser(plateDataItemParser, documentFactory,
		                                                          databaseFactory, xmlPath);
		updateDatabaseModel = new UpdateDatabaseModel(driver, databaseParser, databaseValidator,
		                                              taskFactory, taskRunner, validationShower, updateDatabaseShower);
		UpdateDatabasePresenter updateDatabasePresenter
			= new UpdateDatabasePresenter(updateDatabaseModel, updateDatabaseView);

	  // Setup pane model view
		ISetupPaneModel setupModel = new SetupPaneModel();
		SetupPaneView setupView = new SetupPaneView();
		final JPanel setupPanel = setupView.getMainPanel();
		// The presenter subscribes to the model in its constructor, so it must exist before
		// setTabs below; otherwise setTabs finds no listener and the view never receives the tabs.
		SetupPanePresenter presenter = new SetupPanePresenter(setupModel, setupView);
		// Tab order sets the indexes the view reports: 0 is the instrument configuration page, 1
		// the database page.
		setupModel.setTabs(new IPageTab[] { instrumentConfigurationView, updateDatabaseView });

	  // Instrument info page
	  // Set cal ref and firmware file folders to current directory
	  // and cal ref and firmware file default extensions.
	  // Create instrument info model.
	  // Create and show instrument info panel.
		String calRefFileExtension = ".pscaldata";

		// Both file folders start at the working directory the program was started from
		// (user.dir).
		final InstrumentConfigurationModel instrumentConfigurationModel = new InstrumentConfigurationModel(driver);
		instrumentConfigurationModel.setCalRefFileFolder(System.getProperty("user.dir"));
		instrumentConfigurationModel.setCalRefFileExtension(calRefFileExtension);
		instrumentConfigurationModel.setFirmwareFileExtension(".hex");
		instrumentConfigurationModel.setFirmwareFileFolder(System.getProperty("user.dir"));
		InstrumentConfigurationPresenter instrumentConfigurationPresenter
			= new InstrumentConfigurationPresenter(instrumentConfigurationView, instrumentConfigurationModel,
											  									     new Shower(instrumentInfoMainPanel),
											  									     new CursorManager(instrumentInfoMainPanel));

	  // TCD enabled state model
		ITCDEnabledStateModel tcdEnabledStateModel = new TCDEnabledStateModel();
		// The presenter subscribes itself to the model, so later availability changes reach the
		// instrument configuration view, which serves as the enabled state view.
		TCDEnabledStatePresenter tcdEnabledStatePresenter = new TCDEnabledStatePresenter(tcdEnabledStateModel,
		                                                                                 instrumentConfigurationView);

	  // Firmware page
		IFirmwareLoaderModel firmwareLoaderModel = new FirmwareLoaderModel(taskFactory, taskRunner, new FileValidator(), new FileFactory(), System.getProperty("user.dir"), new Shower(instrumentInfoMainPanel), tcdEnabledStateModel);
		FirmwareLoaderPresenter firmwareLoaderPresenter = new FirmwareLoaderPresenter(firmwareLoaderModel, firmwareLoaderView);
		// Runs only after the presenter has been built from this model and its view.
		firmwareLoaderModel.initialize();

	  // Boot load connection
		IMessageShower messageShower = new MessageShower(null);
		IBootloadDirect bootloadDirect = new BootloadDirect(driver, streamFactory, messageShower);
		IBootloadConnection bootloadConnection = new BootloadConnection(bootloadDirect);

	  // Now we can create the TCD pane

		TCDPlateScope tcd = new TCDPlateScope(inst, setupPanel, bootloadConnection);
		FrmToolCribPlateScope frm = new FrmToolCribPlateScope(tcd);
    frm.SetXKeyVisible(false);
		final DlgConnectionPlateScope connectWindow = new DlgConnectionPlateScope(tcd, frm);
    frm.setConnectionDialog(connectWindow);
    // When no listener was registered, this passes null.
    frm.addExitListener(m_exitListener);
		frm.setupAndShow();

		// Acts as a connected flag that the anonymous listener can change although the local is
		// final: empty means not yet connected, and one entry is added after the first successful
		// connect, so later dialog closes do nothing.
		final ArrayList timesEntered = new ArrayList();

		// Connect the driver each time the dialog closes with a successful result, until it connects
		connectWindow.addWindowListener(new WindowAdapter()
								  						  {
							  								// Runs each time the connection dialog closes,
							  								// whether or not the user confirmed.
							  								public void windowClosed(WindowEvent we)
							  								{
								  								// Only closes with a true result connect, until one
								  								// has connected. Other closes do not count, so the
								  								// user can try again.
								  								if (timesEntered.size() == 0)
								  								{
								  									if (connectWindow.getResult())
								  									{
								  										try
								  										{
											  										logger.finest("Connecting to PlateScope driver");
											  										// The driver keeps this serial number to reconnect after a firmware load.
											  										driver.connect(connectWindow.getSerialNumber());
											  										logger.finest("Connected to PlateScope driver");
								  											timesEntered.add("Entered");
								  											// Refreshed only after a successful connect, so the
								  											// configuration page reads from a connected driver.
								  											instrumentConfigurationModel.refreshModel();
								  										}
								  										catch (InstrumentException e)
								  										{
								  											// A connect failure is logged and shown; the flag
								  											// stays clear, so the next connect tries again.
								  											logger.severe(e.getMessage());
								  											// Shower.popupErrorBox shows the dialog directly on
								  											// the event thread and otherwise switches to it with
								  											// invokeAndWait.
								  											shower.popupErrorBox(e);
								  										}
								  									}
								  								}
							  								}
							  								});


	}

   /**
    	* Registers a listener to be notified on exit
		* @param exitListener
    */

	public void registerExitListener(Object exitListener)
	{
		// Wraps the given object; each call replaces any listener registered before.
		m_exitListener = new RemoteExitListener(exitListener);
	}


	/**
	 * Application entry point
	 * @param arg[]
	 */

	public static void main(String arg[]) throws Exception
	{
		// No exit listener is registered on this path.
		PlateScopeLauncher launcher = new PlateScopeLauncher();
		launcher.launch();
	}
}
