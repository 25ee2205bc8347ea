package com.fendador.xdsiii.instrument.motorola68032.ninexx;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.util.ArrayList;

/**
 * Serial-only driver for the 900 series. Most settings queries return null and the calibration
 * commands are empty strings. The exact model is fixed only by verifyInstrumentModel.
 */
public class InstrumentNinexx extends InstrumentMotorola68032
{
    //=================================================================
    //==== Note: Many common commands are not supported by the 900 ====
    //=================================================================

    //=====================
    //==== Member Data ====
    //=====================

        //======================================
        //==== Instrument-Specific Settings ====
        //======================================

    //LCD Contrast
    private int m_iLCDConstrst;

	//==============================
    //==== Construction and Init ====
	//==============================

	public InstrumentNinexx()
	{
        //Init base (super) class elements...
        //- String m_strName
        //- String m_strModel
        //- boolean m_bUSBSupported
        //- boolean m_bSerialSupported
        //- int m_iUSBDeviceID

        m_strName = "900 Series";
        // Generic model until verifyInstrumentModel recognises the instrument. No upper-cased file
        // name prefix can equal "9xx", so firmware validation outside boot mode fails until then.
        m_strModel = "9xx";
        m_bUSBSupported = false;
        m_bSerialSupported = true;
        // USB is not supported, so no device ID applies.
        m_iUSBDeviceID = 0;
	}

    public FirmwareLoader getFirmwareLoader(
        String strBootFileSpec,
        String strFirmwareFileSpec,
        boolean bVerifyFirmwareOnly)
    {
        //Create and return new firmware loader object
        return new NinexxLoader(
            strBootFileSpec,
            strFirmwareFileSpec,
            this,
            bVerifyFirmwareOnly);
    }

    public void init() throws
        InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        //Call super to do most of the init...
        super.init();
    }

    //================
    //==== Protocols ====
    //================

	protected void initSupportedProtocols()
	{
        // The order of the list is the order of m_objProtocolArray.
        ArrayList list = new ArrayList(2);

        //RCI Protocol
        list.add(new CmdOption(Protocol.RCI, "TR"));

        //ICP Protocol
        list.add(new CmdOption(Protocol.ICP, "TI"));

        m_objProtocolArray = list.toArray();
	}

    //Unused Function (InitSupported, Density, Status)
	protected void initSupportedDensityStatuses()
	{
	}

    //Unused Function (InitSupported, Data, Type)
	protected void initSupportedDataTypes()
	{
	}

    //Unused Function (InitSupported, Illuminant, Observer)
	protected void initSupportedIlluminantObservers()
	{
    }

    //Unused Function (InitSupported, Auto, XMT)
	protected void initSupportedAutoXMTs()
	{
	}

    //Unused Function (InitSupported, Personalities)
	protected void initSupportedPersonalities()
	{
	}

    /**
     * An empty string stands for "no command" on this model.
     */
    public String getCmdBlackcal()
    {
        //No blackcal functionality on 900
        return "";
    }

    public String getCmdWhitecal()
    {
        //No whitecal functionality on 900
        return "";
    }

    protected void initSupportedResponseSeparators()
    {
        ArrayList list = new ArrayList(6);

        // Each entry pairs a display label with its command string. The codes differ only in the
        // first two digits, 00 to 04, in list order.
        list.add(new CmdOption("Space",  "0007CF"));
        list.add(new CmdOption("Comma", "0107CF"));
        list.add(new CmdOption("Tab",  "0207CF"));
        list.add(new CmdOption("CR (carriage return)", "0307CF"));
        list.add(new CmdOption("CR & LF", "0407CF"));

        m_objResponseSeparatorArray= list.toArray();
    }

    public Object queryCurrentProtocol() throws
        InstrumentSendAndReceiveException,
        InstrumentStatusCodeException,
        InstrumentTimeoutException
    {
        // Nothing here sends a command; the answer comes from getCurrentProtocolObject.
        return getCurrentProtocolObject();
    }

    //Unused function (Query, Current, Personality)
    public Object queryCurrentPersonality() throws
        InstrumentSendAndReceiveException,
        InstrumentDataFormattingException,
        InstrumentTimeoutException
    {
        // Null means this setting does not exist on the 900. The other query methods below do the
        // same.
        return null;
    }

    //Unused function (Query, Current, AutoXMT)
    public Object queryCurrentAutoXMT() throws
        InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException,
        NullPointerException
    {
        return null;
    }

    //Unused function (Query, Current, Density, Status)
    public Object queryCurrentDensityStatus() throws
        InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException,
        NullPointerException
    {
        return null;
    }

    //Unused function (Query, Current, Data, Type)
    public Object queryCurrentDataType() throws
        InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException,
        NullPointerException
    {
        return null;
    }

    //Unused function (Query, Current, Illuminant, Observer)
    public Object queryCurrentIlluminantObserver() throws
        InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException,
        NullPointerException
    {
        return null;
    }

    /**
     * Checks are tried in order 962, 964, 939, and the first substring found wins. For example, a
     * reply containing "964" sets m_strModel to "964". On null or no match, m_strModel is left
     * unchanged. getModel and the loader's file-name check depend on this side effect.
     */
    protected boolean verifyInstrumentModel(String strInstResponse)
    {
        if(strInstResponse == null){
            //Invalid model
            return false;
        }

        //check for '962'
        if(strInstResponse.indexOf("962")!= -1){
            //Set the model then return as a valid model
            m_strModel = "962";
            return true;
        }

        //check for '964'
        if(strInstResponse.indexOf("964") != -1){
            //Set the model then return as a valid model
            m_strModel = "964";
            return true;
        }

        //check for '939'
        if(strInstResponse.indexOf("939") != -1){
            //Set the model then return as a valid model
            m_strModel = "939";
            return true;
        }

        //(default)
        return false;
    }

    /**
     * The instrument counts as in boot only if it verifies and its boot size also verifies. The
     * boot size is not checked when verifyInstrument fails.
     */
    protected boolean verifyIfComInstrumentInBoot()
    {
        //Start from the result of verifying the instrument.
        m_bInBoot = verifyInstrument();

        if (m_bInBoot)
        {
            //Then also check the boot size
            m_bInBoot = verifyBootSize();
        }

        // The result is stored in m_bInBoot and also returned.
        return m_bInBoot;
    }

    public String getModel()
    {
        return m_strModel;
    }
}
