/*
 * Callback interface through which data sources announce value changes with a DataEvent.
 */
package gov.nasa.giss.data;

import java.util.EventListener;

/**
  * Listener for changes to the values of a data source.
  */
public interface DataListener extends EventListener
{
   public void dataChanged(DataEvent e);
}
