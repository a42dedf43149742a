/*
 * Preview component that draws a projected world map. paintComponent, getImage and paintImage all
 * go through paintMap. paintMap first rescales the projection when the drawing size has changed,
 * then paints the background, overlay, grid and border. The setters swap the overlay, invert flag
 * or projection and then repaint.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A world map of one overlay drawn through a map projection, with the map's border and a 30-degree
 * grid. It starts with the projection, center, overlay and invert setting of the preferences.
 */
@SuppressWarnings("serial")
public class PanOverlayPanel extends JComponent
{
	private static final PanPreferences PREFS = PanPreferences.getPrefs();
	private static final Dimension SIZE = new Dimension(500, 250);
	private static final Color GRID_COLOR = new Color(0xc0, 0xc0, 0xc0);

	private AbstractProjection projection_;
	/** The size the projection is scaled for. */
	private Dimension targetSize_ = new Dimension(SIZE);
	private AbstractOverlay overlay_;
	private boolean inverted_;

	public PanOverlayPanel()
	{
		setPreferredSize(SIZE);
		setMaximumSize(SIZE);
		projection_ = ProjectionFactory.create(
			PREFS.getString("plot:lonlat.map.projection"), SIZE.width, SIZE.height);
		// An unknown projection name in the preferences falls back to Equirectangular instead of
		// leaving no projection.
		if(projection_ == null)
			projection_ = ProjectionFactory.create("Equirectangular", SIZE.width, SIZE.height);
		projection_.setCenter(PREFS.getDouble("plot:lonlat.map.center.lon"),
			PREFS.getDouble("plot:lonlat.map.center.lat"));
		overlay_ = (AbstractOverlay)PREFS.get("plot:lonlat.map.overlay");
		inverted_ = PREFS.getBoolean("plot:lonlat.map.overlay.invert");
	}

	public void setOverlay(AbstractOverlay overlay)
	{
		overlay_ = overlay;
		repaint();
	}

	public void setOverlayInverted(boolean inverted)
	{
		inverted_ = inverted;
		repaint();
	}

	/**
	 * Changes to the named projection, keeping the center where the projection can take it. An
	 * unknown name is ignored.
	 */
	public void setProjection(String name)
	{
		// Built at targetSize_, the size last drawn, so the new projection needs no rescale on the
		// next paint.
		AbstractProjection p = ProjectionFactory.create(name, targetSize_.width, targetSize_.height);
		if(p == null) return;
		p.setCenter(projection_.getCenter());
		projection_ = p;
		repaint();
	}

	public AbstractProjection getProjection()
	{
		return projection_;
	}

	/** The map as an image of the panel's size. */
	public BufferedImage getImage()
	{
		Dimension size = getMapSize();
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		paintImage(img);
		return img;
	}

	/** Paints the map into the image, scaled to fill it. */
	public void paintImage(BufferedImage img)
	{
		Dimension size = getMapSize();
		Graphics2D g2d = img.createGraphics();
		// Scales from the map size to the image size: a 500x250 panel drawn into a 1000x500 image
		// uses a factor of 2 both ways.
		g2d.scale((double)img.getWidth() / size.width, (double)img.getHeight() / size.height);
		paintMap(g2d, size);
		g2d.dispose();
	}

	protected void paintComponent(Graphics g)
	{
		// Draws on a copy of the Graphics, which paintMap disposes, so the caller's Graphics keeps
		// its state.
		paintMap((Graphics2D)g.create(), getMapSize());
	}

	/** The panel's size, or its preferred size while it has none. */
	private Dimension getMapSize()
	{
		// Before layout the panel's size is 0, so the preferred 500x250 is used.
		return (getWidth() > 0 && getHeight() > 0) ? getSize() : getPreferredSize();
	}

	private void paintMap(Graphics2D g2d, Dimension size)
	{
		// Resizes the projection only when the drawing size changes, not on every paint.
		if(!size.equals(targetSize_)) {
			targetSize_ = new Dimension(size);
			projection_.setTargetSize(size.width, size.height);
		}
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, size.width, size.height);
		// A null overlay leaves only the white background, grid and border.
		if(overlay_ != null)
			overlay_.draw(g2d, projection_, Color.BLACK, 1f, 100, inverted_);
		g2d.setColor(GRID_COLOR);
		projection_.drawGrid(g2d, 30., 30.);
		g2d.setColor(Color.BLACK);
		// The border is drawn last, so it lies over the overlay and the grid.
		projection_.drawBorder(g2d);
		g2d.dispose();
	}
}
