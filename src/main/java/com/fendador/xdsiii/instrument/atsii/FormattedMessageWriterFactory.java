/*
 * Returns a new FormattedMessageWriter for each call, with the given command already written as
 * its leading field.
 */
package com.fendador.xdsiii.instrument.atsii;

public class FormattedMessageWriterFactory implements IFormattedMessageWriterFactory {
    public FormattedMessageWriterFactory() {
    }

    public FormattedMessageWriter createFormattedMessageWriter(String cmd) {
        return new FormattedMessageWriter(cmd);
    }
}
