/*
 * Adapts a DOM Element to IElement, casting whatever node it is given.
 */
package com.fendador.driver.update_database;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TestableElement implements IElement {

	private Element m_element;
	
	public TestableElement(Node node) {
		m_element = (Element) node;
	}
	
	public INodeList getElementsByTagName(String tagName) {
		
		return new TestableNodeList(m_element.getElementsByTagName(tagName));
	}

	public String getText() {
		// Only the first child's data is returned. An empty element, or one whose first child is
		// not text, throws.
		Node node = m_element.getFirstChild();
		Text text = (Text)node;
		
		return text.getData();
	}

	public String getAttribute(String name) {

		return m_element.getAttribute(name);
	}

}
