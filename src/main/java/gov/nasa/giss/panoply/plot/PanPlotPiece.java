package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.data.plot.PlotPiece;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
Plot piece specialized to Panoply. The final parameterChanged(pname)
calls parameterChangedSelf(pname) on this piece and then on each of
its direct children.
**/
public abstract class PanPlotPiece extends PlotPiece {

	protected final void parameterChanged(String pname) {
		parameterChangedSelf(pname);
		parameterChangedChildren(pname);
	}

	protected void parameterChangedSelf(String pname) {}

	/**
	 * Only parameterChangedSelf of direct children runs here; grandchildren are reached only if a
	 * child forwards the change itself.
	 */
	protected final void parameterChangedChildren(String pname) {
		ArrayList<PlotPiece> children = getChildren();
		if(children == null) {
			return;
		}
		for(PlotPiece child : children) {
			if(child instanceof PanPlotPiece) {
				((PanPlotPiece) child).parameterChangedSelf(pname);
			}
		}
	}

	/**
	 * Invisible pieces skip both painting and printing; the flag lets subclasses tell the two
	 * apart.
	 */
	public synchronized void paintPiece(Graphics2D gx) {
		if(!isVisible()) {
			return;
		}
		paintPiece(gx, false);
	}

	public synchronized void printPiece(Graphics2D gx) {
		if(!isVisible()) {
			return;
		}
		paintPiece(gx, true);
	}

	protected abstract void paintPiece(Graphics2D gx, boolean printing);

}
