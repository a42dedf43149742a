/*
 * Carries the data source whose values changed to DataListener implementations; the event holds
 * nothing beyond its source.
 */
package gov.nasa.giss.data;

import java.util.EventObject;

/**
  * Event telling that the values of a data source changed.
  */
public class DataEvent extends EventObject
{
   /**
     * @param source the data whose values changed
     */
   public DataEvent(Object source)
   {
      super(source);
   }
}
