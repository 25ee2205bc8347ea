/*
 * Wires a calibration view's Verify and Calibrate buttons to model commands run through an
 * IWorkScheduler. Each construct step reads the white/black selection from the view, issues the
 * matching model command, records timestamps on success and builds a results string. The finished
 * step then shows that string in the view. Because the view is read inside construct, the
 * selection used is the one present when the work runs, not when the button was clicked.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CalibrationPresenter
{
    private ICalibrationModel m_model;
    private ICalibrationView m_view;
    private IWorkScheduler m_scheduler;
    
    public CalibrationPresenter(ICalibrationModel model, ICalibrationView view, IWorkScheduler scheduler)
    {
        m_model = model;
        m_view = view;
        m_scheduler = scheduler;
        m_view.addVerifyButtonListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                onVerifyButton();
            }
        });
        m_view.addCalibrateButtonListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                onCalibrateButton();
            }
        });
    }

    public void onVerifyButton()
    {
        m_scheduler.work(new ITCDWorker()
        {
            public Object construct()
            {
                boolean verifySuccess = false;
                
                boolean whiteCalSelected = m_view.getWhiteCalSelected();
                if (whiteCalSelected) {
                	verifySuccess = m_model.cmdVerifyWhite();
                }
                else {
                    verifySuccess = m_model.cmdVerifyBlack();
                }
                // Only a successful verify updates the last-verify time; the results text is built
                // either way, with the success flag passed to the model.
                if (verifySuccess) {
                	m_model.setLastCalVerifyTime(System.currentTimeMillis());
                }
            	
            	return m_model.getCalVerifyResults(verifySuccess);
            }
            
            public void finished(Object verifyResult)
            {
                m_view.setCalResults((String)verifyResult);
            }
        });
    }

    public void onCalibrateButton()
    {
        m_scheduler.work(new ITCDWorker()
        {
            public Object construct()
            {
                boolean calPassed = false; 
            	
                boolean whiteCalSelected = m_view.getWhiteCalSelected();
                if (whiteCalSelected) {
                    calPassed = m_model.cmdCalibrateWhite();
                }
                else {
                    calPassed = m_model.cmdCalibrateBlack();
                }
                // A passing calibration also counts as a verification, so both timestamps get the
                // same millisecond value.
                if (calPassed) {
                    long time = System.currentTimeMillis();
                	m_model.setLastCalTime(time);
                	m_model.setLastCalVerifyTime(time);
                }
                
                String results;                
                // Reuses the selection read above rather than asking the view again, so the
                // results text always matches the command that ran.
                if (whiteCalSelected) {
                    results = m_model.getCalWhiteResults(calPassed);
                }
                else {
                    results = m_model.getCalBlackResults(calPassed);
                }
                return results;
            }

            public void finished(Object calResult)
            {
                // Update Calibrate screen with the calibration results.
            	m_view.setCalResults((String)calResult);
            }
            
        });
        
    }
}
