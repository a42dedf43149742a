/*
 * A listener gets the changed ExtraParameter back through getSource(), cast from Object.
 */
package gov.nasa.giss.map.proj;

import java.util.EventObject;

/**
 * Tells a projection that one of its parameters changed; the source is the parameter.
 */
public class ProjParameterEvent extends EventObject
{
	public ProjParameterEvent(ExtraParameter source)
	{
		super(source);
	}
}
