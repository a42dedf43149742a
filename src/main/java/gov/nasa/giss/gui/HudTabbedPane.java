package gov.nasa.giss.gui;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HudTabbedPane extends JComponent
{
    /** Specifies location to draw tabs */
    public enum TabPlacement { TOP, BOTTOM };

    private static final Color TEXT_COLOR           = Color.WHITE;
    private static final Color TEXT_SHADOW_COLOR    = Color.BLACK;

    private static final Color BAR_BACKGROUND_1     = new Color(0, 0, 0, 175);
    private static final Color BAR_BACKGROUND_2     = new Color(0, 0, 0, 195);
    private static final Color BAR_BACKGROUND_3     = new Color(0, 0, 0, 208);
    private static final Color BAR_BACKGROUND_4     = new Color(0, 0, 0, 201);

    private static final Color BAR_TOP_1            = new Color(0, 0, 0, 180);
    private static final Color BAR_TOP_2            = new Color(0, 0, 0, 65);
    private static final Color BAR_TOP_3            = new Color(0, 0, 0, 15);

    private static final Color BAR_BOTTOM_1         = new Color(255, 255, 255, 9);
    private static final Color BAR_BOTTOM_2         = new Color(255, 255, 255, 24);
    private static final Color BAR_BOTTOM_3         = new Color(0, 0, 0, 115);

    private static final Color BAR_LEFT_1           = new Color(255, 255, 255, 15);
    private static final Color BAR_LEFT_2           = new Color(255, 255, 255, 12);

    private static final Color BAR_RIGHT_1          = new Color(0, 0, 0, 128);

    private static final Color SELECTED_BACKGROUND_1    = new Color(28, 28, 28);
    private static final Color SELECTED_BACKGROUND_2    = new Color(40, 40, 40);

    private static final Color SELECTED_TOP_BORDER      = new Color(5, 5, 5);
    private static final Color SELECTED_BOTTOM_BORDER   = new Color(48, 48, 48);

    private static final Color SELECTED_SIDE_BORDER_1   = new Color(0, 0, 0, 68);
    private static final Color SELECTED_SIDE_BORDER_2   = new Color(0, 0, 0, 34);
    private static final Color SELECTED_SIDE_BORDER_3   = new Color(0, 0, 0, 0);

    private static final Color LEFT_BORDER   = new Color(255, 255, 255, 21);
    private static final Color RIGHT_BORDER  = new Color(0, 0, 0, 125);

    /**
     * This also sets the width and height of each square scroll button.
     */
    private static final int TAB_BAR_HEIGHT = 25;

    private DefaultSingleSelectionModel model_;
    private Vector<TabPage> tabPages_;

    private TabPlacement tabPlacement_;

    private Border innerBorder_;

    private Font buttonFont_;

    // Tab button storage
    /** The index of the tab button the user is currently pressing */
    private int buttonPressed_ = -1;

    /** True if there is not enough room to display all the tabs, forcing the left and right tab buttons to show. */
    private boolean tooManyTabs_ = false;

    // first and last visible tabs
    private int firstVisibleTab_ = -1;
    private int lastVisibleTab_ = -1;

    // selectability of the two tab buttons
    private boolean leftButtonEnabled_ = false;
    private boolean rightButtonEnabled_ = false;

    // recangles of the two tab buttons
    private Rectangle leftButtonRect_;
    private Rectangle rightButtonRect_;

    /**
     * Creates a tabbed pane with tabs on the top.
     */
    public HudTabbedPane()
    {
        this(TabPlacement.TOP);
    }

    /**
     * Creates a tabbed pane with tabs at the given placement.
     */
    private HudTabbedPane(TabPlacement placement)
    {
        tabPlacement_ = placement;

        model_ = new DefaultSingleSelectionModel();
        model_.addChangeListener(new ModelListener());
        tabPages_ = new Vector<TabPage>(20);

        setInnerBorder(null);
        addMouseListener(new TabButtonMouseListener());
        // Buttons default to a bold 10 pt version of the look-and-feel label font.
        buttonFont_ = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD, 10);
    }

    /**
     * Returns the font for all text displayed on the
     * buttons across the top of the panel.
     */
    public Font getFont()
    {
        return buttonFont_;
    }

    /**
     * Specifies the font for all text displayed on the
     * buttons across the top of the panel.
     */
    public void setFont(Font f)
    {
        buttonFont_ = f;
    }

    /**
     * Returns the number of tabs contained by this
     * tabbed pane.
     *
     * @return The number of tabs in the pane.
     */
    public int getTabCount()
    {
        return tabPages_.size();
    }

    /**
     * The component's name is used as the tab title. addTab asserts it is not null.
     */
    public Component add(Component c)
    {
        return addTab(c.getName(), c);
    }

    /**
     * Adds a component represented by the title and component parameters, to the end of the tab list.
     *
     * @param title The title for the tab.
     * @param c The associated component to be placed on the tab.
     * @return The component added to the list.
     */
    public Component addTab(String title, Component c)
    {
        return addTab(title, c, tabPages_.size());
    }

    /**
     * Adds a component represented by the title and component
     * parameters at the given index of the tab list.
     *
     * @param title The title for the tab.
     * @param c The associated component to be placed on the tab.
     * @param index The index at which to add the tab.
     * @return The component added to the list.
     * @exception ArrayIndexOutOfBoundsException If the index is
      out of range.
     */
    public Component addTab(String title, Component c, int index)
    {
        assert title != null;
        assert c != null;

        // OK, create the TabPage
        int sindex = getSelectedIndex();
        tabPages_.add(index, new TabPage(title, c));

        // Add to the layered pane
        super.add(c);

        // If we only had one tab, select it automatically; a tab added
        // at or before the selected tab keeps that tab selected.
        if (tabPages_.size() == 1)
        {
            setSelectedIndex(0);
        }
        else if (sindex >= index)
        {
            setSelectedIndex(sindex + 1);
        }

        return c;
    }

    /**
     * Inserts a component, at index, represented by the given title, icon, component, and tip text.
     *
     * @param title The title for the tab.
     * @param icon The icon to be placed on the tab.
     * @param c The associated component to be placed on the tab.
     * @param tip The tool tip text for the tab.
     * @param index The index at which to add the tab.
     * @exception IllegalArgumentException If the index is greater than the number of tabs.
     */
    public void insertTab(String title, Icon icon, Component c, String tip, int index)
    {
        assert title != null;
        assert c != null;

        if (index < 0 || index > tabPages_.size())
        {
            throw new IllegalArgumentException("Index out of range");
        }

        // Create the tab
        int sindex = getSelectedIndex();
        tabPages_.insertElementAt(new TabPage(title, c), index);

        // Add to the layered pane
        super.add(c);

        // A tab inserted at or before the selected tab keeps that tab selected
        if (sindex >= index)
        {
            setSelectedIndex(sindex + 1);
        }
    }

    /**
     * Returns the index of the tab currently selected, or -1 if no tab is currently selected.
     *
     * @return int The index of the tab currently selected, or -1.
     */
    public int getSelectedIndex()
    {
        return model_.getSelectedIndex();
    }

    /**
     * Sets the component at the index provided to be selected.
     *
     * @param index The index of the tab to get selected.
     * @exception IndexOutOfBoundsException If the index is out of range.
     */
    public void setSelectedIndex(int index)
    {
        // An index of -1 selects the first tab
        if (index == -1)
        {
            index = 0;
        }

        // Verify that index is in bounds
        verifyIndex(index);

        model_.setSelectedIndex(index);
        doLayout();
        repaint();
    }

    /**
     * Returns the component of the selected tab, or null if no tab is selected.
     *
     * @return Component The selected component or null.
     */
    public Component getSelectedComponent()
    {
        int index = getSelectedIndex();
        try
        {
            return (index != -1) ? this.getComponentAt(index) : null;
        }
        catch (Exception exc)
        {
            return null;
        }
    }

    public void setSelectedComponent(Component c)
    {
        if (c == null)
        {
            return;
        }

        int isize = tabPages_.size();
        for (int i=0; i<isize; i++)
        {
            TabPage tp = tabPages_.elementAt(i);
            Component tc = tp.getComponent();
            if (c == tc)
            {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Removes the tab at index.
     *
     * @param index The index of the tab to remove. Must be valid.
     */
    public void removeTabAt(int index)
    {
        if (index < 0 || index >= tabPages_.size())
        {
            return;
        }

        // Get selected index, so we can auto select
        // the next tab if we remove the selected tab.
        int sindex = getSelectedIndex();

        // Remove the tab from the layered panes
        super.remove(getComponentAt(index));

        // Remove the tab from the data structure.
        tabPages_.removeElementAt(index);

        // If we were at a higher index, keep at same page.
        if (sindex > index)
        {
            sindex--;
        }
        // If we were selecting the thing we just removed, auto select
        // the next page, which now has its index, or the new last page.
        else if (sindex == index)
        {
            if (sindex >= tabPages_.size())
            {
                sindex--;
            }
        }
        // With no pages left, nothing is selected
        if (tabPages_.isEmpty())
        {
            model_.clearSelection();
            doLayout();
        }
        else
        {
            setSelectedIndex(sindex);
        }
        repaint();
    }

    /**
     * Returns the component at index, or null if the tab specified by index does not have a component set.
     *
     * @return Component The component at index.
     * @param index The index requested.
     */
    public Component getComponentAt(int index)
    {
        this.verifyIndex(index);
        return tabPages_.elementAt(index).getComponent();
    }

    /**
     * Sets the component at index to component.
     * The old component is removed from the container.
     *
     * @param index The index of the tab whose component
      is to be replaced.
     * @param component The component to replace the tab's component.
     */
    public void setComponentAt(int index, Component component)
    {
        Component old = getComponentAt(index);
        remove(old);
        super.add(component);
        tabPages_.elementAt(index).setComponent(component);
        repaint();
    }

    /**
     * Sets the title at index to title, which can be null.
     *
     * @param index The index for each tab.
      Must be between 0 and <code>tabCount-1</code>, inclusive.
     * @param title The title for the tab; may be <code>null</code>.
     */
    public void setTitleAt(int index, String title)
    {
        this.verifyIndex(index);
        tabPages_.elementAt(index).setTitle(title);
        repaint();
    }

    /**
     * Returns the first tab index for which component is registered, or -1 if there is no tab for component.
     *
     * @return The first tab index which matches component, or
     *     -1 if there is no match.
     * @param c The component for which the tab index is requested.
     */
    public int indexOfComponent(Component c)
    {
        if (c == null)
        {
            return -1;
        }

        int isize = tabPages_.size();
        for (int i=0; i<isize; i++)
        {
            TabPage tp = tabPages_.elementAt(i);
            Component tc = tp.getComponent();
            if (c == tc)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first tab index with a given title, or -1 if no tab has this title.
     *
     * @return The index of the first tab with the given title or -1.
     * @param title The title for which to search.
     */
    public int indexOfTab(String title)
    {
        if (title == null)
        {
            return -1;
        }

        int isize = tabPages_.size();
        for (int i=0; i<isize; i++)
        {
            TabPage tp = tabPages_.elementAt(i);
            String tt = tp.getTitle();
            if (tt != null && tt.equals(title))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the body border of the tab pages.
     *
     * @param border The border to draw around the body of the
     *    tab pages.
     */
    public void setInnerBorder(Border border)
    {
        innerBorder_ = border;
        doLayout();
        repaint();
    }

    /**
     * Returns the body border of the tab pages.
     *
     * @return The border drawn around the body of the
     *    tab pages.
     */
    public Border getInnerBorder()
    {
        return innerBorder_;
    }

    private void verifyIndex(int index)
    {
        if (index < 0 || index >= tabPages_.size())
        {
            throw new IndexOutOfBoundsException("There is no tab at index " + index);
        }
    }

    /**
     * Ignores any layout manager; this container lays out its own children.
     *
     * @param ignored The specified layout manager.
     */
    public void setLayout(LayoutManager ignored)
    {
    }

    /**
     * Returns null, since any layout manager is ignored.
     *
     * @return LayoutManager null.
     */
    public LayoutManager getLayout()
    {
        return null;
    }

    /**
     * Does layout of tab area and inner component.
     */
    public void doLayout()
    {
        // Components are placed before the tab buttons are laid out. Both steps read the current
        // size and insets, and selection changes call this method again.
        placeSelectedComponent();
        calculateTabRects();
        super.doLayout();
    }

    /**
     * Places the selected component at the correct location.  All
     * other components are set to size 0, 0, since we don't want
     * anyone picking them.
     */
    private void placeSelectedComponent()
    {
        // First, our border insets
        Insets outerIns = getInsets();
        Insets innerIns = (innerBorder_ != null) ? innerBorder_.getBorderInsets(this) : new Insets (0, 0, 0, 0);

        int w = getWidth();
        int h = getHeight();

        // Inner bounds.
        int iw = w - outerIns.left - outerIns.right - innerIns.left - innerIns.right;
        // The tab bar height is subtracted whichever way the tabs are placed. Only the top offset
        // depends on placement.
        int ih = h - outerIns.top - outerIns.bottom - innerIns.top - innerIns.bottom - TAB_BAR_HEIGHT;

        int cTop = (tabPlacement_ == TabPlacement.TOP) ? outerIns.top + TAB_BAR_HEIGHT : outerIns.top;

        // Walk through our tab pages, and place
        // the selected component appropriately.
        Component sc = getSelectedComponent();
        Iterator iter = tabPages_.iterator();
        while (iter.hasNext())
        {
            TabPage tab = (TabPage)iter.next();
            Component c = tab.getComponent();

            if (c == sc)
            {
                c.setBounds(outerIns.left + innerIns.left, cTop + innerIns.top, iw, ih);
            }
            else
            {
                c.setBounds(0, 0, 0, 0);
            }

            c.invalidate();
            c.validate();
        }
    }

    /**
     * Calculates the layout of the tab buttons, and stores
     * results in members data.
     */
    private void calculateTabRects()
    {
        int isize = tabPages_.size();

        // Work out some common stuff
        Insets outerIns = getInsets();
        int tabTop = (tabPlacement_ == TabPlacement.TOP) ? outerIns.top : getHeight() - outerIns.bottom - TAB_BAR_HEIGHT;

        // Work out the maximum total width of all the tab buttons
        int iw = getWidth() - outerIns.left - outerIns.right;

        // Try to arrange all the tabs at their preferred size and see if it fits
        int boffset = 0;
        for (Iterator iter = tabPages_.iterator(); iter.hasNext(); /**/)
        {
            TabPage tab  = (TabPage)iter.next();
            Dimension d = getButtonSize(tab.getTitle());
            tab.setTabBounds(outerIns.left + boffset, tabTop, d.width, TAB_BAR_HEIGHT);
            boffset += d.width;
        }

        // Are there "too many tabs" for the pane to fit?
        tooManyTabs_ = boffset > iw;

        if (!tooManyTabs_)
        {
            // All tabs fit, so reposition the tabs so they line up in the center
            firstVisibleTab_ = 0;
            lastVisibleTab_ = isize - 1;
            leftButtonEnabled_ = false;
            rightButtonEnabled_ = false;
            boffset = (iw - boffset) / 2;
            for (Iterator iter = tabPages_.iterator(); iter.hasNext(); /**/)
            {
                TabPage tab  = (TabPage)iter.next();
                // getTabLocation returns a fresh Point, so the moved point has to be written back
                // with setTabLocation.
                Point p = tab.getTabLocation();
                p.x += boffset;
                tab.setTabLocation(p);
            }
            return;
        }

        // Reserve room for the left and right scroll buttons
        iw -= TAB_BAR_HEIGHT * 2;
       
       
        // the first tab might be off to the left
        if (firstVisibleTab_ < 1)
        {
            firstVisibleTab_ = 0;
        }
       
        // starting at the first visible tab just add up the remaining tabs until the right edge comes into view
       
        // first clear out the ones to the left (they are always invisible)
        for (int i=0;i<firstVisibleTab_;i++)
        {
            tabPages_.elementAt(i).setTabBounds(-1, -1, 0, 0);
        }
       
        // now count how many we can fit into the available space
        boffset = 0;
        int firstOverflow = -1;
        for (int i=firstVisibleTab_;i<isize;i++)
        {
            Dimension d = tabPages_.elementAt(i).getTabSize();
            // A tab whose right edge would reach or pass the reserved width ends the visible run.
            // Because the test is >=, a tab ending exactly at the limit is hidden too, along with
            // every tab after it.
            if (boffset + d.width >= iw)
            {
                firstOverflow = i;
                break;
            }
            boffset += d.width;
        }
         
        // if everything fits, then stick the overflow "after" the last one
        if (firstOverflow==-1)
        {
            firstOverflow = isize;
        }
         
        // last full tab is one before the overflow
        lastVisibleTab_ = firstOverflow - 1;
             
        // reposition the visible tabs so they line up in the center
        boffset = outerIns.left + TAB_BAR_HEIGHT + (iw - boffset) / 2;
        for (int i=firstVisibleTab_;i<firstOverflow;i++)
        {
            TabPage tab = tabPages_.elementAt(i);
            Point p = tab.getTabLocation();
            Dimension d = tab.getTabSize();
            p.x = boffset;
            tab.setTabLocation(p);
            boffset += d.width;
        }

        // Set overflow tabs to zero size at -1,-1
        for (int i=firstOverflow;i<isize;i++)
        {
            TabPage tab = tabPages_.elementAt(i);
            tab.setTabBounds(-1, -1, 0, 0);
        }

        // left and right tab buttons are only enabled if there is something on the left or right
        leftButtonEnabled_ = firstVisibleTab_ > 0;
        rightButtonEnabled_ = firstOverflow < isize;

        if (leftButtonRect_ == null)
        {
           leftButtonRect_ = new Rectangle(0, 0, TAB_BAR_HEIGHT, TAB_BAR_HEIGHT);
        }
        if (rightButtonRect_ == null)
        {
          rightButtonRect_ = new Rectangle(0, 0, TAB_BAR_HEIGHT, TAB_BAR_HEIGHT);
        }
        leftButtonRect_.x = outerIns.left;
        leftButtonRect_.y = tabTop;
        rightButtonRect_.x = getWidth() - outerIns.right - TAB_BAR_HEIGHT;
        rightButtonRect_.y = tabTop;
    }

    private Dimension getButtonSize(String s)
    {
        FontMetrics fm = getFontMetrics(buttonFont_);
        // Each button is padded by 19 px on each side of its title. A 60 px title gives a 98 px
        // button, always TAB_BAR_HEIGHT tall.
        final int w = 19 + ((s != null) ? fm.stringWidth(s) : 0) + 19;
        return new Dimension(w, TAB_BAR_HEIGHT);
    }

    /**
     * Returns the preferred size.
     */
    public Dimension getPreferredSize()
    {
        // The size of the immediate children
        int w = 0, h = 0;
        for (Iterator iter = tabPages_.iterator(); iter.hasNext(); /**/)
        {
            TabPage tab = (TabPage)iter.next();
            Component c = tab.getComponent();
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h = Math.max(h, d.height);
        }
        h += TAB_BAR_HEIGHT;

        // Now add the border section
        Insets outerIns = getInsets();
        Insets innerIns = (innerBorder_ != null) ? innerBorder_.getBorderInsets(this) : new Insets (0, 0, 0, 0);

        // Add together
        w += outerIns.left + outerIns.right;
        w += innerIns.left + innerIns.right;
        h += outerIns.top + outerIns.bottom;
        h += innerIns.top + innerIns.bottom;

        return new Dimension(w, h);
    }

    /**
     * Method for painting this component.
     */
    public void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;
        GraphicUtilities.antialias(g2d);
        Insets outerIns = getInsets();
        int x = outerIns.left;
        int y = (tabPlacement_ == TabPlacement.TOP) ? outerIns.top : getHeight() - outerIns.bottom - TAB_BAR_HEIGHT;

        int iw = getWidth() - outerIns.left - outerIns.right;
        int ih = getHeight() - outerIns.top - outerIns.bottom;

        if (isOpaque())
        {
            g2d.setColor(getBackground());
            g2d.fillRect(outerIns.left, outerIns.top, iw, ih);
        }

        // Draw the tabs background
        int theight = 12;
        int bheight = TAB_BAR_HEIGHT - theight;

        // Background
        g2d.setColor(Color.WHITE);
        g2d.fillRect(x, y, iw, TAB_BAR_HEIGHT);
        Paint tPaint = new GradientPaint( 0, 0, BAR_BACKGROUND_1, 0, theight-1, BAR_BACKGROUND_2);
        g2d.setPaint(tPaint);
        g2d.fillRect(x, y, iw, theight);
       
        Paint bPaint = new GradientPaint(0, y + theight, BAR_BACKGROUND_3, 0, y + TAB_BAR_HEIGHT, BAR_BACKGROUND_4);
        g2d.setPaint(bPaint);
        g2d.fillRect(x, y + theight, iw, bheight);

        // Top border
        g2d.setColor(BAR_TOP_1);
        g2d.drawLine(x, y, x + iw - 1, y);
        g2d.setColor(BAR_TOP_2);
        g2d.drawLine(x, y + 1, x + iw - 1, y + 1);
        g2d.setColor(BAR_TOP_3);
        g2d.drawLine(x, y + 2, x + iw - 1, y + 2);

        // Bottom border
        g2d.setColor(BAR_BOTTOM_1);
        g2d.drawLine(x, y + TAB_BAR_HEIGHT - 3, x + iw - 1, y + TAB_BAR_HEIGHT - 3);
        g2d.setColor(BAR_BOTTOM_2);
        g2d.drawLine(x, y + TAB_BAR_HEIGHT - 2, x + iw - 1, y + TAB_BAR_HEIGHT - 2);
        g2d.setColor(BAR_BOTTOM_3);
        g2d.drawLine(x, y + TAB_BAR_HEIGHT - 1, x + iw - 1, y + TAB_BAR_HEIGHT - 1);

        // Draw inner border
        if (innerBorder_ != null)
        {
            innerBorder_.paintBorder(this, g, outerIns.left, outerIns.top + TAB_BAR_HEIGHT,
                                                     iw, ih - TAB_BAR_HEIGHT);
        }

        // Draw the visible tab buttons
        int isize = tabPages_.size();
        int selIndex = model_.getSelectedIndex();

        for (int i=firstVisibleTab_;i<=lastVisibleTab_;i++)
        {
            TabPage tab  = tabPages_.elementAt(i);
            Rectangle r = tab.getTabBounds();
            // A tab being pressed is drawn as selected, so it gives feedback before the release
            // commits the choice.
            paintTabButton(g2d, r, tab.getTitle(), i==selIndex || i==buttonPressed_);
        }
       
        // now if there were too many tabs, draw the arrow buttons
       
        if (tooManyTabs_)
        {
            // Paint the backgrounds
            int l = leftButtonRect_.x;
            int r = rightButtonRect_.x + rightButtonRect_.width;
            int m = leftButtonRect_.y + theight;

            paintTabButtonBackground(g2d, leftButtonRect_, buttonPressed_ == -101);
            paintTabButtonBackground(g2d, rightButtonRect_, buttonPressed_ == -102);

            // Draw the triangles
            GeneralPath path = new GeneralPath();
            path.moveTo(l + 5, m);
            path.lineTo(l + 5 + 10, m - 5);
            path.lineTo(l + 5 + 10, m + 5);
            path.closePath();
            if (leftButtonEnabled_)
            {
                g2d.setColor(Color.WHITE);
            }
            else
            {
                g2d.setColor(new Color(255, 255, 255, 51));
            }
            g2d.fill(path);

            path.reset();
            path.moveTo(r - 5, m);
            path.lineTo(r - 5 - 10, m - 5);
            path.lineTo(r - 5 - 10, m + 5);
            path.closePath();
            if (rightButtonEnabled_)
            {
                g2d.setColor(Color.WHITE);
            }
            else
            {
                g2d.setColor(new Color(255, 255, 255, 51));
            }
            g2d.fill(path);
         }

        // Fillers are only drawn when at least one tab is visible
        if (firstVisibleTab_ < 0 || lastVisibleTab_ < firstVisibleTab_)
        {
            return;
        }

        // Background on left filler (to left of first tab)
        Rectangle bRect = tabPages_.elementAt(firstVisibleTab_).getTabBounds();
        // The left filler runs from just past the left scroll button, when shown, or from the left
        // inset up to the first visible tab.
        Rectangle pRect = new Rectangle();
        pRect.x = x + (tooManyTabs_ ? TAB_BAR_HEIGHT : 0);
        pRect.y = bRect.y;
        pRect.width = bRect.x - pRect.x;
        pRect.height = TAB_BAR_HEIGHT;
        paintTabButtonBackground(g2d, pRect, false);

        // Background on right filler (to right of last tab)
        bRect = tabPages_.elementAt(lastVisibleTab_).getTabBounds();
        pRect.x = bRect.x + bRect.width;
        // The right filler ends at the right scroll button when one is shown, otherwise at the
        // right inset.
        pRect.width = tooManyTabs_ ? rightButtonRect_.x - pRect.x : getWidth() - outerIns.right - pRect.x;
        paintTabButtonBackground(g2d, pRect, false);
   }

    private void paintTabButton(Graphics2D g2d, Rectangle rect, String text, boolean isSelected)
    {
        paintTabButtonBackground(g2d, rect, isSelected);

        // A tab with no title shows only its background
        if (text == null)
        {
            return;
        }

        int w = rect.width;
        int h = rect.height;
        FontMetrics fm = g2d.getFontMetrics(buttonFont_);
        int x = rect.x + (w - fm.stringWidth(text)) / 2;
        int y = rect.y + (h - fm.getHeight()) / 2;

        g2d.setFont(buttonFont_);
        // The black pass is drawn first, so the white pass one pixel lower leaves a dark edge
        // above the text.
        g2d.setColor(TEXT_SHADOW_COLOR);
        g2d.drawString(text, x, y + fm.getAscent());
        g2d.setColor(TEXT_COLOR);
        g2d.drawString(text, x, y + fm.getAscent() + 1);
    }

    private void paintTabButtonBackground(Graphics2D g2d, Rectangle rect, boolean isSelected)
    {
        // Drawing happens relative to the button's corner. The translation is undone at the end
        // because the Graphics is shared with the rest of the paint.
        g2d.translate(rect.x, rect.y);

        int w = rect.width;
        int h = rect.height;

        if (isSelected)
        {
            // Draw the tab bakground
            int theight = 12;
            int bheight = TAB_BAR_HEIGHT - theight;
                        Paint paint = new GradientPaint(0, 0, SELECTED_BACKGROUND_1,
                                                        0, h, SELECTED_BACKGROUND_2);
            g2d.setPaint(paint);
            g2d.fillRect(0, 0, w, h);

            // Top border
            g2d.setColor(SELECTED_TOP_BORDER);
            g2d.drawLine(0, 0, w - 1, 0);

            // Bottom border
            g2d.setColor(SELECTED_BOTTOM_BORDER);
            g2d.drawLine(0, h - 1, w - 1, h - 1);

            // Opaque parts of left and right borders
            g2d.setColor(SELECTED_SIDE_BORDER_1);
            g2d.drawLine(0,     1, w - 1, 1);
            g2d.setColor(SELECTED_SIDE_BORDER_2);
            g2d.drawLine(0, 2, w - 1, 2);

            // Left border - transparent part
            paint = new GradientPaint(0, 0, SELECTED_SIDE_BORDER_1,
                    7, 0, SELECTED_SIDE_BORDER_3);
            g2d.setPaint(paint);
            g2d.fillRect(0, 3, 7, h - 3);

            // Right border - transparent part
            paint = new GradientPaint(w - 7, 0, SELECTED_SIDE_BORDER_3,
                                      w,     0, SELECTED_SIDE_BORDER_1);
            g2d.setPaint(paint);
            g2d.fillRect(w - 7, 3, 7, h - 3);
        }
        else
        {
        // Left border
        g2d.setColor(LEFT_BORDER);
        g2d.drawLine(0,     1, 0,     h - 1);

        // Right border
        g2d.setColor(RIGHT_BORDER);
        g2d.drawLine(w - 1, 1, w - 1, h - 1);
        }

        g2d.translate(-rect.x, -rect.y);
    }

    /**
     * Adds a listener for ChangeEvents.
     *
     * @param l The change listener to add.
     */
    public void addChangeListener(ChangeListener l)
    {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * Removes a change listener.
     *
     * @param l The change listener to remove.
     */
    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Fires change events.
     */
    protected void fireChangeEvent()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ChangeListener.class)
            {
                ChangeEvent e = new ChangeEvent(this);
                ((ChangeListener)listeners[i + 1]).stateChanged(e);
            }
        }
    }

    /**
     * Returns the tab button under p, or -1 if p is not over a tab button.
     *
     * @return int The tab index under p.
     * @param p The point to check.
     */
    private int getTabButtonAtPoint(Point p)
    {
        // Search the tabs for the correct one
        int isize = tabPages_.size();
        for (int i=firstVisibleTab_;i<=lastVisibleTab_;i++)
        {
            TabPage tab  = tabPages_.elementAt(i);
            Rectangle r = tab.getTabBounds();
            // The hit test is half-open, so a point on a tab's right or bottom edge belongs to the
            // next tab or to nothing.
            if (p.x >= r.x && p.x < r.x + r.width &&
                p.y >= r.y && p.y < r.y + r.height)
            {
                return i;
            }
        }

        // OK, not found - so now test the scroll buttons
        Insets outerIns = getInsets();

        int iw = getWidth();

        if (leftButtonEnabled_)
        {
            if (p.x >= leftButtonRect_.x && p.x < leftButtonRect_.x + leftButtonRect_.width &&
                p.y >= leftButtonRect_.y && p.y < leftButtonRect_.y + leftButtonRect_.height)
            {
                // -101 and -102 are sentinel codes for the left and right scroll buttons. They are
                // kept apart from tab indices and from -1, which means nothing was hit.
                return -101;
            }
        }

        if (rightButtonEnabled_)
        {
            if (p.x >= rightButtonRect_.x && p.x < rightButtonRect_.x + rightButtonRect_.width &&
                p.y >= rightButtonRect_.y && p.y < rightButtonRect_.y + rightButtonRect_.height)
            {
                return -102;
            }
        }

        return -1;
    }

    /**
      * Class for handling mouse events on the tabs.
     */
    class TabButtonMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // A popup-trigger press clears any pending press, so the following release does
            // nothing.
            if (e.isPopupTrigger())
            {
                buttonPressed_ = -1;
            }
            else
            {
                // Examine the area which the mouse was pressed at
                buttonPressed_ = getTabButtonAtPoint(e.getPoint());
                repaint();
            }
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        /**
         * A click takes effect only when press and release land on the same tab or scroll button.
         * Dragging off the target cancels it.
         */
        public void mouseReleased(MouseEvent e)
        {
            if (buttonPressed_ == -1)
            {
                return;
            }

            int buttonReleased = getTabButtonAtPoint(e.getPoint());

            if (buttonReleased != -1 && buttonReleased == buttonPressed_)
            {
                if (buttonPressed_ == -101) // decrease visible range
                {
                        // The scroll buttons change only the first visible tab. The doLayout below
                        // recomputes the visible range and the enabled state of both buttons.
                        firstVisibleTab_--;
                    }
                else if (buttonPressed_ == -102) // increase visible range
                {
                        firstVisibleTab_++;
                }
                else
                {
                    if (buttonReleased != getSelectedIndex())
                    {
                        setSelectedIndex(buttonReleased);
                    }
                }
                doLayout();
            }
           
            repaint();
            buttonPressed_ = -1;
        }
    }

    /**
     * Class for handling events from the model.
     */
    protected class ModelListener implements ChangeListener
    {
        /**
         * Method invoked when the state of the model,
         * the selected index, changes.
         *
         * @param e The change event.
         */
        public void stateChanged(ChangeEvent e)
        {
            fireChangeEvent();
        }
    }

    /**
      * An Inner class which holds the data for each
      * of the tabs placed on the HudTabbedPane.
      */
    class TabPage
    {
        /** The title for this TabPage. */
        private String title_;
        /** The component for this TabPage. */
        private Component component_;

        /** The rectangle which represents the bounding rect of the tab for this TabPage. */
        private Rectangle tabRect_;

        public TabPage(String title, Component c)
        {
            title_ = title;
            component_ = c;

            // Create dummy rectangle for later use.
            tabRect_ = new Rectangle(0, 0, 0, 0);
        }

        /**
          * Returns the title for this tab, or null if
          * this tab does not have a title set.
          *
          * @return String The title for this tab.
         */
        public String getTitle()
        {
            return title_;
        }

        /**
         * Sets the title for this tab to title.
         *
         * @param title The title for the tab, or null
         for a tab with no title.
        */
        public void setTitle(String title)
        {
            title_ = title;
        }

        /**
         * Returns the component for this tab, or null
         * if this tab does not have a component set.
         *
         * @return Component The component for this tab.
        */
        public Component getComponent()
        {
            return component_;
        }

        /**
         * Sets the component for this tab to c.
         *
         * @param c The component for this tab, or null
         for a tab with no component.
        */
        public void setComponent(Component c)
        {
            component_ = c;
        }

        /**
         * Sets the location of the upper left corner of the tab.
         *
         * @param p The location for the upper left corner of the tab.
         */
        public void setTabLocation(Point p)
        {
            tabRect_.x = p.x;
            tabRect_.y = p.y;
        }

        /**
         * Sets the size of the tab.
         *
         * @param d The size for the tab.
         */
        public void setTabSize(Dimension d)
        {
            tabRect_.width = d.width;
            tabRect_.height = d.height;
        }

        /**
         * Sets the location and size of the tab.
         *
         * @param x The X coordinate of the upper left corner.
         * @param y The Y coordinate of the upper left corner.
         * @param w The width of the tab.
         * @param h The height of the tab.
         */
        public void setTabBounds(int x, int y, int w, int h)
        {
            tabRect_.x = x;
            tabRect_.y = y;
            tabRect_.width = w;
            tabRect_.height = h;
        }

        /**
         * Copies the location and size from rect.
         *
         * @param rect The rectangle from which to copy the location
         *      and size values.
         */
        public void setTabBounds(Rectangle rect)
        {
            tabRect_.x = rect.x;
            tabRect_.y = rect.y;
            tabRect_.width = rect.width;
            tabRect_.height = rect.height;
        }

        /**
         * Returns the location of the tab.
         *
         * @return The location of the tab.
         */
        public Point getTabLocation()
        {
            return new Point(tabRect_.x, tabRect_.y);
        }

        /**
         * Returns the size of the tab.
         *
         * @return The size of the tab.
         */
        public Dimension getTabSize()
        {
            return new Dimension(tabRect_.width, tabRect_.height);
        }

        /**
         * Returns the bounding rectangle of the tab.
         *
         * @return The tab bounds.
         */
        public Rectangle getTabBounds()
        {
            // Unlike getTabLocation and getTabSize, this returns the live rectangle. Changing it
            // moves the tab directly.
            return tabRect_;
        }
    }
}
