package com.fendador.application.toolcrib.tcd.platescope;

import java.util.EventListener;

/**
 * Provides a simple interface to meet our practice that we provide listeners
 * when we have changes in state to broadcast...
 * 
 */
public interface EmptyListener extends EventListener {

    // Tells listeners that the embedded event has happened...
    public void action();
}
