package com.fendador.driver.update_database;

import org.w3c.dom.NodeList;

/**
 Provides an INodeList implementation that can be used in automated testing.
 */
public class TestableNodeList implements INodeList
{

    private final NodeList m_nodes;

    /** Creates and initializes a new instance. */
    public TestableNodeList( NodeList nodes )
    {
        m_nodes = nodes;
    }

    /** Returns one element from the list. */
    public IElement item( int index )
    {
        // Each call wraps the node in a new TestableElement, so two calls with the same index give
        // distinct wrapper objects.
        return new TestableElement( m_nodes.item( index ) );
    }

    /** Gets the number of nodes in the list. */
    public int getCount()
    {
        return m_nodes.getLength();
    }
}
