/*
 * Returns the working directory, and names a panel's component fields by reflection so each child
 * can be found by its field name; both methods are static and share no state.
 */
package com.fendador.util;

import java.awt.Component;
import java.lang.reflect.Field;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers shared by the tools' screens.
 */
public class Utility
{
	/**
	 * @return The directory the application runs in, where file dialogs start by default.
	 */
	public static String getAppPath()
	{
		return System.getProperty("user.dir");
	}

	/**
	 * Names each component that a panel holds in a field after that field (for example
	 * "m_btnClearLog"), unless it already has a name. Call it after the components are built.
	 *
	 * @param component The panel whose fields are named.
	 */
	public static void setComponentNames(Component component)
	{
		// Walks up from the runtime class, a subclass's fields first, and stops at the first class
		// whose name starts with "java" (javax.swing too), so only the program's own classes are
		// searched.
		for (Class cls = component.getClass(); cls != null && !cls.getName().startsWith("java"); cls = cls.getSuperclass())
		{
			Field[] fields = cls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				if (!Component.class.isAssignableFrom(fields[i].getType()))
				{
					continue;
				}
				try
				{
					fields[i].setAccessible(true);
					Component child = (Component) fields[i].get(component);
					// A null field, such as a component not built yet, is skipped and an existing
					// name is kept, so calling twice changes nothing; a component held in two
					// fields takes the first field's name.
					if (child != null && child.getName() == null)
					{
						child.setName(fields[i].getName());
					}
				}
				catch (Exception e)
				{
					m_log.warn("Cannot name component " + fields[i].getName(), e);
				}
			}
		}
	}

	private static Log m_log = LogFactory.getLog(Utility.class);
}
