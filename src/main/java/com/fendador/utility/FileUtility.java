package com.fendador.utility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Provides methods for getting the files in a directory.
 */
public class FileUtility implements IFileUtility {

	private static final Logger logger = Logger.getRootLogger();
	/**
	 * Gets the current directory.
	 * 
	 *@return The folder that was current when the VM was started
	 */
	public String getCurrentDirectoryName() {
		return System.getProperty("user.dir");
	}

	/**
	 * Generates a temp directory with the required name.
	 * 
	 *@param dirName The required name for the temp directory
	 *@return The temp directory
	 *@exception IOException Thrown if the directory is not generated
	 */
	public File createTempDirectory(String dirName) throws IOException {
		// The temp file exists only to get a unique path in the temp area. It is deleted in
		// finally whether or not the directory is created.
		File tempFile = File.createTempFile("prefix", "suffix");
		try {
			// dirName is appended with no separator, e.g. "/tmp/prefix123suffix" plus "work" gives
			// "/tmp/prefix123suffixwork".
			String fullTempDirName =
				new StringBuffer()
					.append(tempFile.getAbsolutePath())
					.append(dirName)
					.toString();
			File dir = new File(fullTempDirName);
			// An existing directory at that path is returned as is, without error.
			if (!dir.exists()) {
				boolean result = dir.mkdir();
				if (!result) {
					throw new IOException(
						new StringBuffer()
							.append("Could not create directory ")
							.append(dir.getPath())
							.toString());
				}
			}
			return dir;
		} finally {
			tempFile.delete();
		}
	}

	/**
	 * Deletes a file
	 * 
	 *@param file The file to be deleted
	 *@param recursive Whether to delete the contents of a sub directory
	 *@exception IOException Thrown if the file or directory is not deleted
	 */
	public void delete(File file, boolean recursive) throws IOException {
		// Children go first because File.delete fails on a non-empty directory. With recursive
		// false, a non-empty directory makes this throw.
		if (file.isDirectory() && recursive) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				delete(files[i], recursive);
			}
		}

		boolean result = file.delete();
		if (!result) {
			throw new IOException(
				new StringBuffer()
					.append("Could not delete file ")
					.append(file.getPath())
					.toString());
		}
	}
	

	public String[] getFileNamesFromDirectory(
		String directoryName,
		FilenameFilter filter) {
		File fileToCheck = new File(directoryName);
		return fileToCheck.list(filter);
	}

	public File[] getFilesFromDirectory(
		String directoryName,
		FilenameFilter filter) {
		File fileToCheck = new File(directoryName);
		return fileToCheck.listFiles(filter);
	}
	
	
	public FilenameFilter getEndsWithFilenameFilter(
		final String endsWithPattern) {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Case-sensitive, unlike the filter in FilePickerModel.
				return name.endsWith(endsWithPattern);
			}
		};
	}
	
	
	public FileFilter getEndsWithFileFilter(
		final String endsWithPattern,
		final String filterDescription) {
		return new FileFilter() {
			public boolean accept(File f) {
				// Directories always pass, so a file chooser can still open them.
				if (f.isDirectory()) {
					return true;
				}

				return (f.getName().endsWith(endsWithPattern));
			}

			public String getDescription() {
				return filterDescription;
			}
		};
	}
	
	/**
	 * Searches up from the relative class for the desired subdirectory in the same directory as this class, returns the full absolute path name of this subdirecotry
	 * @param relativeClass
	 * @param subDirWanted
	 * @return
	 */
	public String getSubDirPathRelativeToClass(Class relativeClass, String subDirWanted) {
		return getSubDirPathRelativeToClass(relativeClass, subDirWanted, null);
	}
	
	/**
	 * Searches up from the relative class for the desired subdirectory in the same directory as this class, only returns the value if the file within the subdirectory is found
	 * @param relativeClass
	 * @param subDirWanted
	 * @param fileNameWanted
	 * @return The parent directory's absolute path with subDirWanted appended, or null if not found
	 */
	public String getSubDirPathRelativeToClass(Class relativeClass, String subDirWanted, String fileNameWanted) {
		// The search starts from the directory of the class's package, its URL escapes decoded.
		URL classURL = relativeClass.getResource("");
		File directory = new File(URI.create(classURL.getFile()).getPath());
		
		while (directory != null) {
			logger.debug("Trying to find subdir in directory " + directory.getAbsolutePath());
			
			// Trailing colons are stripped from the path before moving up.
			while (directory.getAbsolutePath().endsWith(":")) {
				directory = new File(directory.getAbsolutePath().substring(0, directory.getAbsolutePath().length() - 1));
			}
			
			// Moves up before checking, so the starting directory itself is never searched. The
			// loop ends once getParentFile returns null at the root.
			directory = directory.getParentFile();
			
			File dirToCheck = new File(directory, subDirWanted);

			if (dirToCheck.exists() && (fileNameWanted == null || new File(dirToCheck, fileNameWanted).exists())) {
				// Parent path and subDirWanted are joined with no separator, e.g. "/app" + "/data"
				// gives "/app/data", so subDirWanted needs its own leading separator.
				return directory.getAbsolutePath() + subDirWanted;
			} 
		}
		
		return null;
	}
}
