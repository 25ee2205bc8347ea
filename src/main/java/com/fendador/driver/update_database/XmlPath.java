/*
 * Resolves slash-separated tag paths against an element tree, stepping down one tag at a time and
 * taking the first match at each step. getElement follows every tag in the path. getElements stops
 * one tag short, then returns every match for the last tag under the element it reached. Both
 * share getElementInTags for the walk.
 */
package com.fendador.driver.update_database;

/**
 Finds elements by a slash-separated path of tag names.
 */
public class XmlPath implements IXmlPath
{

    public IElement getElement( IElement element, String path )
    {
        String[] tags = path.split( "/" );
        // Gives null as soon as any tag has no match, or when the starting element is null.
        return getElementInTags( tags, element, false );
    }

    public IElement[] getElements( IElement element, String path )
    {
        IElement[] elements = new IElement[0];
        String[] tags = path.split( "/" );
        // For "a/b/c" this walks a then b, and the loop below gathers every c under that b. A
        // one-tag path such as "c" walks nothing, so parent is the starting element itself.
        IElement parent = getElementInTags( tags, element, true );
        if( parent != null )
        {
            INodeList nodes = parent.getElementsByTagName( tags[tags.length - 1] );
            if( nodes != null && nodes.getCount() > 0 )
            {
                elements = new IElement[nodes.getCount()];
                for( int i = 0; i < elements.length; ++i )
                {
                    elements[i] = nodes.item( i );
                }
            }
        }
        // Never null: the result is an empty array when the parent path or the last tag finds
        // nothing.
        return elements;
    }

    private IElement getElementInTags( String[] tags, IElement element, boolean skipLast )
    {
        // skipLast drops the final tag from the walk. For three tags the walk takes two steps
        // instead of three.
        int length = tags.length - (skipLast ? 1 : 0);
        for( int i = 0; i < length && element != null; ++i )
        {
            INodeList nodes = element.getElementsByTagName( tags[i] );
            if( nodes != null && nodes.getCount() > 0 )
            {
                // Only the first match is followed, so a path never branches; later matches for
                // the same tag are ignored.
                element = nodes.item( 0 );
            }
            else
            {
                element = null;
            }
        }
        return element;
    }
}
