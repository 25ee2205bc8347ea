package com.fendador.application.toolcrib.tcd.platescope;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Simplistic class that temporarily changes the cursor for UI operations that
 * may require some processing time.
 * 
 */
public class CursorManager {

    /**
     * The component displaying a cursor of which we are manipulating.
     */
    private Component m_comp;

    /**
     * Some original cursor to which we will restore the component that may be
     * displaying some other cursor.
     */
    private Cursor m_cursor;

    /**
     * Constructs a manager for the given component.
     * 
     * @param comp the component displaying a cursor that may need a
     *            paper-weight cursor at some time.
     * @see com.fendador.application.toolcrib.tcd.platescope.CursorManager#setWaitCursor
     * @see com.fendador.application.toolcrib.tcd.platescope.CursorManager#restoreCursor
     */
    public CursorManager(Component comp) {
        // The cursor is captured once here, so restoreCursor always goes back to this one even if
        // the component's cursor changed after construction.
        m_comp = comp;
        // Stash the cursor now, in case it's different, so that we can always
        // come back to it...
        m_cursor = m_comp.getCursor();
    }

    protected CursorManager() {
        
    }

    /***********************************************************************************************
     * Public Methods
     **********************************************************************************************/

    /**
     * Replaces the cursor displayed by the component being managed with a
     * default "waiting for a process to complete" type of cursor.
     */
    public void setWaitCursor() {
        m_comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Restores the original cursor showing for the component.
     */
    public void restoreCursor() {
        // Restores the stashed cursor, not a default one; calling it without a prior setWaitCursor
        // just reapplies that cursor.
        m_comp.setCursor(m_cursor);
    }
}
