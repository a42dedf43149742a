/*
 * Single window that mirrors PanColorTableList in a JList. The model is rebuilt from the list on
 * creation and whenever the list reports an added item. One shared renderer draws each entry as
 * its name above a color bar. findFrame creates the window lazily; close only hides it, so it
 * stays registered as a listener.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.panoply.event.PanSupportEvent;
import gov.nasa.giss.panoply.event.PanSupportListener;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.panoply.menus.PanMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * The window listing the color tables, each with its colors drawn as a bar. Color-table files
 * opened join the list.
 */
@SuppressWarnings("serial")
public class PanColorTableBrowser extends PanFrame implements PanSupportListener
{
	private static PanColorTableBrowser frame_;

	private DefaultListModel model_;
	private JList list_;

	/**
	 * The one color-table window; with create false this returns null until it exists.
	 */
	public static PanColorTableBrowser findFrame(boolean create)
	{
		if(frame_ == null && create) frame_ = new PanColorTableBrowser();
		return frame_;
	}

	private PanColorTableBrowser()
	{
		super("Color Tables");
		setName(getTitle());
		setPanMenuBar(new PanMenuBar(this));

		model_ = new DefaultListModel();
		list_ = new JList(model_);
		list_.setCellRenderer(new TableRenderer());
		// Registered before the first refresh, so a table added later triggers itemAdded and a
		// rebuild.
		PanColorTableList.getList().addSupportListener(this);
		refresh();

		JScrollPane sp = new JScrollPane(list_);
		sp.setPreferredSize(new Dimension(360, 400));
		sp.setBorder(PanConstants.NO_BORDER);
		getContentPane().add(sp, BorderLayout.CENTER);

		pack();
		setLocationRelativeTo(null);
	}

	/** Lists the tables, in the list's order. */
	public void refresh()
	{
		// The model is cleared and refilled in full, so it matches the list's current order.
		model_.clear();
		for(Object o : PanColorTableList.getList().toArray()) model_.addElement(o);
	}

	public void close()
	{
		setVisible(false);
	}

	/** A table that joins the list is shown and selected. */
	public void itemAdded(PanSupportEvent e)
	{
		refresh();
		// The true argument also scrolls the new item into view.
		list_.setSelectedValue(e.getItem(), true);
	}


	/** A row: the table's name above a bar of its colors. */
	private static class TableRenderer extends JPanel implements ListCellRenderer
	{
		private JLabel label_ = new JLabel();
		private AbstractColorTable table_;

		TableRenderer()
		{
			super(new BorderLayout(0, 2));
			setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
			// Anonymous component whose painting calls back into the renderer, so it draws
			// whichever table the last getListCellRendererComponent call set.
			JComponent bar = new JComponent() {
				protected void paintComponent(Graphics g) {
					paintBar(g, getWidth(), getHeight());
				}
			};
			bar.setPreferredSize(new Dimension(256, 16));
			add(label_, BorderLayout.NORTH);
			add(bar, BorderLayout.CENTER);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean hasFocus)
		{
			// The one renderer is reused for every row: each call records that row's table, and
			// the list paints the returned panel before the next call.
			table_ = (AbstractColorTable)value;
			label_.setText(table_.getName());
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			label_.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return this;
		}

		/** Each column of the bar shows the color of its fraction of the table. */
		private void paintBar(Graphics g, int w, int h)
		{
			for(int x = 0; x < w; x++) {
				// Each column samples the table at its centre. With w = 256, column 0 uses 0.5/256
				// and column 255 uses 255.5/256, so the exact ends 0 and 1 are never sampled.
				g.setColor(table_.getColor((x + 0.5) / w));
				g.drawLine(x, 0, x, h - 1);
			}
			// Drawn after the colors, so the outline lies on top of the outermost columns.
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, w - 1, h - 1);
		}
	}
}
