package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.math.Geometry2D;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Point;
import java.util.List;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Dimension;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.CoordinateAxis2D;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;

/**
 * NcArray with lon and lat auxiliary coordinate variables.
 */
public class NcArrayLonLatAuxiliary extends NcArray2D
{
   /**
    * Negative values are printed as absolute values with a W or S suffix, so -73.5 lon prints as
    * "73.500°W".
    */
   private final static PrintfFormat PFORMAT_D3 = new PrintfFormat("%.3f\u00b0");
   /** Value to multiply by to convert degrees to radians */
   private static final double RAD_PER_DEG = Math.PI/180.;
   /** Value to multiply by to convert radians to degrees */
   private static final double DEG_PER_RAD = 180./Math.PI;

   private static final double SMALL_VALUE = .01;
   
   /** For finding points, the longitude grid */
   private VariableDS lonVar_;
   /** For finding points, the latitude grid */
   private VariableDS latVar_;
   /** Underlying array of longitudes */
   private Array lonArray_;
   /** Underlying array of latitudes */
   private Array latArray_;
   /** For finding points, index for longitude grid */
   private Index lonIndex_;
   /** For finding points, index for latitude grid */
   private Index latIndex_;
   
   /** If the coordinate variables have bounds */
   private boolean hasBounds_;
   /** Longitude bounds */
   private VariableDS lonBoundsVar_;
   /** Latitude bounds */
   private VariableDS latBoundsVar_;
   /** Longitude bounds values */
   private Array lonBoundsArray_;
   /** Latitude bounds values */
   private Array latBoundsArray_;
   /** Index of the lon bnds var */
   private Index lonBoundsIndex_;
   /** Index of the lat bnds var */
   private Index latBoundsIndex_;
   /**
    * If bounds, this is the dimension number of the corner.
    * If not tiled, this could be:
    * var(corners=0,x,y) or var(x,y,corners=2)
    * If tiled
    * var(t,x,y,corners=3)
    */
   private int bdsCornerDimNum_ = -1;

   /** True if this is tiled data */
   private boolean tiled_;
   /** dimension number of the tile axis if tiled, else -1 */
   private int tileDimNum_ = -1;
   /** Tile #, if tiled */
   private int tile_ = 0;   
   /** Number of tiles */
   private int numTiles_;
   
   /** Num of X positions.  If un-tiled, then number of positions, if tiled,
    * number in each tile 
    */
   private int numXs_;
   /** Num of Y positions.  If un-tiled, then number of positions, if tiled,
    * number in each tile 
    */
   private int numYs_;

   /**
    * Constructor with dataset and variable name
    * @param dataset
    * @param varname
    * @throws NcException if there is a problem reading the data
    */
   public NcArrayLonLatAuxiliary(NcDataset dataset, String varname)
      throws NcException
   {
      super(dataset, varname);
      // initMe reads varDS_, so it must run after the superclass constructor.
      initMe();
   }
   
   /** Constructor with NcVariable */
   public NcArrayLonLatAuxiliary(NcVariable ncvar) throws NcException
   {
      super(ncvar);
      initMe();
   }
   
   /* (non-Javadoc)
    * @see gov.nasa.giss.netcdf.NcArray#setAxes()
    */
   @Override
   protected void setAxes()
   {
      CoordinateAxis lon = getCoordinateAxis(NcAxisType.LONGITUDE);
      CoordinateAxis lat = getCoordinateAxis(NcAxisType.LATITUDE);
      if (lon == null) throw new NcException(
         "Got null for longitude coordinate variable");
      if (lat == null) throw new NcException(
         "Got null for latitude coordinate variable");
      // Only 2D grids (x,y) or 3D tiled grids (tile,x,y) are accepted.
      if (lon instanceof CoordinateAxis1D ||
          lat instanceof CoordinateAxis1D ||
          lon.getRank() > 3 || lat.getRank() > 3)
       throw new NcException(
          "Aux lon-lat grid not constructed of 2D dimensions");
      
      Dimension dim1, dim2;
      // If both axes are 2D, dimensions 0 and 1 are x and y. Otherwise dimension 0 is the tile and
      // x and y are dimensions 1 and 2.
      if (lon instanceof CoordinateAxis2D &&
          lat instanceof CoordinateAxis2D)
      {
         dim1 = lon.getDimension(0);
         dim2 = lon.getDimension(1);
      }
      else
      {
         // Tiled: skip the tile dimension
         dim1 = lon.getDimension(1);
         dim2 = lon.getDimension(2);
      }
      
      String dname1 = dim1.getName();
      String dname2 = dim2.getName();
      xAxis_ = new NcAxis(AxisType.GeoX, dname1, dim1.getLength());
      yAxis_ = new NcAxis(AxisType.GeoY, dname2, dim2.getLength());
      // Without names, a data dimension is matched by length, and the last dimension with a
      // matching length wins.
      if (dname1 == null)
      {
         // No dimension names, so match by sizes.
         int xlength = dim1.getLength();
         int ylength = dim2.getLength();
         
         Dimension d;
         for (int i=0; i<rank_; ++i)
         {
            d = varDS_.getDimension(i); 
            if (d.getLength() == xlength)
               xDimIndex_ = i;
            else if (d.getLength() == ylength)
               yDimIndex_ = i;
         }
      }
      else
      {
         xDimIndex_ = findDimensionIndex(dname1);
         yDimIndex_ = findDimensionIndex(dname2);
      }
   }
   
   /** Performs final initialization */
   private void initMe()
   {
      // Can we find the auxiliary lons and lats?
      List l = varDS_.getCoordinateSystems();
      if (l.size() < 1) throw new NcException(
          "Can't find coordinate system.");
      // Only the first coordinate system of the variable is used.
      CoordinateSystem cs = (CoordinateSystem)l.get(0);
      lonVar_ = cs.getLonAxis();
      latVar_ = cs.getLatAxis();
      
      if (lonVar_ == null)
         throw new NcException(
            "Auxiliary lon-lat grid has null lon axis");
      if (latVar_ == null)
         throw new NcException(
            "Auxiliary lon-lat grid has null lat axis");

      // Handle tiled data
      if (!(lonVar_ instanceof CoordinateAxis2D))
      {
         tiled_ = true;
         tileDimNum_ = 0;
      }
      
      try
      {
         lonArray_ = lonVar_.read();
         lonIndex_ = lonArray_.getIndex();
      }
      catch (Exception exc)
      {
         throw new NcException(
            "Could not read lon axis array");
      }
      try
      {
         latArray_ = latVar_.read();
         latIndex_ = latArray_.getIndex();
      }
      catch (Exception exc)
      {
         throw new NcException(
            "Could not read lat axis array");
      }
      
      // Handle tiled data
      int shape[] = lonArray_.getShape();
      // The lon array fixes the grid size: tile count, then x, then y. Untiled data counts as one
      // tile.
      if (tiled_)
      {
         numTiles_ = shape[0];
         numXs_ = shape[1];
         numYs_ = shape[2];
      }
      else
      {
         numTiles_ = 1;
         numXs_ = shape[0];
         numYs_ = shape[1];
      }      

      // Attempt to read bounds variables
      String lonBoundsName = null;
      String latBoundsName = null;
      // An absent attribute leaves the name null, which ends bounds handling below.
      try
      {
         lonBoundsName = lonVar_.findAttribute("bounds").getStringValue();
      }
      catch (Exception exc) {}
      try
      {
         latBoundsName = latVar_.findAttribute("bounds").getStringValue();
      }
      catch (Exception exc) {}
      
      // Bounds are optional. Every early return below leaves hasBounds_ false, so cell corners are
      // estimated from neighbouring centres.
      if (lonBoundsName == null || latBoundsName == null) return;
      NcDataset dataset = getDataset();
      lonBoundsVar_ = dataset.findVariable(lonBoundsName);
      latBoundsVar_ = dataset.findVariable(latBoundsName);
      if (lonBoundsVar_ == null || latBoundsVar_ == null)
      {
         System.err.println("WARNING: Auxiliary coordinates have " +
            "bounds names but no bounds vars");
         return;         
      }
      if (lonBoundsVar_.getRank() != (tiled_ ? 4 : 3))
      {
         System.err.println("WARNING: Lon bounds var has wrong rank");
         return;
      }
      if (latBoundsVar_.getRank() != (tiled_ ? 4 : 3))
      {
         System.err.println("WARNING: Lat bounds var has wrong rank");
         return;
      }
      
      if (tiled_)
      {
         int[] bShape = lonBoundsVar_.getShape();
         if (bShape[0] != shape[0] ||
             bShape[1] != shape[1] ||
             bShape[2] != shape[2] ||
             bShape[3] != 4)
         {
            System.err.println("WARNING: Lon bounds var has wrong shape 1");
            return;
         }
         bShape = latBoundsVar_.getShape();
         if (bShape[0] != shape[0] ||
             bShape[1] != shape[1] ||
             bShape[2] != shape[2] ||
             bShape[3] != 4)
         {
            System.err.println("WARNING: Lat bounds var has wrong shape 1");
            return;
         }
         bdsCornerDimNum_ = 3;
      }
      else
      {
         // Now check that bounds have the 4-corner dimension in
         // the correct place and the same shape as the grid elsewise.
         int[] bShape = lonBoundsVar_.getShape();
      
         // Untiled bounds keep their 4 corners either first, as (4,x,y), or last, as (x,y,4).
         if (bShape[0] == 4)
         {
            bdsCornerDimNum_ = 0;
            if (bShape[1] != shape[0] ||
                bShape[2] != shape[1])
            {
               System.err.println("WARNING: Lon bounds var has wrong shape 2");
               return;
            }
         }
         else if (bShape[2] == 4)
         {
            bdsCornerDimNum_ = 2;
            if (bShape[0] != shape[0] ||
                bShape[1] != shape[1])
            {
               System.err.println("WARNING: Lon bounds var has wrong shape 3");
               return;
            }
         }
         else
         {
            System.err.println("WARNING: bdsCornerDimNum_ == 1?");
            return;
         }
         
         bShape = latBoundsVar_.getShape();
         // The lat bounds are checked against the corner layout found for the lon bounds.
         if (bdsCornerDimNum_ == 0)
         {
            if (bShape[1] != shape[0] ||
                bShape[2] != shape[1])
            {
               System.err.println("WARNING: Lat bounds var has wrong shape 2");
               return;
            }            
         }
         else
         {
            if (bShape[0] != shape[0] ||
                bShape[1] != shape[1])
            {
               System.err.println("WARNING: Lat bounds var has wrong shape 3");
               return;
            }            
         }
      }
      
      try
      {
         lonBoundsArray_ = lonBoundsVar_.read();
         lonBoundsIndex_ = lonBoundsArray_.getIndex();
      }
      catch (Exception exc)
      {
         System.err.println("WARNING: Could not read lon axis bounds array");
         return;
      }
      try
      {
         latBoundsArray_ = latBoundsVar_.read();
         latBoundsIndex_ = latBoundsArray_.getIndex();
      }
      catch (Exception exc)
      {
         System.err.println("WARNING: Could not read lat axis bounds array");
         return;
      }

      // This is set only after both bounds arrays are read. cornerLonAt and cornerLatAt rely on
      // it.
      hasBounds_ = true;
   }

   /** Returns true if the data is tiled, with the tile index being the first */
   public boolean isTiled()
   { return tiled_; }
   
   /** Returns number of tiles, if tiled.  1 If not */
   public int getNumberOfTiles()
   { return numTiles_; }
   
   /* (non-Javadoc)
    * @see gov.nasa.giss.netcdf.NcArray#setSliceIndex(int, int)
    */
   @Override
   public void setSliceIndex(int dimNum, int index)
   {
      // The tile slice picks which tile all lon, lat and corner lookups read from.
      super.setSliceIndex(dimNum, index);
      if (tiled_ && dimNum == tileDimNum_)
         tile_ = index; 
   }

   /** Returns a longitude at a certain x-y grid point. */
   public double getLongitudeAt(int col, int row)
   {
      // The index order is tile, col, row, with col along the first grid dimension.
      if (tiled_)
         return lonArray_.getDouble(lonIndex_.set(tile_, col, row));
      return lonArray_.getDouble(lonIndex_.set(col,row));
   }
   
   /** Returns a latitude at a certain x-y grid point.  A latitude
    * outside -90 to +90 is returned as NaN.
    */
   public double getLatitudeAt(int col, int row)
   {
      double d = tiled_ ?
        latArray_.getDouble(latIndex_.set(tile_, col,row))
        : latArray_.getDouble(latIndex_.set(col,row));
      // A value outside ±90, such as a large fill value, becomes NaN. Callers and the estimated
      // corners then see NaN instead of a bogus latitude.
      if (Math.abs(d) > 90) return Double.NaN;
      return d;
   }
   
   /** Returns a lon-lat at a certain x-y grid point */
   public PointLL getLonlatAt(int col, int row)
   {
      // Only this accessor checks the range. The lower-level getters throw on an index off the
      // grid.
      if (col < 0 || row < 0 || col >= numXs_ || row >= numYs_)
         return null;
      return new PointLL(getLongitudeAt(col,row),
         getLatitudeAt(col,row));
   }      
      
   /** Returns true if two cells are adjacent in space.
    * @param col1
    * @param row1
    * @param col2
    * @param row2
    * @return true if any corner of one cell matches a corner of the other
    */
   public boolean areCellsAdjacent(int col1, int row1, int col2, int row2)
   {
      double b1[][] = getCellCornerLonLats(col1, row1);
      double b2[][] = getCellCornerLonLats(col2, row2);
      if (b1 == null || b2 == null) return false;
      // The tolerance is a quarter of the largest lon or lat step from corner 0 or corner 1 to
      // corner 2, in degrees. For corners (0,0),(1,0),(1,1),(0,1) the steps are (1,1) and (0,1),
      // so the tolerance is 0.25.
      double tolerance =.25 * Math.max(Math.max(
         Math.abs(b1[0][0] - b1[2][0]),
         Math.abs(b1[0][1] - b1[2][1])),
         Math.max(
            Math.abs(b1[1][0] - b1[2][0]),
            Math.abs(b1[1][1] - b1[2][1])));
       
      int match1 = -1;
      int match2 = -1;
      for (int i=0; i<4; ++i) for (int j=0; j<4; ++j)
      {
         double absDiff = Math.abs(b1[i][0] - b2[j][0]);
         // A lon difference near 360 also counts as a match, so cells on either side of the
         // dateline can still be adjacent.
         if ((absDiff < tolerance ||
             Math.abs(absDiff - 360) < tolerance) &&
             Math.abs(b1[i][1] - b2[j][1]) < tolerance)
         {
            // The first matching corner pair is enough, so cells that share only a corner count as
            // adjacent.
            return true;
         }
      }
      return false;
   }
   
   /** Returns the lon-lats of the four corners of a cell at this position */
   public double[][] getCellCornerLonLats(int col, int row)
   {
      // Stored bounds take precedence, and corners are estimated only without them.
      if (hasBounds_) return getCellCornersFromBounds(col, row);
      return estimateCellCornersFor(col, row);
   }
   
   /** Returns the lon-lats of the four corners of a cell at this position */
   private double[][] getCellCornersFromBounds(int col, int row)
   {
      double lon0 = getLongitudeAt(col, row);
      double lat0 = getLatitudeAt(col, row);
      // A cell whose centre is missing has no corners. Callers get null.
      if (lonVar_.isMissing(lon0) || latVar_.isMissing(lat0))
         return null;
      
      double lon1 = cornerLonAt(col, row, 0);
      double lon2 = cornerLonAt(col, row, 1);
      double lon3 = cornerLonAt(col, row, 2);
      double lon4 = cornerLonAt(col, row, 3);

      // Check to see if they're all NaN or missing_value
      if (lonBoundsVar_.isMissing(lon1) &&
          lonBoundsVar_.isMissing(lon2) &&
          lonBoundsVar_.isMissing(lon3) &&
          lonBoundsVar_.isMissing(lon4))
         return null;

      // Check for partial NaN or missing_value.  This is actually okay if,
      // for example, cell is on pole.
      if (lonBoundsVar_.isMissing(lon1)) lon1 = lon0;
      if (lonBoundsVar_.isMissing(lon2)) lon2 = lon0;
      if (lonBoundsVar_.isMissing(lon3)) lon3 = lon0;
      if (lonBoundsVar_.isMissing(lon4)) lon4 = lon0;
      
      // Make sure lons are on the same side of the International Dateline
      if ((lon0 <= 150 && lon1 <= 150 && lon2 <= 150 && lon3 <= 150 && lon4 <= 150) ||
          (lon0 >= -150 && lon1 >= -150 && lon2 >= -150 && lon3 >= -150 && lon4 >= -150))
      {
         // All lons on same side of 0 degrees: Go no further
      }
      else
      {
         // All lons on same side of 360 degrees
         if (lon1 < -150) lon1 += 360;
         if (lon2 < -150) lon2 += 360;
         if (lon3 < -150) lon3 += 360;
         if (lon4 < -150) lon4 += 360;
      }
      // This test and the one below can both fire in turn. For lon0=179 with corners
      // 178,-179,-179,178, the step above gives 178,181,181,178, and the step below then gives
      // -182,-179,-179,-182. The corners end up contiguous around -180.
      if (lon0 < -180 || lon1 < -180 || lon2 < -180 || lon3 < -180 || lon4 < -180)
      {
         // Shift corner lons up by 360 degrees
         lon1 += 360;
         lon2 += 360;
         lon3 += 360;
         lon4 += 360;
      }
      if (lon0 > 180 || lon1 > 180 || lon2 > 180 || lon3 > 180 || lon4 > 180)
      {
         // Shift corner lons down by 360 degrees
         lon1 -= 360;
         lon2 -= 360;
         lon3 -= 360;
         lon4 -= 360;
      }
      
      double lat1 = cornerLatAt(col, row, 0);
      double lat2 = cornerLatAt(col, row, 1);
      double lat3 = cornerLatAt(col, row, 2);
      double lat4 = cornerLatAt(col, row, 3);
      if (latBoundsVar_.isMissing(lat1)) lat1 = lat0;
      if (latBoundsVar_.isMissing(lat2)) lat2 = lat0;
      if (latBoundsVar_.isMissing(lat3)) lat3 = lat0;
      if (latBoundsVar_.isMissing(lat4)) lat4 = lat0;
      
      return new double[][] {
         {lon1, lat1},
         {lon2, lat2},
         {lon3, lat3},
         {lon4, lat4}};
   }
   
   /**
    * The corner index 0-3 is placed according to the layout found in initMe. An unknown layout
    * throws.
    */
   private double cornerLonAt(int col, int row, int corner)
   {
      if (tiled_)
         return lonBoundsArray_.getDouble(lonBoundsIndex_.set(tile_,col,row,corner));
      if (bdsCornerDimNum_ == 0)
         return lonBoundsArray_.getDouble(lonBoundsIndex_.set(corner,col,row));
      else if (bdsCornerDimNum_ == 2)
         return lonBoundsArray_.getDouble(lonBoundsIndex_.set(col,row,corner));
      else throw new RuntimeException(
         "ERROR: cornerLonAt failed");
   }

   
   private double cornerLatAt(int col, int row, int corner)
   {
      if (tiled_)
         return latBoundsArray_.getDouble(latBoundsIndex_.set(tile_,col,row,corner));
      else if (bdsCornerDimNum_ == 0)
         return latBoundsArray_.getDouble(latBoundsIndex_.set(corner,col,row));
      else if (bdsCornerDimNum_ == 2)
         return latBoundsArray_.getDouble(latBoundsIndex_.set(col,row,corner));
      else throw new RuntimeException(
         "ERROR: cornerLatAt failed");
   }
   
   /** Returns the lon-lats of the four corners of a cell at this position, estimated from
      adjacent cells */
   private double[][] estimateCellCornersFor(int i, int j)
   {
      double lon00 = getLongitudeAt(i, j);
      double lat00 = getLatitudeAt(i, j);
      if (lonVar_.isMissing(lon00) || latVar_.isMissing(lat00))
         return null;
      
      // At the grid edges the neighbour index is clamped, so an off-grid neighbour is the cell
      // itself and pulls that corner toward the centre.
      int im1 = Math.max(i-1,0);
      int ip1 = Math.min(i+1,numXs_-1);
      int jm1 = Math.max(j-1,0);
      int jp1 = Math.min(j+1,numYs_-1);
      
      double lonMM = getLongitudeAt(im1,jm1);
      double lon0M = getLongitudeAt(i,jm1);
      double lonPM = getLongitudeAt(ip1,jm1);
      double lonP0 = getLongitudeAt(ip1,j);
      double lonPP = getLongitudeAt(ip1,jp1);
      double lon0P = getLongitudeAt(i,jp1);
      double lonMP = getLongitudeAt(im1,jp1);
      double lonM0 = getLongitudeAt(im1,j);
      // Make sure lons all on same side
      if (((lon00 > 150 || lonMM > 150 || lon0M > 150 || lonPM > 150 ||
           lonP0 > 150 || lonPP > 150 || lon0P > 150 || lonMP > 150 ||
           lonM0 > 150) &&
           (lon00 < 150 || lonMM < 150 || lon0M < 150 || lonPM < 150 ||
            lonP0 < 150 || lonPP < 150 || lon0P < 150 || lonMP < 150 ||
            lonM0 < 150)))
      {
         if (lon00 < -150) lon00 += 360;
         if (lonMM < -150) lonMM += 360;
         if (lon0M < -150) lon0M += 360;
         if (lonPM < -150) lonPM += 360;
         if (lonP0 < -150) lonP0 += 360;
         if (lonPP < -150) lonPP += 360;
         if (lon0P < -150) lon0P += 360;
         if (lonMP < -150) lonMP += 360;
         if (lonM0 < -150) lonM0 += 360;
      }
      // Unlike the bounds path, this shifts the centre along with the neighbours.
      if (lon00 < -180 || lonMM < -180 || lon0M < -180 || lonPM < -180 ||
          lonP0 < -180 || lonPP < -180 || lon0P < -180 || lonMP < -180 ||
          lonM0 < -180)
      {
         lon00 += 360;
         lonMM += 360;
         lon0M += 360;
         lonPM += 360;
         lonP0 += 360;
         lonPP += 360;
         lon0P += 360;
         lonMP += 360;
         lonM0 += 360;
      }
      
      double latMM = getLatitudeAt(im1,jm1);
      double lat0M = getLatitudeAt(i,jm1);
      double latPM = getLatitudeAt(ip1,jm1);
      double latP0 = getLatitudeAt(ip1,j);
      double latPP = getLatitudeAt(ip1,jp1);
      double lat0P = getLatitudeAt(i,jp1);
      double latMP = getLatitudeAt(im1,jp1);
      double latM0 = getLatitudeAt(im1,j);
      
      // Corners are some average of neighbors
      double cornerMM[] = aveFour(lon00, lat00, lonMM, latMM,
                                         lonM0, latM0, lon0M, lat0M);
      double cornerPM[] = aveFour(lon00, lat00, lonPM, latPM,
                                         lonP0, latP0, lon0M, lat0M);
      double cornerPP[] = aveFour(lon00, lat00, lonPP, latPP,
                                         lonP0, latP0, lon0P, lat0P);
      double cornerMP[] = aveFour(lon00, lat00, lonMP, latMP,
                                         lonM0, latM0, lon0P, lat0P);
      
      return new double[][] {cornerMM, cornerPM, cornerPP, cornerMP};
   }

   /**
    * Argument 1 is always used. If 3 and 4 are defined, all four are averaged, or just 3 and 4
    * when 2 is undefined. Otherwise 1 and 2 are averaged if 2 is defined, else point 1 is returned
    * alone. For (0,0),(2,2),(2,0),(0,2) the result is (1,1).
    */
   private double[] aveFour(double lon1, double lat1,
        double lon2, double lat2, double lon3, double lat3,
        double lon4, double lat4)
   {
      // Average whichever of the points are defined
      if(!Double.isNaN(lon3) && !lonVar_.isMissing(lon3) &&
         !Double.isNaN(lon4) && !lonVar_.isMissing(lon4))
      {
         if(!Double.isNaN(lon2) && !lonVar_.isMissing(lon2))
            return new double[] {
               .25 * (lon1 + lon2 + lon3 + lon4),
               .25 * (lat1 + lat2 + lat3 + lat4)};
         else
            return new double[] {
               .5 * (lon3 + lon4),
               .5 * (lat3 + lat4)};
      }
      else if(!Double.isNaN(lat2) && !latVar_.isMissing(lat2))
      {
         return new double[] {
            .5 * (lon1 + lon2),
            .5 * (lat1 + lat2)};
      }
      else
      {
         return new double[] {lon1, lat1};
      }
   }
   
   /** Find the point in the grid that is closest to a given point.
    * @return point on the grid.  Null if no good point found. */
   public Point findClosestPoint(final double lon, final double lat)
   {
      double mindist = Double.POSITIVE_INFINITY;
      // The great-circle angle uses the spherical law of cosines. The angle is in radians and is
      // compared only, never converted.
      double cosLat = Math.cos(lat*RAD_PER_DEG);
      double sinLat = Math.sin(lat*RAD_PER_DEG);
      double lon1, lat1;

      int col = -1, row = -1;
      // This is a linear scan over every point of the current tile.
      for (int i=0; i<numXs_; ++i)
         for (int j=0; j<numYs_; ++j)
      {
         try
         {
            lon1 = getLongitudeAt(i, j);
            lat1 = getLatitudeAt(i, j);
         }
         catch (Exception exc)
         {
            // Skip points that cannot be read
            continue;
         }
         
         if (!(Double.isNaN(lon1) || Double.isNaN(lat1)))
         {
            double dlon = lon1-lon;
            double cosLat1 = Math.cos(lat1*RAD_PER_DEG);
            double sinLat1 = Math.sin(lat1*RAD_PER_DEG);
   
            // Great circle distance
            double cosAngle = cosLat*cosLat1*Math.cos(dlon*RAD_PER_DEG) +
               sinLat*sinLat1;
            // Rounding can put cosAngle slightly above 1, which is taken as 1 so acos is not NaN.
            double angle = Math.acos(Math.min(cosAngle, 1.0));
            // An exact hit returns at once, without the quadrilateral test.
            if (angle == 0) return new Point(i,j);
            if (angle < mindist)
            {
               mindist = angle;
               col = i;
               row = j;
            }
         }
      }
      // null is returned when every point was unreadable or had a NaN coordinate.
      if (col < 0) return null;

      // We have the closest vertex, check it against the quadrilateral
      // formed by its four neighbors.
      double lon0 = getLongitudeAt(col, row);
      double lat0 = getLatitudeAt(col, row);
      double lonA, latA, lonB, latB;
      // An index off the grid throws, and the vertex itself stands in for that neighbour.
      try
      {
         lonA = getLongitudeAt(col-1, row);
         latA = getLatitudeAt(col-1, row);
      }
      catch (Exception exc)
      {
         lonA=lon0; latA=lat0;
      }
      try
      {
         lonB = getLongitudeAt(col, row-1);
         latB = getLatitudeAt(col, row-1);
      }
      catch (Exception exc)
      {
         lonB=lon0; latB=lat0;
      }
      double lonC, latC, lonD, latD;
      try
      {
         lonC = getLongitudeAt(col+1, row);
         latC = getLatitudeAt(col+1, row);
      }
      catch (Exception exc)
      {
         lonC=lon0; latC=lat0;
      }
      try
      {
         lonD = getLongitudeAt(col, row+1);
         latD = getLatitudeAt(col, row+1);
      }
      catch (Exception exc)
      {
         lonD=lon0; latD=lat0;
      }

      // A target outside the quadrilateral of the four neighbours gives null, even though a
      // nearest vertex was found.
      if (Geometry2D.isPointInQuadrilateral(
         lon0, lat0, lonA, latA, lonB, latB,
         lonC, latC, lonD, latD))
         return new Point(col, row);
      else return null;
   }
   
   
   /**
    * Appends a description of the cell at this position to the buffer.
    */
   @Override
   public void describeCell(int col, int row,
      StringBuilder sb, PrintfFormat valFormat)
   {
      if (col < 0  || row < 0)
      {
         sb.append("Point outside data bounds");
         return;
      }

      PointLL ll = getLonlatAt(col,row);
      if (ll == null)
      {
         sb.append("Point outside data bounds");
         return;
      }
      double lon = ll.getLon();
      double lat = ll.getLat();

      // The main label is 1-based and the "alt" label is the raw 0-based index.
      sb.append("Cell ").append("[").append(col+1).append(",")
         .append(row + 1).append("]");
      sb.append(" at [");
      if (lon < 0) sb.append(PFORMAT_D3.sprintf(-lon)).append("W ");
      else sb.append(PFORMAT_D3.sprintf(lon)).append("E ");
      if (lat < 0) sb.append(PFORMAT_D3.sprintf(-lat)).append("S");
      else sb.append(PFORMAT_D3.sprintf(lat)).append("N");
      sb.append("] (alt-[").append(col).append(",").append(row);

      sb.append("]), value = ");
      double gv = valueAt(col,row);
      sb.append(valFormat.sprintf(gv));
      // Units are left off when the value is NaN.
      if (getUnits() != null && !Double.isNaN(gv))
         sb.append(" ").append(getUnits());
      sb.append("\n");
   }
}
