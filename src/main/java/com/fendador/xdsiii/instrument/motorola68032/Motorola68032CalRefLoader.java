package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.awt.FilePopupUtility;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.atsii.XRCData;
import com.fendador.xdsiii.instrument.atsii.XRCReader;

import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Loads calibration reference data from an XRC file and writes it to a Motorola 68032 instrument
 * in a fixed command sequence.
 */
public class Motorola68032CalRefLoader extends CalRefLoader 
    {
    //-------------------------------------------------------
	//  LOGGING
	//-------------------------------------------------------

	private static Logger logger = Logger.getLogger( Motorola68032CalRefLoader.class.getName() );

    //-------------------------------------------------------
	//  DATA MEMBERS
	//-------------------------------------------------------

    protected XRCData m_XrcData;

    //-------------------------------------------------------
	//  CONSTRUCTORS
	//-------------------------------------------------------

    public Motorola68032CalRefLoader()
        {
		super();
        }

    //-------------------------------------------------------
	//  INTERFACE IMPLEMENTATION - CalRefLoader
	//-------------------------------------------------------

    /**
     * Keeps the parsed file in m_XrcData for doLoadNewCalRef, so this must run first; false when
     * no file was chosen or it could not be read.
     */
    public boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent) 
        {
        // The data is kept for doLoadNewCalRef, so this must run first on the same loader. inst
        // must be an InstrumentMotorola68032 or the cast throws.
        m_XrcData = getXRCDataFromFile((InstrumentMotorola68032)inst, frmParent );
        if( null == m_XrcData )
            return false;
        return true;
        }

    public boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent) 
        {
        // If there was no earlier doGetCalRef, or the read was cancelled or failed, m_XrcData is
        // null and this returns false without sending anything.
        return this.doNewCalRefls( this.m_XrcData, (InstrumentMotorola68032)inst );
        }

    //-------------------------------------------------------
	//  PROTECTED
	//-------------------------------------------------------

    protected String getXrcSpec(JFrame frmParent) 
        {
		//
		// Attempt to get the previously used location.
		//
        // Load the app properties before we write to them.
	  	AppProperties.load();
        // build a default directory
        String strDefaultPath  = AppProperties.getStringProperty("CalRefSpecKey");
        // check to see if this is really there, if not, jam in the path of the app
        if( null==strDefaultPath || 0 >= strDefaultPath.length() )
            strDefaultPath = Utility.getAppPath();    
        
        // The full file path, or "" on cancel, is stored under CalRefSpecKey. An empty stored
        // value makes the next call fall back to the application path.
		// Opens in the last used location, or the application path when none was saved.
        String strXrcSpec = FilePopupUtility.GimmeOrSavemeTheFile(frmParent, "*.XRC", strDefaultPath, true);        
        // Save the path to the properties
		// Whatever was returned becomes the default for the next call.
		// Remember this location.
        AppProperties.setStringProperty("CalRefSpecKey", strXrcSpec );
        AppProperties.save();
        return strXrcSpec;
        }

    protected XRCData getXRCDataFromFile(InstrumentMotorola68032 inst, JFrame frmParent)
        {
        XRCData xRCData = null;
        // Ask the user for the file name and path
        String strXrcSpec = getXrcSpec(frmParent);
        // An empty spec means the dialog was cancelled; no read is attempted and null is returned.
        if( strXrcSpec.length() <= 0 )
            return xRCData;

        try
            {
            // Instatiate an XRCReader and use it to read the file.
            // If we get an XRCData, then return it to the caller.  If the
            // file was not acceptable, then report the error.
            XRCReader xrcReader = new XRCReader();
            xRCData = xrcReader.Read(strXrcSpec);
            }
        catch( Exception ex )
            {
            SourceCode sc = new SourceCode();            
            // A read failure is broadcast as critical and null is still returned.
            inst.broadcastCriticalError( ex.getMessage(), sc.getModuleName(), sc.getModuleLineNumber() );
            }
        return xRCData;
        }


    /**
     * Set the Instrumen to accept a change to the CalReferences
     */
    protected boolean prepareInstrumentForChanges(InstrumentMotorola68032 inst)
        {
        try
            {
            // Needed before the calibration writes in doNewCalRefls are accepted.
            inst.sendAndReceive(inst.getCmdFactoryPassword(), 300 );
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Unable to set factory pw", code.getModuleName(),  code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

     /**
     * Restore the Instrumen access to the user level
     */
    protected boolean restoreInstrumentToUserLevel(InstrumentMotorola68032 inst)
        {
        try
            {
            inst.sendAndReceive(inst.getCmdUserPassword(), 300 );
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Unable to set user pw", code.getModuleName(),  code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

    protected boolean setNewCalRefSN(String strCalSN, InstrumentMotorola68032 inst)
        {
        try
            {
            String strQueryCalibrationStripSNCmd = inst.getQueryCalibrationStripSNCmd();
            // The serial number precedes the command text, with no separator.
            inst.sendAndReceive( strCalSN + strQueryCalibrationStripSNCmd, 300 );
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Cal_Ref_SN_Failed", code.getModuleName(), code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

    protected boolean setNewWhiteCalRefs( float[] fCalPlackRefls, InstrumentMotorola68032 inst)
        {
        try
            {
            // one reflectance per wavelength, starting at 390 in steps of 10
            // index 0 is 390, index 3 is 420.
            int iWaveLength = 390;
            // Index i goes with wavelength 390 + 10*i. Each command is value, wavelength, then
            // command text, unseparated: 0.9 at index 2 sends "0.9" + "410" + command. An empty
            // array sends nothing and returns true.
            for( int i=0; i<fCalPlackRefls.length; i++ )
                {
                String strLoadWhiteCalRefls = Float.toString( fCalPlackRefls[i] );
                strLoadWhiteCalRefls = strLoadWhiteCalRefls + Integer.toString( iWaveLength );
                strLoadWhiteCalRefls = strLoadWhiteCalRefls + inst.getCmdLoadReflectances();
                // The first failing send ends the loop; values already sent are not undone here.
                inst.sendAndReceive( strLoadWhiteCalRefls, 500 );
                iWaveLength += 10;
                }
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Unable_to_set_new_cal_refls", code.getModuleName(), code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

    protected boolean calculateConstants( InstrumentMotorola68032 inst )
        {
        try
            {
            // Given the longest wait in the sequence.
            inst.sendAndReceive(inst.getCmdCalculateConstants(), 5000 );
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Unable_To_calculate_constants", code.getModuleName(), code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

    protected boolean writeChangesPermanantlyToFlash( InstrumentMotorola68032 inst )
        {
        try
            {
            inst.sendAndReceive(inst.getMakeConfigPermanentCmd(), 2000 );
            return true;
            }
        catch(Exception e)
            {
            SourceCode code = new SourceCode();
            inst.broadcastDriverError( "Unable_To_save_changes_to_flash", code.getModuleName(), code.getModuleLineNumber() );
            code = null;
            return false;
            }
        }

  

    //-------------------------------------------------------
	//  PUBLIC
	//-------------------------------------------------------

    /**
    * Writes the new reference values to the instrument.
    */
    public boolean doNewCalRefls( XRCData xRCData, InstrumentMotorola68032 inst)
        {
        
        // Each step runs only if the previous one returned true, and the first failure returns
        // false. Constants are calculated after the new references are loaded and before the flash
        // write.
        if( null == xRCData )
            return false;
        
        // set the instrument into change mode
        // Factory level is entered first so the following changes are accepted; once it is
        // entered, an early return below still restores the user level.
        if(!prepareInstrumentForChanges(inst)) return false;
        try
            {
            // set the new cal strip SN
            if(!setNewCalRefSN( xRCData.strCalSN, inst ) ) return false;
            // set the new cal reflectances
            if(!setNewWhiteCalRefs( xRCData.fCalPlackRefls, inst ) ) return false;
            // calculate the constants
            if(!calculateConstants(inst)) return false;
            // write all of the changes to flash
            if(!writeChangesPermanantlyToFlash(inst)) return false;
            }
        finally
            {
            // set the instrument back to its natural state: user level pw
            // The steps' result is returned whatever this result is.
            restoreInstrumentToUserLevel(inst);
            }
        return true;
        }
    }
