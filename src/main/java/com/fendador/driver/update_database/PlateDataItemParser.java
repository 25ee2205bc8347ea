/*
 * Fills a PlateDatabaseItem from one PLATE_DATA element. The name comes from the Name attribute
 * and INDEX is parsed as a decimal integer. The four category tags are mapped to IDs by the
 * converter, and the two value lists are parsed as floats. A missing child tag leaves its field at
 * the default, 0 for IDs and null for value arrays.
 */
package com.fendador.driver.update_database;

public class PlateDataItemParser implements IPlateDataItemParser {
	private final IXmlPath m_xmlPath;
	private final IPlateXmlConverter m_converter;
	
	public PlateDataItemParser(IXmlPath xmlpath, IPlateXmlConverter converter) {
		m_xmlPath = xmlpath;
		m_converter = converter;
	}
	
	public PlateDatabaseItem parse(IElement element) {
		
		PlateDatabaseItem item = new PlateDatabaseItem();
		
		item.Name = element.getAttribute("Name");
		
		IElement node = m_xmlPath.getElement(element, "INDEX");
		// Non-numeric INDEX text makes parseInt throw NumberFormatException, which reaches the
		// caller.
		if (node != null)
			item.IndexID = Integer.parseInt(node.getText());
		
		node = m_xmlPath.getElement(element, "SUBSTRATE");
		if (node != null) {
			String text = node.getText();
			item.SubstrateID = m_converter.getSubstrateID(text);
		}

		node = m_xmlPath.getElement(element, "IMAGE");
		if (node != null) {
			String text = node.getText();
			item.ImageID = m_converter.getImageID(text);
		}
		
		node = m_xmlPath.getElement(element, "SCREEN");
		if (node != null) {
			item.ScreenID = m_converter.getScreenID(node.getText());
		}
		
		node = m_xmlPath.getElement(element, "ILLUMINATION");
		if (node != null) {
			item.IlluminationID = m_converter.getIlluminationID(node.getText());
		}

		node = m_xmlPath.getElement(element, "MEASURED_VALUES");
		if (node != null) {
			item.MeasuredValues = parseValues(node.getText());
		}
		
		node = m_xmlPath.getElement(element, "OFFSET_VALUES");
		if (node != null) {
			item.OffsetValues = parseValues(node.getText());
		}
		
		return item;
		
	}
	
	private float[] parseValues(String text) {
		
		// Splits on any run of white space, so values may be indented or spread over lines.
		String[] texts = text.trim().split("\\s+");
		
		// Text " 1.5  2\n3 " gives {1.5, 2.0, 3.0}. Blank text leaves one empty token, and
		// parseFloat throws NumberFormatException on it.
		float [] values = new float[texts.length];
		
		for (int i = 0; i < texts.length; i++) {
			values[i] = Float.parseFloat(texts[i]);
		}
		
		return values;
	}
}
