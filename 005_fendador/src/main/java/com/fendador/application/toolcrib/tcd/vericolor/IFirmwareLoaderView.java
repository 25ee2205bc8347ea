package com.fendador.application.toolcrib.tcd.vericolor;

/**
 * Marker interface; PnlFirmwareLoader implements it and adds no members.
 */
public interface IFirmwareLoaderView 
{
}
