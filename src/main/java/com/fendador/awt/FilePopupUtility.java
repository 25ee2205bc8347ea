package com.fendador.awt;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class FilePopupUtility
    {
    /**
     * Put a chooser up so the user can select a file name
     * @param cmpParent - Is the java swing component that this dialog is attached to.
     * @param strFileExtension - Sets the file name filter
     * @param strAppPath - the default directory path
     * @param bOpen - indicates if this is a save or load style window, TRUE for load, FALSE for Save
     * @return String - indicates the full path to the file specified by the user, returns empty if nothing was selected
     * Returns the chosen path, or "" when the dialog is cancelled or closed, never null. bOpen
     * picks the open dialog, otherwise the save dialog.
     */
    public static String GimmeOrSavemeTheFile(JFrame cmpParent, String strFileExtension, String strAppPath, boolean bOpen)
        {
        FilePopupUtility fu = new FilePopupUtility();      
    
        //get ready to pop up
        File f = null;
        if (bOpen)
	        f = fu.popupOpenDialog(cmpParent, strFileExtension, strAppPath);
		else
	        f = fu.popupSaveDialog(cmpParent, strFileExtension, strAppPath);
	        
		
		
		
        // Never returns null; a cancelled or closed dialog gives "".
        if(f != null)
            return f.getPath();
        else
            return "";
        }
    public File popupSaveDialog(Component cmpParent, String strFileExtension, String strAppPath) 
        {
        //default directory to the program path
        JFileChooser fileChooser = new JFileChooser(strAppPath);
        
        //the user may of started the extension with a wildcard "*"
        final String finalFileExtension;
        // A null extension adds no filter, so all files show. Only star, dot and word characters
        // are stripped: "*.XRC" becomes ".XRC" and "*." becomes ".". "*.tar.gz" keeps its star,
        // and "XRC" stays as it is.
        // A pattern such as "*.txt" is cut to ".txt" so the endsWith test matches a suffix.
        // Text without the leading "*." is used as the suffix unchanged.
        if (strFileExtension != null)
            {              
			//strip off the *
			if(strFileExtension.matches("^\\*\\.\\w*$"))
				strFileExtension = strFileExtension.substring(1);
        
            //make the filename final that is used in the anonymous inner class
            finalFileExtension = strFileExtension;

            //add an extension file filter to the file chooser 
            fileChooser.addChoosableFileFilter(
                new FileFilter() 
                    {  
                    public boolean accept(File f) 
                        {
						// Directories are always accepted so the user can still navigate.
						if (f.isFile()) 
							{
                            String s = f.toString().toLowerCase();
                            // Case-insensitive suffix test on the whole path. An extension without
                            // a dot, such as "XRC", also matches "fooxrc".
                            return s.endsWith(finalFileExtension.toLowerCase());
                            }
						else
							return true;
						}
                     
						public String getDescription() 
							{
                            // A stripped extension shows as "*.XRC"; an unstripped one gets a
                            // second star.
                            return "*" + finalFileExtension;
							}
				    });
           }
                            
        // Adding the filter also selects it, and All Files stays available. The chosen file is
        // returned as named, without the extension appended.
        int returnVal = fileChooser.showSaveDialog(cmpParent);
        if(returnVal == JFileChooser.APPROVE_OPTION)
            return fileChooser.getSelectedFile();
        else 
            // Cancel or a dialog error gives null, which the static helper turns into "".
            return null;
        }
    /**
     * Same filtering as popupSaveDialog, but shown as an open dialog.
     */
    public File popupOpenDialog(Component cmpParent, String strFileExtension, String strAppPath) 
        {
        JFileChooser fileChooser = new JFileChooser(strAppPath);
    
        //the user may of started the extension with a wildcard "*"
        final String finalFileExtension;
        if(strFileExtension != null)
            {
			//strip off the *
                if(strFileExtension.matches("^\\*\\.\\w*$"))
				    strFileExtension = strFileExtension.substring(1);
        
            //make the filename final that is used in the anonymous inner class
            finalFileExtension = strFileExtension;

        
            //add an extension file filter to the file chooser 
            fileChooser.addChoosableFileFilter(
                new FileFilter()
                    {           
                    public boolean accept(File f) 
                        {
                        if(f.isFile()) 
                            {                    
                            String s = f.toString().toLowerCase();
                            return s.endsWith(finalFileExtension.toLowerCase());
                            } 
                        else
                            return true;
                        }

                    public String getDescription() 
                        {
                        return "*" + finalFileExtension;
                        }
                    });
            }

        // Returns null on cancel, close or error.
        int returnVal = fileChooser.showOpenDialog(cmpParent);
        if(returnVal == JFileChooser.APPROVE_OPTION)
            return fileChooser.getSelectedFile();
        else
            return null;
        }    
    }
