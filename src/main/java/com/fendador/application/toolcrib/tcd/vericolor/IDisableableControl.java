package com.fendador.application.toolcrib.tcd.vericolor;

//This interface is here to ensure all Swing controls can be properly enabled/disabled
//and wait cursors restored.
public interface IDisableableControl
{
    /**
     * ThreadedWorkScheduler calls this with false before the work starts and with true afterwards.
     */
    public void enableUI(boolean bEnabled);
    public void turnOnWaitCursor();
    public void turnOffWaitCursor();
}
