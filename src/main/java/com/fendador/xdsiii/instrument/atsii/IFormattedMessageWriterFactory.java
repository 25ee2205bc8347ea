package com.fendador.xdsiii.instrument.atsii;

/**
 * IFormattedMessageWriterFactory is a factory that produces FormattedMessageWriter objects
 */

public interface IFormattedMessageWriterFactory
{
    /**
     * Implementations may return a subclass built through the writer's protected constructor.
     */
    public FormattedMessageWriter createFormattedMessageWriter(String cmd);
}
