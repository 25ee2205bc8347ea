package com.fendador.awt;

/**
 * The open and save file dialogs of FilePopupUtility, under the name the vericolor panels use.
 */
public class FileUtility extends FilePopupUtility
{
}
