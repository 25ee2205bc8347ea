/*
 * Turns an XML plate file into an IPlateDatabase. The document factory parses the file, and the
 * XML path helper picks out the PLATE_HEADER format and version and every PLATE_DATA element. Each
 * of those elements goes through the item parser, and the database factory joins the results.
 * Returns null when the document factory gives no document.
 */
package com.fendador.driver.update_database;

import com.fendador.driver.IFile;

public class DatabaseParser implements IDatabaseParser {

	private final IPlateDataItemParser m_plateDataItemParser;
	private final IDocumentFactory m_documentFactory;
	private final IDatabaseFactory m_databaseFactory;
	private final IXmlPath m_xmlPath;
	
	public DatabaseParser(IPlateDataItemParser plateDataItemParser, IDocumentFactory documentFactory, IDatabaseFactory databaseFactory, IXmlPath xmlPath) {
		m_plateDataItemParser = plateDataItemParser;
		m_documentFactory = documentFactory;
		m_databaseFactory = databaseFactory;
		m_xmlPath = xmlPath;
	}
	
	public IPlateDatabase parse(IFile file) {
		
		IDocument doc = m_documentFactory.parse(file);
		String Format = null;
		// When the header lacks these tags, Format stays null and Version stays "0.00". A null
		// format later makes DatabaseValidator report WrongFile.
		String Version = "0.00";
		
		if (doc != null) {
		
			IElement element = m_xmlPath.getElement(doc, "PLATE_HEADER/FORMAT");
			if (element != null)
				Format = element.getText();
			
			element = m_xmlPath.getElement(doc, "PLATE_HEADER/VERSION");
			if (element != null)
				Version = element.getText();
			
			IElement[] items = m_xmlPath.getElements(doc, "PLATE_DATA");
			
			PlateDatabaseItem[] PlateData = m_databaseFactory.createPlateItemArray(items.length);
			
			for (int i = 0; i < items.length; i++) {
				
				PlateData[i] = m_plateDataItemParser.parse(items[i]);
			}
			
			return m_databaseFactory.create(Format, Version, PlateData);
		}
		
		return null;
	}
}
