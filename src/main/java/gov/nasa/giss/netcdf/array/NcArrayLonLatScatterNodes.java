package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDimension;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.text.PrintfFormat;

import java.util.List;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Dimension;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;

/**
* Represents a netCDF variable that is defined on a scatter plot of points.
* which may not be on a regular grid.
*
* Nodes are represented by an index.
*
**/
public class NcArrayLonLatScatterNodes extends NcArray
{
	/**
	 * Position in the variable's shape of the dimension lon runs along. Its entry in dimensions_
	 * is left null.
	 */
	private int nodeDimIndex_ = -1;
	private int numNodes_ = -1;

	private VariableDS lonvar_, latvar_;
	private Array lonArray_, latArray_;
	private Index lonIndex_, latIndex_;

	private double minLon_ = Double.POSITIVE_INFINITY;
	private double maxLon_ = Double.NEGATIVE_INFINITY;
	private double minLat_ = Double.POSITIVE_INFINITY;
	private double maxLat_ = Double.NEGATIVE_INFINITY;

	/**
	 * For each node, up to seven other nodes, nearest first. Unused slots hold -1, as when there
	 * are fewer than eight nodes.
	 */
	private int [][] closeNodes_;

	public NcArrayLonLatScatterNodes(NcDataset dataset, String varname)
		throws NcException
	{
		super(dataset, varname);
		initMe();
	}

	public NcArrayLonLatScatterNodes(NcVariable ncvar)
		throws NcException
	{
		super(ncvar);
		initMe();
	}


	/**
	 * Only the first coordinate system is used. lon and lat must be 1-D axes of equal length. The
	 * node dimension is found in the variable by the name of lon's dimension.
	 */
	private void initMe()
		throws NcException
	{
		List coordSystems = varDS_.getCoordinateSystems();

		if (coordSystems.size() < 1) { throw new NcException("Can't find coordinate system."); }

		CoordinateSystem cs = (CoordinateSystem) coordSystems.get(0);

		// Grab the two axes -- we throw exceptions if
		// they can't be found (with an explanation) to
		// make it really easy to create the axis
		// for the user.

		// Grab the axes of the coordinate system
		lonvar_ = cs.getLonAxis();
		latvar_ = cs.getLatAxis();

		// Make sure there is a lon and lat axis.
		if (lonvar_ == null) { throw new NcException("Variable has no longitude coordinate axis"); }
		else if (latvar_ == null) { throw new NcException("Variable has no latitude coordinate axis"); }

		// Make sure these guys are 1 dimensional
		if (!(lonvar_ instanceof CoordinateAxis1D)) { throw new NcException("Longitude coordinate axis is not 1D"); }
		else if (!(latvar_ instanceof CoordinateAxis1D)) { throw new NcException("Latitude coordinate axis is not 1D"); }


		// Make sure these two have the same length
		int lonsize = lonvar_.getShape()[0];
		int latsize = latvar_.getShape()[0];
		if (lonsize != latsize)
		{
			throw new NcException("Lon and lat coordinate axes are of different lengths");
		}

		// The dimension of any of these guys should be the same.
		// Save this for future use.
		Dimension nodeDimension = lonvar_.getDimension(0);
		String nodeDimName = nodeDimension.getName();

		nodeDimIndex_ = varDS_.findDimensionIndex(nodeDimName);
		int [] shape = varDS_.getShape();
		// The node count comes from the data variable's shape. lon and lat are indexed by the same
		// numbers, so they must be at least that long.
		numNodes_ = shape[nodeDimIndex_];


		// create and fill the lon array.
		try
		{
			lonArray_ = lonvar_.read();
			lonIndex_ = lonArray_.getIndex();
		}
		catch(Exception exc)
		{
			throw new NcException("Could not read lon axis array");
		}

		// create and fill the lat array.
		try
		{
			latArray_ = latvar_.read();
			latIndex_ = latArray_.getIndex();
		}
		catch(Exception exc)
		{
			throw new NcException("Could not read lat axis array");
		}

		// Now loop through all the nodes and find the
		// maximum and minimum lat and lon.
		for (int i = 0; i < numNodes_; i++)
		{
			double lon = getLongitudeAt(i);
			double lat = getLatitudeAt(i);

			// With zero nodes the extents keep their starting infinities, so the minimum exceeds
			// the maximum.
			if (lon > maxLon_) { maxLon_ = lon; }
			if (lon < minLon_) { minLon_ = lon; }
			if (lat > maxLat_) { maxLat_ = lat; }
			if (lat < minLat_) { minLat_ = lat; }
		}


		// try to find the seven closest nodes to every node
		// This takes a while.
		int numClose = 7;

		// Each pair is visited once (j > n) and offered to both nodes' lists, so 1000 nodes take
		// 499,500 distance computations.
		this.closeNodes_ = new int [numNodes_][numClose];
		double [][] distances = new double [numNodes_][numClose];

		for (int n = 0; n < numNodes_; n++)
		{
			for (int j = 0; j < numClose; j++)
			{
				this.closeNodes_[n][j] = -1;
			}
		}

		for (int n = 0; n < numNodes_; n++)
		{
			double lon = getLongitudeAt(n);
			double lat = getLatitudeAt(n);

			double cosLatA = Math.cos(Math.toRadians(lat));
			double sinLatA = Math.sin(Math.toRadians(lat));


			for (int j = n + 1; j < this.numNodes_; j++)
			{
				double lonB = getLongitudeAt(j);
				double latBRad = Math.toRadians(getLatitudeAt(j));
				double dlon = lonB - lon;
				double cosLatB = Math.cos(latBRad);
				double sinLatB = Math.sin(latBRad);

				double cosdist = (cosLatA * cosLatB * Math.cos(Math.toRadians(dlon))) + (sinLatA * sinLatB);
				// 1 - cos(angle) grows with the angle from 0 to 180 degrees, so it ranks
				// neighbours as the angle would without calling acos. The same point gives 0; two
				// equator points 90 degrees apart give 1.
				double distance = 1.0 - cosdist;

				// see if the distance is less than any of the closeNodes and if so, take its place.
				for (int k = 0; k < numClose; k++)
				{
					// Lists fill from the left and stay sorted ascending, so the first -1 slot
					// means there are no farther entries.
					if (this.closeNodes_[n][k] < 0)
					{
						this.closeNodes_[n][k] = j;
						distances[n][k] = distance;
						break;
					}
					else if (distance < distances[n][k])
					{
						// loop backwards (right to left) through the list and move all items to the right.
						for (int i = numClose - 1; i > k; i--)
						{
							// Shifting right drops the farthest entry once the list is full. A tie
							// does not displace an earlier node; it lands after it.
							this.closeNodes_[n][i] = this.closeNodes_[n][i - 1];
							distances[n][i] = distances[n][i - 1];
						}

						// insert node into the spot with the smallest distance.
						this.closeNodes_[n][k] = j;
						distances[n][k] = distance;
						break;
					}
				}


				// see if the distance is less than any of the closeNodes and if so, take its place.
				for (int k = 0; k < numClose; k++)
				{
					// The same insertion for node j with n, since the distance is symmetric.
					if (this.closeNodes_[j][k] < 0)
					{
						this.closeNodes_[j][k] = n;
						distances[j][k] = distance;
						break;
					}
					else if (distance < distances[j][k])
					{
						// loop backwards (right to left) through the list and move all items to the right.
						for (int i = numClose - 1; i > k; i--)
						{
							this.closeNodes_[j][i] = this.closeNodes_[j][i - 1];
							distances[j][i] = distances[j][i - 1];
						}

						// insert node into the spot with the smallest distance.
						this.closeNodes_[j][k] = n;
						distances[j][k] = distance;
						break;
					}
				}
			}
		}


	}

	/**
	* Overridden because node is a non-conventional dimension;
	* its entry is left null.
	*/
	@Override
	protected void createDimensions()
	{
		dimensions_ = new NcDimension[rank_];
		for (int i = 0; i < rank_; i++)
		{
			if (i == nodeDimIndex_)
				dimensions_[i] = null;
			else
				dimensions_[i] = ncvar_.getDimension(i);
		}
	}


	public double getMinimumLon()
	{
		return minLon_;
	}

	public double getMaximumLon()
	{
		return maxLon_;
	}

	public double getMinimumLat()
	{
		return minLat_;
	}

	public double getMaximumLat()
	{
		return maxLat_;
	}

	/**
	* Composes a human-readable description of the value at a particular
	* node.
	*/
	public void describeNode(int node,
		StringBuilder sb, PrintfFormat valFormat, PrintfFormat degFormat)
	{
		if (node < 0)
		{
			sb.append("Point outside data bounds");
			return;
		}

		sb.append("Node ").append("[").append(node).append("]");

		sb.append(" at [");
		double lon = getLongitudeAt(node);
		double lat = getLatitudeAt(node);

		if (lon < 0) // W lon
		{
			sb.append(degFormat.sprintf(-lon)).append("W ");
		}
		else
		{
			sb.append(degFormat.sprintf(lon)).append("E ");
		}

		if (lat < 0) // S lat
		{
			sb.append(degFormat.sprintf(-lat)).append("S");
		}
		else
		{
			sb.append(degFormat.sprintf(lat)).append("N");
		}
		sb.append("]");


		double value = valueAt(node);

		sb.append(valFormat.sprintf(value));
		if ((getUnits() != null) && (!Double.isNaN(value)))
		{
     			sb.append(" ").append(getUnits());
		}
	}

	public double getLongitudeAt(int node)
	{
		return lonArray_.getDouble(lonIndex_.set(node));
	}

	public double getLatitudeAt(int node)
	{
		return latArray_.getDouble(latIndex_.set(node));
	}


	/**
	* Returns a PointLL object representing the longitude
	* latitude location of a particular node.
	*/
	public PointLL getLonlatAt(int node)
	{
		return new PointLL(
			getLongitudeAt(node),
			getLatitudeAt(node)
		);
	}

	/**
	* Retrieves the data value associated with the specified node.
	*/
	public double valueAt(int node)
	{
		if ((node < 0) || (node >= numNodes_))
		{
			throw new IllegalArgumentException(
				"Node index out of range: " + node + " : " + numNodes_);
		}

		// To retrieve a value from this type of variable,
		// we need to load a slice of the data.  The slice
		// will contain all values along the node dimension
		// for the current slice coordinate in every other
		// dimension.
		// This slice will be re-used for successive calls to
		// valueAt(), and only reloaded when the
		// dimension coordinates change.
		//
		// SO...
		// We retrieve the slice, then extract the point.

		try
		{
			if (needsSlice_) { doSlice(); }
		}
		catch (NcException exc)
		{
			// just pass it on.
			throw exc;
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			// valueAt declares no checked exceptions, so NcException must be unchecked for this to
			// compile.
			throw new NcException("NcArrayScatterNodes.valueAt -- " + exc.toString());
		}

		try
		{
			// After doSlice only the node dimension remains, so a single index addresses the
			// slice.
			return slice_.getDouble(slice_.getIndex().set(node));
		}
		catch (Exception exc)
		{
			System.out.println(
				"NcArrayScatterNodes.valueAt ERROR : node = " + node);
			System.out.println("NcArrayScatterNodes.valueAt ERROR : rank " +
				slice_.getRank());
			exc.printStackTrace();
			throw new NcException("NcArrayScatterNodes.valueAt -- " + exc.toString());
		}
	}

	public int getNodeCount() { return numNodes_; }

	/**
	* Read a full slice along the node dimension
	*/
	private synchronized void doSlice()
		throws NcException
	{
		// vars for constructing section of data to read
		int [] sOrigin = new int[rank_];
		int [] sShape = new int[rank_];


		try
		{
			// Set true first so a failed read leaves it true and the next valueAt tries again.
			needsSlice_ = true;

			for (int i = 0; i < rank_; i++)
			{
				sOrigin[ i ] = sIndex_[i];
				sShape[ i ] = 1;
			}

			// spec node dimension
			sOrigin[ nodeDimIndex_ ] = 0;
			sShape[ nodeDimIndex_ ] = numNodes_;


			// read the slice.
			slice_ = varDS_.read(sOrigin, sShape);

			// now eliminate dimensions with size 1 starting
			// at the right.
			for (int i = rank_ - 1; i >= 0; i--)
			{
				if (i != nodeDimIndex_)
				{
					// reduce(i) drops dimension i only if its length is 1. Going from the right
					// keeps lower indices valid, and the node dimension is kept even with a single
					// node.
					slice_ = slice_.reduce(i);
				}
			}

			// Must be cleared before findExtrema. Otherwise its valueAt calls would start another
			// doSlice.
			needsSlice_ = false;

			// Extrema are recomputed every time a new slice is read.
			findExtrema();

			return;
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			throw new NcException("NcArrayScatterNodes.doSlice -- " + exc.toString());
		}
	}

	/**
	* Walks all the data points in the current slice and
	* determines the minimum and maximum values.
	*/
	@Override
	protected void findExtrema()
	{
		int imax = numNodes_;

		// If every value is NaN or bad, the minimum stays +infinity and the maximum -infinity.
		minimum_ = Double.POSITIVE_INFINITY;
		maximum_ = Double.NEGATIVE_INFINITY;

		try
		{
			for (int i = 0; i < numNodes_; i++)
			{
				double value = valueAt(i);

				if ( Double.isNaN(value) || isBadValue(value) )
				{
					// got nothing.
				}
				else if (maximum_ < minimum_) // first point
				{
					minimum_ = value;
					maximum_ = value;
				}
				else if (value < minimum_)
				{
					minimum_ = value;
				}
				else if (value > maximum_)
				{
					maximum_ = value;
				}
			}
		}
		catch (Exception exc)
		{
			System.out.println("ERROR: variable.findExtrema : " + exc.toString());
		}
	}

	public int [] getClosestNodes(int node)
	{
		// Returns the stored row itself, not a copy. Entries may be -1.
		return closeNodes_[node];
	}

	/**
	* Find the node closest to the supplied coordinate by
	* checking the distance to every node.
	*/
	public int findClosestNode(double lon, double lat)
	{
		// Every node is checked, so any coordinate maps to some node. -1 comes back only when no
		// distance falls below infinity, as with no nodes.
		double cosLatA = Math.cos(Math.toRadians(lat));
		double sinLatA = Math.sin(Math.toRadians(lat));

		double mindist = Double.POSITIVE_INFINITY;

		int node = -1;

		for (int i = 0; i < numNodes_; i++)
		{
			double lonB = getLongitudeAt(i);
			double latBRad = Math.toRadians(getLatitudeAt(i));
			double dlon = lonB - lon;
			double cosLatB = Math.cos(latBRad);
			double sinLatB = Math.sin(latBRad);

			double cosdist = (cosLatA * cosLatB * Math.cos(Math.toRadians(dlon))) + (sinLatA * sinLatB);

			double distance = 1.0 - cosdist;

			// An exact hit ends the search at once.
			if (distance == 0)
			{
				return i;
			}
			else if (distance < mindist)
			{
				mindist = distance;
				node = i;
			}
		}

		return node;
	}

}
