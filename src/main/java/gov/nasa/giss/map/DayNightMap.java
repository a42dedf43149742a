/*
 * Renders a map in which longitude and latitude both change linearly with pixel position, and
 * shades night over it. Black of varying alpha is painted into a separate ARGB shadow bitmap
 * wherever the sun is below or near the horizon, and that bitmap is then scaled over the source
 * image into the target image. The setters only record parameters and raise redrawNeeded_; getMap
 * runs drawMap lazily. drawMap resets the cached cosines and tiles the shadow into coarse squares.
 * Each square goes to the recursive drawDarkness, which classifies a rectangle by its four corners
 * and splits mixed ones until single pixels remain.
 */
package gov.nasa.giss.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class DayNightMap extends Component
{
	public static final double PI = Math.PI;
	public static final double RAD_PER_DEG = PI / 180.0;

	// simpleShadow is a system for shading portions of the map according to
	//		whether they are painted with sunlight or are in the dark.
	// Call setSubsolarPoint with a longitude and latitude to tell the shader
	//		where to pick up the sun.
	// Bear in mind that longitude is measured nominally 0 to 360 east,
	//		but this system wants -180 to +180 degrees.
	// Then call getMap to shade the image.


	private static final double UNKNOWN = 9999.;

	// Shade is the color and opacity of the darkness.
	// maxOpaque_ is the maximum opacity component of shade.
	// It is from 0/255 (transparent) to 255/255 (opaque).
	// It is used in the "twilight zone"; full darkness uses the full opacity.

	private static final int TRANSPARENT_RGB =
		new Color(0, 0, 0, 0).getRGB();

	/**
	 * May be null; drawMap then paints a plain fill instead of an image.
	 */
	private Image sourceImage_;
	private BufferedImage targetImage_;	// Final target, has source + shadows
	private BufferedImage simpleShadow_;	// Computes and keeps shadows

	private int srcWidth_ = 2;
	private int srcHeight_ = 1;
	private int targetWidth_;
	private int targetHeight_;
	private int shadowWidth_;
	private int shadowHeight_;

	private int maxOpaque_;				// Darkened portions are controlled by opacity
	private double maxOpaqueF_;			// This is just a float version of above
	private Color shade_;				// color of the darkness

	private double pixPerDeg_;			// How many image pixels are per degree
	/**
	 * Degrees covered by one shadow pixel, used for both longitude and latitude; a 1440-wide
	 * shadow gives 0.25.
	 */
	private double degPerPix_;
	private int darkSkip_;				// Step size of the coarse first shading pass

	private double mapLon_[];			// Map longitude at each horizontal image pixel
	private double mapLat_[];			// Map latitude at each vertical image pixel
	private double cosMapColat_[];		// Cosine to save re-doing it
	private double sinMapColat_[];		// Sine to save re-doing it

	// cosC_ = cosine C, C=angular distance between two points on a sphere.
	//		=> cos C = sin a sin a' cos phi + cos a cos a'
	private double cosC_[][];

	//	cos Delta Theta.
	private double cosDTheta_[];

	// This is the value of cos(C) below which it starts to get dark.
	// C=0 means sun is directly overhead of map lon,lat.
	// Where cos(C) <= 0 the point is fully dark.
	private static final double BRIGHT_COS = .2;			// .2 assume light starts to fall off when sun is 12 degrees above horizon


	/**
	 * Longitude in -180 to 180; during drawing only the longitude and the colatitude's cosine and
	 * sine are read.
	 */
	private double subsolarLon_;
	private double subsolarLat_;
	private double cosSubsolarColat_;		// Cosine and Sine of the subsolar colatitude
	private double sinSubsolarColat_;

	/**
	 * Every setter sets it again, so the next getMap redraws.
	 */
	private boolean redrawNeeded_ = true;		// True until drawn once.


	public DayNightMap(Image img, int width, int height) {
		setSource(img);
		targetWidth_ = width;
		targetHeight_ = height;

		// Create shadows bitmap
		// The bitmap should have the same dimensions
		// as the image. In practice, if it's bigger than 1440x720,
		// the results can't be distinguished.
		// So we limit the dimensions to this.
		// Note then that shading is only accurate within a degree.

		if (targetWidth_ < 1441) {
			// Rows use the same degrees per pixel as columns, so the bottom row reaches -90 only
			// when the height is half the width, e.g. 720 by 360; the 1440x720 cap ignores
			// targetHeight_ and drawMap scales the shadow to fit.
			shadowWidth_ = targetWidth_;
			shadowHeight_ = targetHeight_;
		}
		else {
			shadowWidth_ = 1440;
			shadowHeight_ = 720;
		}
		simpleShadow_ = new BufferedImage(shadowWidth_, shadowHeight_,
			BufferedImage.TYPE_INT_ARGB);

		targetImage_ = new BufferedImage(targetWidth_, targetHeight_,
			BufferedImage.TYPE_INT_ARGB);

		// Arrays for calculating dark values

		pixPerDeg_ = shadowWidth_ / 360.;
		degPerPix_ = 1. / pixPerDeg_;
		// For a 1440-wide shadow this is 240, giving six tile columns and three tile rows.
		darkSkip_ = shadowWidth_ / 6;	// coarse grid step for the first shading pass
		// One extra slot in each dimension because corner indices reach shadowWidth_ and
		// shadowHeight_ on the right and bottom edges.
		cosDTheta_ = new double[shadowWidth_ + 1];
		cosC_ = new double[shadowHeight_ + 1][shadowWidth_ + 1];

		mapLon_ = new double[shadowWidth_ + 1];
		mapLat_ = new double[shadowHeight_ + 1];
		cosMapColat_ = new double[shadowHeight_ + 1];
		sinMapColat_ = new double[shadowHeight_ + 1];

		// Column i is longitude -180 + i*degPerPix_, so with 1440 columns column 0 is -180, column
		// 720 is 0 and column 1440 is +180.
		for (int i = 0; i <= shadowWidth_; i++)
			mapLon_[i] = (degPerPix_ * i) - 180.;

		// Row 0 is latitude 90, and latitude falls by degPerPix_ per row; the colatitude's cosine
		// and sine depend only on the row, so they are computed once here.
		for (int j = 0; j <= shadowHeight_; j++) {
			double mapColat = degPerPix_ * j;	// really 90 - mapLat
			mapLat_[j] = 90. - mapColat;
			cosMapColat_[j] = Math.cos(mapColat * RAD_PER_DEG);
			sinMapColat_[j] = Math.sin(mapColat * RAD_PER_DEG);
		}

		// Default subsolar coordinates
		setSubsolarPoint(0., 0.);

		// Default darkness is high
		setDarkness(153);	// .6 * 255
	}


	/**
		Sets the image to use for the non-shaded part of the map.
	*/
	public void setSource(Image img) {

		// Null is allowed: a placeholder source size is recorded and drawMap fills a plain colour
		// instead.
		sourceImage_ = img;
		if (sourceImage_ == null) {
			srcWidth_ = 200;
			srcHeight_ = 100;
		}
		else {
			srcWidth_ = sourceImage_.getWidth(this);
			srcHeight_ = sourceImage_.getHeight(this);
		}

		redrawNeeded_ = true;
	}


	/**
		Returns the maximum darkness of the shade color, which
		is measure as a value from 0 (transparent, light) to 255 (opaque, dark).
	*/
	public int getDarkness() {
		// Returns the stored alpha, e.g. 153 after setDarkness(0.6).
		return maxOpaque_;
	}

	/**
		Sets the maximum darkness of the shade color, where
		0 = no darkness, 1.0 = full darkness
	*/
	public void setDarkness(double value) {
		if ((value < 0.) || (value > 1.))
			throw new IllegalArgumentException(
				"Darkness must be in range 0.0 to 1.0.");

		// The product is truncated, e.g. 0.5 gives 127.
		setDarkness((int)(value * 255.));
	}

	/**
		Sets alpha value for full shade darkness, 0 - 255;
	*/
	public void setDarkness(int value) {

		if ((value < 0) || (value > 255))
			throw new IllegalArgumentException(
				"Darkness must be in range 0 to 255.");

		maxOpaque_ = value;
		// A double copy lets the twilight opacity be computed in floating point before the final
		// cast.
		maxOpaqueF_ = maxOpaque_;
		// Full-darkness colour, used for rectangles whose four corners are all dark.
		shade_ = new Color(0, 0, 0, maxOpaque_);

		redrawNeeded_ = true;
	}

	/**
		Set longitude and latitude of subsolar point, where the
		sun is at the zenith.
		The values are subject to the definition of longitude used
		elsewhere in the class, namely -180 to 180.
	*/
	public void setSubsolarPoint(double lon, double lat) {

		subsolarLon_ = lon;
		subsolarLat_ = lat;

		// Only the colatitude's cosine and sine enter the cos C formula, so they are computed once
		// per call rather than per pixel; the default (0,0) gives colatitude 90.
		cosSubsolarColat_ = Math.cos(
			RAD_PER_DEG * (90. - subsolarLat_));
		sinSubsolarColat_ = Math.sin(
			RAD_PER_DEG * (90. - subsolarLat_));

		redrawNeeded_ = true;
	}

	/**
		Return the final map
	*/
	public BufferedImage getMap() {

		// Redraw only if something changed or this is the first time
		// getMap has been called

		if (redrawNeeded_)
			drawMap();

		// The same instance is returned each time and redrawn in place, so a caller holding an
		// earlier result sees later redraws.
		return targetImage_;
	}


	/**
	 * Rebuilds the whole shadow and composites it onto the target.
	 */
	private void drawMap() {

		Graphics2D shadowG2D =
			(Graphics2D)simpleShadow_.getGraphics();

		// Clear shadow bitmap before recalculating it
		for (int i = 0; i< shadowWidth_; i++)
			for (int j = 0; j < shadowHeight_; j++)
				simpleShadow_.setRGB(i, j, TRANSPARENT_RGB);

		// drawDarkness will fill in the values of cosC_[][] and
		// cosDTheta_[] as it draws the shadow.
		// Initialize them to UNKNOWN here.

		for (int i = 0; i <= shadowWidth_; i++) {
			// drawDarkness computes a cosine only when it finds UNKNOWN, so without this reset it
			// would reuse values from the previous subsolar point.
			cosDTheta_[i] = UNKNOWN;
			for (int j = 0; j <= shadowHeight_; j++)
				cosC_[j][i] = UNKNOWN;
		}

		// Re-create simpleShadow from scratch, regardless of changes in parameters

		for (int j = 0; j <= shadowHeight_; j += darkSkip_) {
			// The last tile in each direction is clipped to the edge. For example, a 200 by 100
			// shadow has darkSkip_ 33, and its last column tile spans 198 to 200. Adjacent tiles
			// share edge coordinates, so their corner cosines come from the cache.
			int jx = Math.min(shadowHeight_, j + darkSkip_);
			for (int i = 0; i < shadowWidth_; i += darkSkip_) {
				int ix = Math.min(shadowWidth_, i + darkSkip_);

				drawDarkness(shadowG2D, i, ix, j, jx);
			}
		}
		shadowG2D.dispose();

		// Now draw the source image and shadows image to the target

		Graphics2D dstG2D = (Graphics2D)targetImage_.getGraphics();

		// With no source image, a near-white fill takes the map's place.
		if (sourceImage_ == null) {
			dstG2D.setColor(new Color(255, 250, 250));
			dstG2D.fillRect(0, 0, targetWidth_, targetHeight_);
		}

		else
			dstG2D.drawImage(sourceImage_, 0, 0, targetWidth_, targetHeight_,
				0, 0, srcWidth_, srcHeight_, this);

		// The shadow is scaled to the target size and alpha-blended over the source.
		dstG2D.drawImage(simpleShadow_, 0, 0, targetWidth_, targetHeight_,
			0, 0, shadowWidth_, shadowHeight_, this);

		dstG2D.dispose();

		// Cleared only after both drawing steps have finished.
		redrawNeeded_ = false;

	}

	/**
		In simpleShadow, draw darkness on the portion of the image
		between x values left and right, and y values top and bottom.
		A filled rectangle is drawn if the rectangle is entirely
		dark or is a single pixel. A rectangle that is entirely light
		is left alone. Otherwise the rectangle is subdivided and each
		subrectangle is recursively drawn the same way.

		cosMapColat_[j] == cos (90. - mapLat_[j])
		sinMapColat_[j] == sin (90. - mapLat_[j])
	*/

	private void drawDarkness(Graphics2D g2d, int left, int right, int top,
			int bottom) {
		// Right and bottom may equal the shadow size, because the cache arrays have an extra slot
		// for them.
		if ((left < 0) || (bottom < 0))
			return;
		if ((right > shadowWidth_) || (bottom > shadowHeight_))
			return;

		int width = right - left;
		int height = bottom - top;

		// Empty rectangles draw nothing, e.g. the tile row starting at j = 720 in a 720-high
		// shadow.
		if ((width < 1) || (height < 1))
			return;

		// isDark stays true only if no corner has a positive cos C; min_cosC ends as the smallest
		// corner value and drives the twilight shading.
		boolean isDark = true;
		double min_cosC = 1.;

		// If top left, top right, bottom left
		// and bottom right vertices all point away from the sun
		// then they're all dark.
		for (int k = 0; k < 4; k++) {
			int ix, jx;

			if (k == 0) {ix = left; jx = top;}
			else if (k == 1) {ix = right; jx = top;}
			else if (k == 2) {ix = left; jx = bottom;}
			else {ix = right; jx = bottom;}

			// Each grid point's value is computed once per redraw and reused by every rectangle
			// sharing that corner.
			if (cosC_[jx][ix] == UNKNOWN) {

				//	cos delta theta has value UNKNOWN before it's computed.
				//	cos delta theta takes on the value cos (subsolarlon - maplon) after it is computed.
				if (cosDTheta_[ix] == UNKNOWN) {
					// This term depends only on the column, so one value serves all rows.
					cosDTheta_[ix] =
						Math.cos((subsolarLon_ - mapLon_[ix]) * RAD_PER_DEG);
				}
				// With subsolar (0,0), the point (0,0) gives about 1 (sun overhead) and the point
				// (180,0) gives about -1 (the opposite side of the globe).
				cosC_[jx][ix] = cosSubsolarColat_ * cosMapColat_[jx]
						+ sinSubsolarColat_ * sinMapColat_[jx] * cosDTheta_[ix];
			}

			// cos C > 0  -->  not dark

			if (cosC_[jx][ix] > 0.)
				isDark = false;

			// Track the smallest cos(C) of the corners.
			min_cosC = Math.min(min_cosC, cosC_[jx][ix]);
		}

		// Set rectangle color to full shade color

		if (isDark) {
			// Filling a fully dark rectangle in one call is what spares large night tiles from
			// subdivision.
			g2d.setColor(shade_);
			g2d.fillRect(left, top, width, height);
		}

		// If top left, top right, bottom left
		// and bottom right vertices all have cos(C) > BRIGHT_COS
		// then they're all light.
		// Rectangle is already entirely clear, do nothing.

		else if (min_cosC > BRIGHT_COS) {
			// Fully lit rectangles keep the transparent pixels written by drawMap.
			return;	
		}

		// If all are between 0 and BRIGHT_COS and the rectangle is a
		// single pixel, shade it according to its distance into twilight
		else if ((min_cosC > 0.) && (width < 2) && (height < 2)) {
			// Opacity rises linearly as cos C falls from BRIGHT_COS to 0, e.g. maxOpaque_ 153 and
			// min_cosC 0.1 give (int)(153*0.5) = 76.
			int opacity = (int) (maxOpaqueF_ * (1. - (min_cosC/BRIGHT_COS)));
			if (opacity < 0) opacity = 0;
			else if (opacity > maxOpaque_)	opacity = maxOpaque_;

			g2d.setColor(new Color(0, 0, 0, opacity));
			g2d.fillRect(left, top, width, height);
		}
		else if ((width < 2) && (height < 2)) {
			// Reached by a single pixel whose corners straddle the horizon, so min_cosC is 0 or
			// below; the factor is then at least 1 and the clamp gives maxOpaque_.
			int opacity =
				(int)(maxOpaqueF_ * (1. - (min_cosC / BRIGHT_COS)));
			if (opacity < 0)
				opacity = 0;
			else if (opacity > maxOpaque_)
				opacity = maxOpaque_;

			g2d.setColor(new Color(0, 0, 0, opacity));
			g2d.fillRect(left, top, width, height);
		}

		// Rectangle is mixed; subdivide it if possible
		// and check each subrectangle
		else if (width < height) {
			// Mixed rectangles are halved along the longer side, and the recursion ends at 1x1
			// pixels, which always match a branch above.
			int yAve = (top + bottom) / 2;
			drawDarkness(g2d, left, right, top, yAve);
			drawDarkness(g2d, left, right, yAve, bottom);
		}
		else {
			// The midpoint belongs to both halves, and fillRect covers left to right-1, so e.g.
			// 0..240 splits into 0..120 and 120..240 with no gap or overlap.
			int xAve = (left + right) / 2;
			drawDarkness(g2d, left, xAve, top, bottom);
			drawDarkness(g2d, xAve, right, top, bottom);
		}
	}
}
