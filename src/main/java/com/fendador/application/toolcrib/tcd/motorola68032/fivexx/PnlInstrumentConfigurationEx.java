/*
 * Adds an LCD contrast slider to the standard instrument configuration panel for a 5xx instrument.
 * jbInit builds the label and slider in row 6 of the grid, and init, run from the constructor and
 * from initUI, loads the slider's range and current value from the instrument unless it is in its
 * boot block. When the user releases the slider, a SwingWorker writes the value to the instrument
 * with the panel disabled, and on failure snaps the slider back to the instrument's value. The
 * m_bInitHandled flag keeps slider changes made by code from being sent.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends the standard PnlInstrumentConfiguration panel with an LCD contrast
 * slider for the 5xx instruments.
 *
 * @see PnlInstrumentConfiguration
 */

public class PnlInstrumentConfigurationEx extends PnlInstrumentConfiguration
{
  /**
   * Base name of the resource bundle that supplies the contrast label text in jbInit.
   */
  static final String PNLINSTRUMENTCONFIGEX_STRINGS = "com.fendador.application.toolcrib.tcd.motorola68032.fivexx.fivexx_main";
  TCDFivexxResourceBundle m_strings;
  private JSlider m_sliderContrast;
  private JLabel m_lblContrast;
  //***************************************************************************
  /**
  Constructs a non-visual PnlInstrumentConfigurationEx object.
  */
  //--------------------------
  public PnlInstrumentConfigurationEx()
  {
  }

  //***************************************************************************
  /**
  Constructs PnlInstrumentConfiguration object.

  @param  inst reference to the instrument
  */
  //--------------------------
  public PnlInstrumentConfigurationEx(InstrumentFivexx inst)
  {
    super(inst);

    Utility.setComponentNames(this);

    // The private m_inst field's null initializer runs only after super(inst) returns, so it must
    // be assigned here, after the super call and before init reads it.
    m_inst = inst;

    // init needs m_sliderContrast to exist already, since it sets the slider's range and value.
    init();
  }

  //***************************************************************************
  /**
  Initializes control settings.
  */
  //--------------------------
  public void initUI()
  {
    super.initUI();

    init();
  }

  //***************************************************************************
  /**
  Initializes control settings.
  */
  //--------------------------
  private void init()
  {
    // While this is false, onSliderConstrastChangePerformed returns at once, so the setMinimum,
    // setMaximum and setValue calls below don't send a contrast to the instrument.
    m_bInitHandled = false;   // ignore any control generated events

    // In the boot block the slider keeps its current range and value, initially 0 to 18 at 9 from
    // jbInit.
    if(!m_inst.isInBootBlock())
    {
      initContrastSlider();
    }

    m_bInitHandled = true;    // reset flag to indicate control generated events
  }

  //***************************************************************************
  /**
  Shut off / on UI to show user something is happening

  @param  bEnable - true/false enable/disale objects
  */
  //--------------------------
  public void enableUI(boolean bEnable)
  {
    super.enableUI(bEnable);

    // The slider follows the other controls, so it stays locked while a contrast write is in
    // progress.
    m_sliderContrast.setEnabled(bEnable);
  }

  //***************************************************************************
  /**
  Handles initialization of window.
  */
  //--------------------------
  protected void jbInit() throws Exception
  {
    // Loaded before the label is built, since the label's text comes from this bundle.
    m_strings = new TCDFivexxResourceBundle(PNLINSTRUMENTCONFIGEX_STRINGS);

    super.jbInit();

    m_lblContrast = new JLabel();
    // Initial range 0 to 18 at 9, used until initContrastSlider reads the instrument's limits and
    // value.
    m_sliderContrast = new JSlider(0, 18, 9);
    m_lblContrast.setLabelFor(m_sliderContrast);
    m_lblContrast.setDisplayedMnemonic('0');
    m_lblContrast.setText(m_strings.getString("label.contrast.text"));

    m_lblContrast.setMaximumSize(new Dimension(50, 21));
    m_lblContrast.setMinimumSize(new Dimension(50, 21));
    m_lblContrast.setPreferredSize(new Dimension(50, 21));

    m_sliderContrast.setMaximumSize(new Dimension(121, 21));
    m_sliderContrast.setMinimumSize(new Dimension(121, 21));
    m_sliderContrast.setPreferredSize(new Dimension(121, 21));

    m_lblContrast.setRequestFocusEnabled(false);

    m_sliderContrast.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    // Label and slider share row 6, in columns 0 and 1, with equal horizontal weight.
    add(m_lblContrast,           new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    add(m_sliderContrast,           new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      m_sliderContrast.addChangeListener(new javax.swing.event.ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
                 JSlider source = (JSlider)e.getSource();
                 // Only the final value after a drag or click is acted on; values seen while
                 // adjusting are ignored, so one drag gives at most one write.
                 if (!source.getValueIsAdjusting())
                 {
                     onSliderConstrastChangePerformed(e);
                 }
             }
      });
  }

  //**************************************************************************
  /**
   Initializes the contrast slider.
  */  
   //-------------------------------------------------------------------------
  private void initContrastSlider()
  {
    int iMin = 0;
    try
    {
        // If reading the minimum or maximum fails, the error is broadcast and the method returns
        // before reading the current contrast.
        iMin = m_inst.getMinLCDContrast();
        m_sliderContrast.setMinimum(iMin);
        
        int iMax = -1;
        iMax = m_inst.getMaxLCDContrast();
        m_sliderContrast.setMaximum(iMax);

        m_sliderContrast.setMajorTickSpacing(1);
    }
    catch(Exception e)
    {
         SourceCode sc = new SourceCode();
         m_inst.broadcastCriticalError("An error occured attempting to initialize the LCD contrast slider.", sc.getModuleName(), sc.getModuleLineNumber());
      return;
      }
    // A separate try, so a failure reading the current contrast still leaves the new range in
    // place.
    int iCurrent = -1;
    try
     {
        iCurrent = m_inst.getCurrentLCDContrast();
        m_sliderContrast.setValue(iCurrent);
     }
     catch(Exception e)
     {
       SourceCode sc = new SourceCode();
       m_inst.broadcastCriticalError("An error occurred while initializing the LCD contrast slider.", sc.getModuleName(), sc.getModuleLineNumber());
     }
  }

   //**************************************************************************
   /**
    Called when the slider control is moved.
    @param e - regular event from slider
   */
    //-------------------------------------------------------------------------
   void onSliderConstrastChangePerformed(ChangeEvent e)
   {
     if(!m_bInitHandled) return;

       final int iValue = m_sliderContrast.getValue();
       // Nothing is sent when the slider already matches the instrument, for example when it is
       // released back at its starting value.
       if(iValue == m_inst.getCurrentLCDContrast())
         return;

       // construct performs the write and returns "Ok" or "Exception"; finished then re-enables
       // the panel and restores the cursor whichever string came back.
       m_worker = new SwingWorker ()
       {
         public Object construct()
         {
           turnOnWaitCursor();
           enableUI(false);

            try
            {
               m_inst.setLCDContrast(iValue);
            }

            catch(InstrumentSendAndReceiveException exception)
            {
               SourceCode sc = new SourceCode();
               m_inst.broadcastCriticalError("An error occured attempting to set the selected LCD constrast.", sc.getModuleName(), sc.getModuleLineNumber());

               // The flag is cleared around the reset, so moving the slider back to the
               // instrument's current contrast doesn't start another write.
               m_bInitHandled = false;
               m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
               m_bInitHandled = true;

               return "Exception";
            }
            catch(InstrumentTimeoutException exception)
            {
               SourceCode sc = new SourceCode();
               m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected LCD constrast.",  sc.getModuleName(), sc.getModuleLineNumber());

               m_bInitHandled = false;
               m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
               m_bInitHandled = true;

               return "Exception";
            }
            catch(Exception exception)
            {
               SourceCode sc = new SourceCode();
               m_inst.broadcastCriticalError("An error occured attempting to set the selected LCD constrast.", sc.getModuleName(), sc.getModuleLineNumber());

               m_bInitHandled = false;
               m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
               m_bInitHandled = true;

               return "Exception";
            }

           return "Ok";
         }

         public void finished()
         {
           enableUI(true);
           turnOffWaitCursor();

           if(get().toString().equals("Exception"))
           {
           }
         }
       };

       m_worker.start();
   }


  private InstrumentFivexx m_inst = null;
}
