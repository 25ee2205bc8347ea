/*
 * Directory listing, filter, temp-directory and delete operations, implemented by FileUtility.
 */
package com.fendador.utility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

public interface IFileUtility {

	public abstract String getCurrentDirectoryName();
	public abstract String[] getFileNamesFromDirectory(String directoryName, FilenameFilter filter);
	public abstract File[] getFilesFromDirectory(String directoryName, FilenameFilter filter);
	public abstract FilenameFilter getEndsWithFilenameFilter(final String endsWithPattern);
	public abstract FileFilter getEndsWithFileFilter(
		final String endsWithPattern,
		final String filterDescription);
	/**
	 * Walks up from the class's package directory and returns null if nothing matches; a null
	 * fileNameWanted skips the file check.
	 */
	public abstract String getSubDirPathRelativeToClass(
		Class relativeClass,
		String dirWanted,
		String fileNameWanted);
	public abstract File createTempDirectory(String dirName) throws IOException;
	/**
	 * With recursive true, a directory's contents are deleted first, since deleting a non-empty
	 * directory fails.
	 */
	public abstract void delete(File file, boolean recursive) throws IOException;
	
}
