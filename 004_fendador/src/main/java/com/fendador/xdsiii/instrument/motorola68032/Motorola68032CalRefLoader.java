package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.awt.FilePopupUtility;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;

import java.util.logging.Logger;

import javax.swing.JFrame;

public class Motorola68032CalRefLoader extends CalRefLoader
{
    protected XRCData m_XrcData;

	public Motorola68032CalRefLoader ()
	{
		super();
	}

    /**
     * Keeps the parsed file in m_XrcData for doLoadNewCalRef, so this must run first; false when
     * no file was chosen or it could not be read.
     */
    public boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent)
    {
        m_XrcData = getXRCDataFromFile((InstrumentMotorola68032)inst, frmParent);
        if (null == m_XrcData)
          return false;

        return true;
    }


    /**
     * Uses the data kept by doGetCalRef; if that was never called or failed, the data is null and
     * this returns false.
     */
    public boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent)
    {
        return doNewCalRefls(m_XrcData, (InstrumentMotorola68032)inst);
    }

	protected String getXrcSpec(JFrame frmParent)
	{

		//
		// Attempt to get the previously used location.
		//
		AppProperties.load();
		String strDefault = AppProperties.getStringProperty(
			"CalRefSpecKey");
		
		if( strDefault == null || strDefault.length() <= 0)
		{
			strDefault = Utility.getAppPath();
		}
		
		// Opens in the last used location, or the application path when none was saved.
		String strTemp = FilePopupUtility.GimmeOrSavemeTheFile(frmParent, 
			"*.XRC", strDefault, true);
		
		// Whatever was returned becomes the default for the next call.
		AppProperties.setStringProperty("CalRefSpecKey", strTemp);

		//
		// Remember this location.
		//
		AppProperties.save();

		return strTemp;
	}



    protected XRCData getXRCDataFromFile(InstrumentMotorola68032 inst, JFrame frmParent)
    {
        XRCData m_XrcData = null;
        String strXrcSpec = getXrcSpec(frmParent);
        // An empty path returns null without reading anything.
        if (0 >= strXrcSpec.length())
          return m_XrcData;

        try
        {
          XRCReader xrcReader = new XRCReader();
          m_XrcData = xrcReader.Read(strXrcSpec);
        }
        catch (Exception ex)
        {
          SourceCode sc  = new SourceCode();
          // A read failure is reported as critical and null is returned.
          inst.broadcastCriticalError(ex.getMessage(), sc.getModuleName(), sc.getModuleLineNumber());
        }
        return m_XrcData;
    }

    protected boolean prepareInstrumentForChanges(InstrumentMotorola68032 inst)
    {
      try
      {
        inst.sendAndReceive(inst.getCmdFactoryPassword(), 300);
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Unable to set factory pw", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }

    protected boolean restoreInstrumentToUserLevel(InstrumentMotorola68032 inst)
    {
      try
      {
        inst.sendAndReceive(inst.getCmdUserPassword(), 300);
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Unable to set user pw", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }


    protected boolean setNewCalRefSN(String strCalSN, InstrumentMotorola68032 inst)
    {
      try
      {
        String strCommand = inst.getQueryCalibrationStripSNCmd();
        // The serial number goes before the command text.
        strCommand = strCalSN + strCommand;
        inst.sendAndReceive(strCommand, 300);
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Cal_Ref_SN_Failed", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }

    protected boolean setNewWhiteCalRefs(float[] fCalPlackRefls, InstrumentMotorola68032 inst)
    {
      try
      {
        // One command per value, wavelengths rising by 10 from 390: index 0 is 390, index 3 is
        // 420.
        int iWaveLength = 390;
        for (int ii=0;ii<fCalPlackRefls.length;ii++)
        {
          String strLoadWhiteCalRefls = Float.toString(fCalPlackRefls[ii]);
          strLoadWhiteCalRefls += Integer.toString(iWaveLength);
          strLoadWhiteCalRefls += inst.getCmdLoadReflectances();
          // Stops at the first failed send; values already sent stay in the instrument.
          inst.sendAndReceive(strLoadWhiteCalRefls, 500);
          iWaveLength += 10;
        }
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Unable_to_set_new_cal_refls", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }

    protected boolean calculateConstants(InstrumentMotorola68032 inst)
    {
      try
      {
        // Longer timeout than the other commands.
        inst.sendAndReceive(inst.getCmdCalculateConstants(), 5000);
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Unable_To_calculate_constants", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }

    protected boolean writeChangesPermanantlyToFlash(InstrumentMotorola68032 inst)
    {
      try
      {
        inst.sendAndReceive(inst.getMakeConfigPermanentCmd(), 2000);
        return true;
      }
      catch (Exception ex)
      {
        SourceCode sc  = new SourceCode();
        inst.broadcastDriverError("Unable_To_save_changes_to_flash", sc.getModuleName(), sc.getModuleLineNumber());
        sc = null;

        return false;
      }
    }


    public boolean doNewCalRefls(XRCData m_XrcData, InstrumentMotorola68032 inst)
    {
        if (null == m_XrcData)
        {
          return false;
        }

        // Factory level is entered first so the following changes are accepted; any early return
        // below skips the restore to user level.
        if (!prepareInstrumentForChanges(inst))
          return false;

        if (!setNewCalRefSN(m_XrcData.strCalSN, inst))
          return false;

        if(!setNewWhiteCalRefs(m_XrcData.fCalPlackRefls, inst))
          return false;

        if(!calculateConstants(inst))
          return false;

        if(!writeChangesPermanantlyToFlash(inst))
          return false;

        // True is returned whatever this result is.
        restoreInstrumentToUserLevel(inst);

        return true;
    }

    private static Logger m_log = Logger.getLogger(Motorola68032CalRefLoader.class.getName());

}
