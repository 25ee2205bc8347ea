package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.driver.PlateScopeUtility;

/**
 * The log entries' timestamps: the local time as yyyyMMddHHmmss, which sorts as text in time
 * order and holds no comma.
 */
public class TimestampGenerator extends PlateScopeUtility implements ITimestampGenerator {
}
