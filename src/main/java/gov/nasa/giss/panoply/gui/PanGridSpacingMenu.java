package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.text.PrintfFormat;

import javax.swing.JComboBox;

/** Dropdown menu of grid line spacing choices.
 */
@SuppressWarnings("serial")
public class PanGridSpacingMenu extends JComboBox
{
	private static final PrintfFormat FORMATTER = new PrintfFormat("%G");
	private static final GridSpacing NONE = new GridSpacing(0d);
	private static final Object[] SPACING_CHOICES = {NONE,
		new GridSpacing(90d), new GridSpacing(45d), new GridSpacing(30d),
		new GridSpacing(15d), new GridSpacing(10d),  new GridSpacing(8d), 
		new GridSpacing(6d),  new GridSpacing(5d),   new GridSpacing(4d),
		new GridSpacing(3d),  new GridSpacing(2.5d), new GridSpacing(2d),
		new GridSpacing(1d),  new GridSpacing(.5d),  new GridSpacing(.25d) 
	};

	public PanGridSpacingMenu() {
		super(SPACING_CHOICES);
		setMaximumRowCount(20);
	}

	public void setSelectedItem(Object item) {
		if(item==null) { super.setSelectedItem(NONE); return; }
		if(item instanceof GridSpacing) { super.setSelectedItem(item); return; }

		// check for a number against measured value
		int isize = getItemCount();
		// The comparison uses exact equality, so 2.5 matches but 2.4999 does not and falls through
		// to the string search.
		if(item instanceof Double) {
			double d = ((Double)item).doubleValue();
			for(int i=0; i<isize; i++) {
				GridSpacing gs = (GridSpacing)getItemAt(i);
				if(gs.getValue() == d) {
					super.setSelectedItem(gs);
					return;
				}
			}
		}

		// search for number as string
		String s = item.toString();
		// If no label matches either, the current selection is left unchanged.
		for(int i=0; i<isize; i++) {
			GridSpacing gs = (GridSpacing)getItemAt(i);
			if(gs.toString().equals(s)) {
				super.setSelectedItem(gs);
				return;
			}
		}
	}

	public void setSelectedItem(double spacing) {
		if(spacing <= 0)  { super.setSelectedItem(NONE); return; }
		// The value is boxed so that it takes the numeric matching path above.
		setSelectedItem(new Double(spacing));
	}

	public double getSpacing() {
		GridSpacing gs = (GridSpacing)getSelectedItem();
		return gs.getValue();
	}

	public static class GridSpacing {
		private double spacing_;

		public GridSpacing(double spacing) {
			spacing_ = spacing;
		}
		public double getValue() {return spacing_;}

		public String toString() {
			if(spacing_ == 0.0)  return "<none>";
			return FORMATTER.sprintf(spacing_);
		}
	}
}
