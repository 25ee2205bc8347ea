/*
 * File abstraction that exposes the underlying File, its length, whether it exists, and its full
 * path.
 */
package com.fendador.driver;

import java.io.File;

public interface IFile
{
	File getFile();
	long length();
	boolean exists();
	String getFullPath();
}
