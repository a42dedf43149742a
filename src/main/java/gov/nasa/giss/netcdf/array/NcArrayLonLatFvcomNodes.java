package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDimension;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.geom.GeneralPath;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Attribute;
import ucar.nc2.dataset.VariableDS;

/**
* Represents a netCDF variable that is associated with an FVCOM grid.
* 
* Nodes are represented by an index.
*
**/
public class NcArrayLonLatFvcomNodes extends NcArray
{
	/**
	 * Position of the "node" dimension in the variable's shape. Its entry in dimensions_ is left
	 * null.
	 */
	private int nodeDimIndex_ = -1;
	private int numNodes_ = -1;

	private VariableDS elementsVar_;
	private Array elementsArray_;
	private Index elementsIndex_;
	
	private int numElements_;

	private VariableDS lonvar_, latvar_;
	private Array lonArray_, latArray_;
	private Index lonIndex_, latIndex_;

	private double minLon_ = Double.POSITIVE_INFINITY;
	private double maxLon_ = Double.NEGATIVE_INFINITY;
	private double minLat_ = Double.POSITIVE_INFINITY;
	private double maxLat_ = Double.NEGATIVE_INFINITY;

	/**
	 * Stays -1 only until initMe ends. It is then 0 if the nv table counts nodes from 0, else 1,
	 * and getElementNodes subtracts it.
	 */
	private int fortranOffset_ = -1;

	public NcArrayLonLatFvcomNodes(NcDataset dataset, String varname)
		throws NcException
	{
		super(dataset, varname);
		initMe();
	}

	public NcArrayLonLatFvcomNodes(NcVariable ncvar)
		throws NcException
	{
		super(ncvar);
		initMe();
	}


	/**
	 * Needs a grid attribute equal to fvcom_grid, ignoring case, a "node" dimension, and variables
	 * named lon, lat and nv. lon and lat must be read before the extent loop, which reads them
	 * through getLongitudeAt and getLatitudeAt.
	 */
	protected void initMe()
		throws NcException
	{
		// Make sure there is a grid attribute with value fvcom_grid.
		Attribute gr = varDS_.findAttributeIgnoreCase("grid");
		if ((gr == null) || !(gr.getStringValue().equalsIgnoreCase("fvcom_grid")))
		{
			throw new NcException("Variable does not have fvcom_grid values grid attribute.");
		}

		// The node count comes from the data variable's shape. lon and lat are indexed by the same
		// node numbers, so they need at least that many entries.
		nodeDimIndex_ = varDS_.findDimensionIndex("node");
		if (nodeDimIndex_ < 0)
		{
			throw new NcException("Variable does not have a node dimension.");
		}
		int [] shape = varDS_.getShape();
		numNodes_ = shape[nodeDimIndex_];


		lonvar_ = getDataset().findVariable("lon");
		latvar_ = getDataset().findVariable("lat");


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

		// Create and populate the elements
		elementsVar_ = getDataset().findVariable("nv");
		// nv is laid out as [vertex][element]. Rows 0, 1 and 2 are read, so the first dimension
		// must be at least 3.
		int [] eshape = elementsVar_.getShape();
		int elementShape = eshape[0];
		numElements_ = eshape[1];

		try
		{
			elementsArray_ = elementsVar_.read();
		}
		catch (Exception exc)
		{
			throw new NcException("Could not read elements array");
		}

		elementsIndex_ = elementsArray_.getIndex();


		// Now find out whether the node references
		// in the nv array start counting with 0 or 1.
		for (int e = 0; e < numElements_; e++)
		{
			// References are read as float and truncated to int.
			int node0 = (int) elementsArray_.getFloat(elementsIndex_.set(0, e));
			int node1 = (int) elementsArray_.getFloat(elementsIndex_.set(1, e));
			int node2 = (int) elementsArray_.getFloat(elementsIndex_.set(2, e));
			// One reference to node 0 proves counting from 0. A table with no zero is taken as
			// 1-based, so element (1, 2, 3) becomes nodes (0, 1, 2).
			if ((node0 == 0) || (node1 == 0) || (node2 == 0))
			{
				fortranOffset_ = 0;
				break;
			}
		}
		if (fortranOffset_ == -1) { fortranOffset_ = 1; }


	}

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
		// A negative node, such as -1 from findClosestNode, prints only the bounds message.
		// Negative degrees print as positive with W or S: lon -70.5, lat 41.2 gives "[70.5W
		// 41.2N]" when degFormat shows one decimal. The value follows the bracket with no space.
		if (node < 0)
		{
			sb.append("Point outside data bounds");
			return;
		}

		sb.append("FV Node ").append("[").append(node).append("]");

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
		// Units are left off when the value is NaN.
		if ((getUnits() != null) && (!Double.isNaN(value)))
		{
     			sb.append(" ").append(getUnits());
		}
	}

	public double getLongitudeAt(int node)
	{
		// No range check here; node must be a valid index into the lon array.
		return lonArray_.getDouble(lonIndex_.set(node));
	}

	public double getLatitudeAt(int node)
	{
		return latArray_.getDouble(latIndex_.set(node));
	}


	/**
	* Returns a PointLL object representing the longitude
	* latitude location of a particular FVCOM node.
	*/
	public PointLL getLonlatAt(int node)
	{
		return new PointLL(
			lonArray_.getDouble(lonIndex_.set(node)),
			latArray_.getDouble(latIndex_.set(node))
		);
	}

	/**
	* Retrieves the data value associated with the specified node.
	*/
	public double valueAt(int node)
	{
		// Valid nodes are 0 to numNodes_ - 1.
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
			throw new NcException("NcArrayFvcomNodes.valueAt -- " + exc.toString());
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
				"NcArrayFvcomNodes.valueAt ERROR : node = " + node);
			System.out.println("NcArrayFvcomNodes.valueAt ERROR : rank " +
				slice_.getRank());
			exc.printStackTrace();
			throw new NcException("NcArrayFvcomNodes.valueAt -- " + exc.toString());
		}
	}

	public int getElementCount()
	{
		return numElements_;
	}

	/**
	* Accepts an element index value.  Returns the three node references
	* for this element.  These node references are indecies that can be
	* used to retrieve info and values from this object.
	*/
	public int [] getElementNodes(int element)
	{
		// Subtracting fortranOffset_ gives 0-based node indices for getLongitudeAt and valueAt.
		// element is not range checked.
		int node0 = (int) elementsArray_.getFloat(elementsIndex_.set(0, element))
			- fortranOffset_;
		int node1 = (int) elementsArray_.getFloat(elementsIndex_.set(1, element))
			- fortranOffset_;
		int node2 = (int) elementsArray_.getFloat(elementsIndex_.set(2, element))
			- fortranOffset_;

		return new int [] { node0, node1, node2 };
	}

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
				// sIndex_ holds the current position in every dimension. Each non-node dimension
				// is read with length 1.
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
				// reduce(i) drops dimension i only if its length is 1. Going from the right keeps
				// lower indices valid as dimensions disappear. Skipping the node dimension keeps
				// it even with a single node.
				if (i != nodeDimIndex_)
				{
					slice_ = slice_.reduce(i);
				}
			}

			needsSlice_ = false;

			return;
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			throw new NcException("NcArrayFvcomNodes.doSlice -- " + exc.toString());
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

		// If every value is NaN or bad, the minimum stays +infinity and the maximum -infinity. An
		// exception is printed and swallowed, keeping the extrema found so far.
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
					// maximum_ < minimum_ holds only until the first good value is accepted.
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


	/**
	* Find the closest FV Node to the supplied coordinate.
	* This implementation should be pretty fast -- it walks
	* through the elements and first checks to see
	* if the coordinate is contained within an element.
	* If it is, it then finds the node closest to the
	* coordinate (within that element)
	*/
	public int findClosestNode(double lon, double lat)
	{
		// Elements are scanned in order and the first triangle containing the point wins; only its
		// three vertices are compared. Returns -1 when no element contains the point. Containment
		// is tested in the plane of degrees, with coordinates rounded to float.
		GeneralPath element = new GeneralPath();
		int [] nodes = null;

		double [] nodelon = new double [3];
		double [] nodelat = new double [3];


		// first find the element that contains lon, lat
		int i = 0;
		while ( i < numElements_)
		{
			nodes = getElementNodes(i);

			// get coordinates of the three points for this
			// element.
			nodelon[0] = getLongitudeAt(nodes[0]);
			nodelat[0] = getLatitudeAt(nodes[0]);
			nodelon[1] = getLongitudeAt(nodes[1]);
			nodelat[1] = getLatitudeAt(nodes[1]);
			nodelon[2] = getLongitudeAt(nodes[2]);
			nodelat[2] = getLatitudeAt(nodes[2]);

			element.reset();
			element.moveTo((float)nodelon[0], (float)nodelat[0]);
			element.lineTo((float)nodelon[1], (float)nodelat[1]);
			element.lineTo((float)nodelon[2], (float)nodelat[2]);
			element.closePath();

			if (!element.contains(lon, lat))
			{
				i++;
				continue;
			}

			double mindist = Double.POSITIVE_INFINITY;
			double cosLatA = Math.cos(Math.toRadians(lat));
			double sinLatA = Math.sin(Math.toRadians(lat));

			int node = -1;

			for (int j = 0; j < 3; j++)
			{

				double dlon = nodelon[j] - lon;

				double cosLatB = Math.cos(Math.toRadians(nodelat[j]));
				double sinLatB = Math.sin(Math.toRadians(nodelat[j]));


				// Spherical law of cosines for the central angle. Two equator points 90 degrees
				// apart give 1 * 1 * 0 + 0 = 0, so the angle is pi/2.
				double value = (cosLatA * cosLatB * Math.cos(Math.toRadians(dlon))) + (sinLatA * sinLatB);

				double angle = Math.acos(Math.min(value, 1.0));

				// An exact hit on a vertex ends the search at once.
				if (angle == 0.0)
				{
					return nodes[j];
				}
				else if (angle < mindist)
				{
					mindist = angle;
					node = nodes[j];
				}

			}

			return node;
		}

		// if we get to hear we didn't find the correct element.
		// return -1 to signify that the lon,lat isn't in the data.

		return -1;

	}

}
