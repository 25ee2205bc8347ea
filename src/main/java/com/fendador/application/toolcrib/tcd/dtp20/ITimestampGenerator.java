/*
 * The no-argument form gives the timestamp both writers put first in each record.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.util.Date;

public interface ITimestampGenerator {
	
	String getSortableDateString();
	
	String getSortableDateString( Date date );
	
}
