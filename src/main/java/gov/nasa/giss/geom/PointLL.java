/*
 * Immutable longitude and latitude pair in degrees; values are stored as given, without range
 * checking or wrapping.
 */
package gov.nasa.giss.geom;

/**
 * A point on the globe given by longitude and latitude in degrees.
 */
public class PointLL
{
  private double lon_;
  private double lat_;


  public PointLL( double lon, double lat )
  {
    lon_ = lon;
    lat_ = lat;
  }

  public double getLon()
  {
    return lon_;
  }

  public double getLat()
  {
    return lat_;
  }
}
