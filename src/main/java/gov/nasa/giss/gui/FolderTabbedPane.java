package gov.nasa.giss.gui;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.gui.border.FocusStateMatteBorder;
import gov.nasa.giss.util.PlatformUtilities;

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
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class FolderTabbedPane
    extends JComponent
{
    // Color values
    private static final Color PANE_TOP_COLOR = new Color(237, 237, 237);
    private static final Color PANE_BOTTOM_COLOR = new Color(230, 230, 230);
    private static final Color TABBAR_ACTIVE_BGCOLOR = new Color(167, 167, 167);
    private static final Color TABBAR_INACTIVE_BGCOLOR = new Color(216, 216, 216);

    private static final Color SELECTED_TAB_TOP = new Color(248, 248, 248);
    private static final Color SELECTED_TAB_BOTTOM = PANE_TOP_COLOR;
    private static final Color UNSELECTED_TAB_TOP = new Color(220, 220, 220);
    private static final Color UNSELECTED_TAB_BOTTOM = new Color(206, 206, 206);

    private static final Color FOCUSED_TEXT_COLOR = Color.BLACK;
    private static final Color UNFOCUSED_TEXT_COLOR = new Color(58, 58, 58);
    private static final Color TEXT_EMPHASIS_COLOR = new Color(255, 255, 255, 110);

    private static final Color FOCUSED_SHADOW_COLOR =
        BrushMetalUtilities.getShadowColor(true);
    private static final Color UNFOCUSED_SHADOW_COLOR =
        BrushMetalUtilities.getShadowColor(false);
    private static final Color HIGHLIGHT_COLOR =
        BrushMetalUtilities.getHighlightColor();

    private static final int TAB_BAR_HEIGHT = 24;

    // Model
    private DefaultSingleSelectionModel model_;

    // Vector of TabPages
    private Vector<TabPage> tabPages_;

    // Border for inner edge of tabbed area
    private Border innerBorder_;

    // Tab button's font
    private Font buttonFont_;

    // Index of tab button just pressed by the mouse
    private int pressedIndex_ = -1;

    // Vars used when there are tabs missing on the left/right ends
    private boolean tooManyTabs_ = false;
    private int firstVisibleTab_ = -1;
    private int lastVisibleTab_ = -1;
    private boolean leftButtonEnabled_ = false;
    private boolean rightButtonEnabled_ = false;
    private Rectangle leftButtonRect_;
    private Rectangle rightButtonRect_;

    private boolean fixedButtonWidth_ = true;

    private boolean backgroundIsDraggable_ = false;

    public FolderTabbedPane() {
        // On the Mac the pane is left transparent, and paintComponent does not fill its background
        // there.
        if (PlatformUtilities.isMacintosh()) setOpaque(false);
        else {
            setOpaque(true);
            Color cc = UIManager.getColor("Panel.background");
            if (cc != null) setBackground(cc);
            else setBackground(new Color(240, 240, 240));
        }
        model_ = new DefaultSingleSelectionModel();
        model_.addChangeListener(new ModelListener());

        tabPages_ = new Vector<TabPage>(20);

        setBorder(BorderFactory.createEmptyBorder());
        // setInnerBorder runs doLayout, so tabPages_ and model_ must already exist at this point.
        // buttonFont_ is still null here, so the tab rectangles are skipped until a later layout.
        setInnerBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

        // Add the custom mouselistener
        TabMouseListener ml = new TabMouseListener();
        addMouseListener(ml);
        addMouseMotionListener(ml);

        // Set button font to bold variant of application font
        buttonFont_ = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD, 11.0f);
    }

    public boolean isBackgroundDraggable() {
        return backgroundIsDraggable_;
    }
    public void setBackgroundDraggable(boolean draggable) {
        backgroundIsDraggable_ = draggable;
    }

    public void setLowerBorder(boolean on) {
        if (on) {
            Color focusedColor = BrushMetalUtilities.getShadowColor(true);
            Color unfocusedColor = BrushMetalUtilities.getShadowColor(false);
            FocusStateMatteBorder border =
                new FocusStateMatteBorder(0, 0, 1, 0, focusedColor, unfocusedColor);
            setBorder(border);
        }
        else {
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    public Font getFont() {
        return buttonFont_;
    }
    public void setFont(Font f) {
        buttonFont_ = f;
    }

    /**
     * Returns the Border object used in the tabbed pane.
     * @return The Border currently set for the inner edge of the
     *         tabbed pane.
     */
    public Border getInnerBorder() {
        return innerBorder_;
    }

    /**
     * Sets the Border used for the inner edge of the tabbed area.
     * @param border is the Border to set.
     */
    public void setInnerBorder(Border border) {
        innerBorder_ = border;
        // The inner insets change the content bounds, so the selected component is laid out again.
        doLayout();
        repaint();
    }

    public boolean getFixedButtonWidth() {
        return fixedButtonWidth_;
    }

    public void setFixedButtonWidth(boolean fixed) {
        fixedButtonWidth_ = fixed;
        repaint();
    }

    /**
     * Returns the number of tabs in the tabbed pane.
     */
    public int getTabCount() {
        return tabPages_.size();
    }

    /**
     * Adds a component to the tabbed pane.
     */
    public Component add(Component c) {
        return addTab(c.getName(), c);
    }

    public Component add(Component c, int index) {
        return addTab(c.getName(), c, index);
    }

    /**
     * Adds a tab to the tabbed pane.
     * @param title The title for the tab.
     * @param c The component for the tab's content area.
     * @return The Component that was added.
     */
    public Component addTab(String title, Component c) {
        return addTab(title, c, tabPages_.size());
    }

    public Component addTab(String title, Component c, int index) {

        assert(title != null);
        assert(c != null);

        int sindex = getSelectedIndex();
        tabPages_.add(index, new TabPage(title, c));
        // Every tab component is a child of this container. placeSelectedComponent controls which
        // one is visible.
        super.add(c);

        // Select the first tab that gets added, keep the selected tab selected when a tab goes
        // before it, and lay the tabs out again
        if (tabPages_.size() == 1) setSelectedIndex(0);
        else if (sindex >= index) setSelectedIndex(sindex + 1);
        else doLayout();

        return c;
    }

    public void insertTab(String title,
                          Icon icon,
                          Component c,
                          String tip,
                          int index)
    {
        assert(title != null);
        assert(c != null);

        // Unlike addTab, this selects no tab in an empty pane.
        if (index < 0 || index > tabPages_.size())
            throw new IllegalArgumentException("Index out of range");

        int sindex = getSelectedIndex();
        tabPages_.insertElementAt(new TabPage(title, c), index);
        super.add(c);
        if (sindex >= index) setSelectedIndex(sindex + 1);
        else doLayout();
    }

    /**
     * Returns all components contained in tabs.
     */
    public Component[] getTabComponents() {
        int isize = tabPages_.size();
        Component[] result = new Component[isize];
        for (int i = 0; i < isize; i++) {
            TabPage tab = tabPages_.elementAt(i);
            result[i] = tab.getComponent();
        }
        return result;
    }

    /**
     * Gets the currently selected index for this tabbed pane. Returns -1 if
     * there is no currently selected tab.
     */
    public int getSelectedIndex() {
        return model_.getSelectedIndex();
    }

    /**
     * Sets selection of the tab at <code>index</code> as current.
     * An index of -1 selects the first tab.
     * @throws IndexOutOfBoundsException if index is out of range
     * (<code>index &lt; 0 || index &gt;= tabCount</code>)
     */
    public void setSelectedIndex(int index) {

        // -1 is mapped to 0 so callers can ask for the first tab. With no tabs, every index,
        // including -1, throws IndexOutOfBoundsException.
        if (index == -1) index = 0;
        verifyIndex(index);

        model_.setSelectedIndex(index);
        doLayout();
        repaint();
    }

    /**
     * Returns component which is the currently selected tab for this
     * tabbed pane. Returns <code>null</code> if there is no currently
     * selected tab.
     */
    public Component getSelectedComponent() {
        int index = getSelectedIndex();
        try {
            // The catch returns null when the model still holds an index that no longer exists in
            // tabPages_.
            return (index != -1) ? getComponentAt(index) : null;
        }
        catch (Exception exc) {
            return null;
        }
    }

    /**
     * Sets component c as the selected tab content.
     */
    public void setSelectedComponent(Component c) {

        // Do nothing if no component specified
        if (c == null) return;

        // Locate and select the matching component
        int isize = tabPages_.size();
        for (int i = 0; i < isize; i++) {
            TabPage tab = tabPages_.elementAt(i);
            Component tc = tab.getComponent();
            // Matching is by identity. A component not found in any tab leaves the selection
            // unchanged.
            if (c == tc) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Removes the tab at <code>index</code>.
     * @param index The position of the tab that should be removed.
     */
    public void removeTabAt(int index) {

        if (index < 0 || index >= tabPages_.size()) return;

        // Remember current selection status
        int sindex = getSelectedIndex();

        // Remove the tab and make sure the other tabs get relayed out correctly
        super.remove(getComponentAt(index));
        // The component is removed from the container before its TabPage is removed, because
        // getComponentAt looks it up through tabPages_.
        tabPages_.removeElementAt(index);

        // If the tab we removed is before the current selection, keep
        // the current tab selected.
        if (sindex > index) {
            sindex--;
        }

        // If the tab we removed is the current selection, select the tab that
        // now takes its index, or the last tab when it was the last one.
        else if (sindex == index) {
            if (sindex >= tabPages_.size()) sindex = tabPages_.size() - 1;
        }

        // Adjust selection (none once the last tab is gone), do a full layout redo, and redraw
        if (tabPages_.isEmpty()) {
            model_.clearSelection();
            doLayout();
        }
        else setSelectedIndex(sindex);
        repaint();
    }

    public Component getComponentAt(int index) {
        verifyIndex(index);
        return tabPages_.elementAt(index).getComponent();
    }


    /**
     * Sets the component at the specified index.
     *
     */
    public void setComponentAt(int index, Component component) {

        Component old = getComponentAt(index);
        remove(old);
        super.add(component);

        tabPages_.elementAt(index).setComponent(component);

        repaint();
    }


    /**
     * Sets the title at the specified index.
     */
    public void setTitleAt(int index, String title) {

        verifyIndex(index);
        tabPages_.elementAt(index).setTitle(title);

        repaint();
    }

    /**
     * Returns the index of a component
     */
    public int indexOfComponent(Component c) {
        if (c == null) return -1;

        int isize = tabPages_.size();
        for (int i = 0; i < isize; i++) {
            TabPage tab = tabPages_.elementAt(i);
            Component tc = tab.getComponent();
            // Components are matched by identity, not equals.
            if (c == tc) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns index of the first tab with a given title.
     */
    public int indexOfTab(String title) {
        if (title == null) return -1;

        int isize = tabPages_.size();
        for (int i = 0; i < isize; i++) {
            TabPage tab = tabPages_.elementAt(i);
            String tt = tab.getTitle();
            if (tt != null && tt.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Verifies whether the given index is in range.
     */
    private void verifyIndex(int index) {
        if (index < 0 || index >= tabPages_.size()) {
            throw new IndexOutOfBoundsException("There is no tab at index " + index);
        }
    }

    /**
     * Layout is done by hand in doLayout, so any layout manager passed in is discarded.
     */
    public void setLayout(LayoutManager ignored) {
        // Do nothing. This custom layout ignores any external attempts to set it.
    }

    /**
     * Returns the layout of this component. This component always returns
     * <code>null</code> since the layout is handled manually.
     */
    public LayoutManager getLayout() {
        return null;
    }

    /**
     * Causes this container to lay out its components.
     */
    public void doLayout() {
        // The selected component is placed before the tab rectangles are computed.
        // calculateTabRects returns early when the button font is null, and that must not stop the
        // content from being laid out.
        placeSelectedComponent();
        calculateTabRects();
        super.doLayout();
    }

    private void placeSelectedComponent() {

        Insets outerIns = getInsets();
        Insets innerIns = (innerBorder_ != null)
            ? innerBorder_.getBorderInsets(this) : new Insets(0,0,0,0);

        int w = getWidth();
        int h = getHeight();
        // The content area lies inside both borders and below the 24-pixel tab bar. For example,
        // in a 400x300 pane with an empty outer border and inner insets of top 2, the selected
        // component gets 400x274 at (0, 26).
        int iw = w - outerIns.left - outerIns.right
            - innerIns.left - innerIns.right;
        int ih = h - outerIns.top - outerIns.bottom
            - innerIns.top - innerIns.bottom - TAB_BAR_HEIGHT;
        int cTop = outerIns.top + TAB_BAR_HEIGHT;

        // Set bounds for the selected component, and make all other hidden ones invisible
        Component sc = getSelectedComponent();
        for (TabPage tab : tabPages_) {
            Component c = tab.getComponent();
            c.setVisible(c == sc);
            if (c == sc) {
                // The selected component is shrunk to its maximum size and kept at the top-left of
                // the content area.
                Dimension d = c.getMaximumSize();
                if (d != null) {
                    iw = Math.min(iw, d.width);
                    ih = Math.min(ih, d.height);
                }
                c.setBounds(outerIns.left + innerIns.left, cTop + innerIns.top, iw, ih);
            }
            else {
                // Unselected components get zero bounds and are hidden, so they neither paint nor
                // take mouse events.
                c.setBounds(0, 0, 0, 0);
            }
            c.invalidate();
            c.validate();
        }
    }

    // Called by doLayout() to figure out which tabs are in/out of view and
    // also what the bounding rects for visible tabs are.
    private void calculateTabRects() {

        int isize = tabPages_.size();
        Insets outerIns = getInsets();
        int tabTop = outerIns.top;
        int iw = getWidth() - outerIns.left - outerIns.right;

        // With no font the tab rectangles are left as they were, and the visible-tab range is not
        // updated.
        if (buttonFont_ == null) return;
        FontMetrics fm = getFontMetrics(buttonFont_);

        int maxTwidth = 0;

        if (fixedButtonWidth_) {
            // figure out the max. tab width
            for (TabPage tab : tabPages_) {
                maxTwidth = Math.max(maxTwidth, fm.stringWidth(tab.getTitle()));
            }
        }


        int boffset = 0;
        for (TabPage tab : tabPages_) {

            // Each tab is 36 pixels wider than its title: 8 + 10 on the left and 3 + 15 on the
            // right. Every tab after the first starts 13 pixels (3 + 10) left of the previous
            // tab's right edge, so neighbouring tabs overlap. For example, with fixed width and a
            // widest title of 60, w = 96, and the tabs start at x = 0, 83 and 166.
            int w = (fixedButtonWidth_) ?
                    8 + 10 + maxTwidth + 3 + 15 : 8 + 10 + fm.stringWidth(tab.getTitle()) + 3 + 15;
            int x = (boffset == 0) ? 0 : (boffset - 3 - 10);

            tab.setTabBounds(outerIns.left + x, tabTop, w, TAB_BAR_HEIGHT);

            boffset = x + w;
        }

        tooManyTabs_ = false;

        // Overflow is not handled: all tabs are treated as visible.
        if (!tooManyTabs_) {
            firstVisibleTab_ = 0;
            lastVisibleTab_ = isize - 1;
            leftButtonEnabled_ = false;
            rightButtonEnabled_ = false;
        }

        // With no tabs, lastVisibleTab_ is -1 and firstVisibleTab_ is 0, so the paint and hit-test
        // loops do nothing.
        if (firstVisibleTab_ < 1) {
            firstVisibleTab_ = 0;
        }
    }

    /**
     * Gets the preferrred size for this tabbed pane.
     * @return The preferred Dimensions object for this component.
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) return super.getPreferredSize();

        int w = 0;
        int h = 0;

        // The preferred size covers the largest preferred size of any tab, not only the selected
        // one, so switching tabs needs no resize.
        for (TabPage tab : tabPages_) {
            Component c = tab.getComponent();
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h = Math.max(h, d.height);
        }
        h += TAB_BAR_HEIGHT;

        Insets outerIns = getInsets();
        Insets innerIns = (innerBorder_ != null)
            ? innerBorder_.getBorderInsets(this) : new Insets(0,0,0,0);
        w += outerIns.left + outerIns.right;
        w += innerIns.left + innerIns.right;
        h += outerIns.top + outerIns.bottom;
        h += innerIns.top + innerIns.bottom;

        return new Dimension(w, h);
    }

    /**
     * Paints the tabs and border containing the other components.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        GraphicUtilities.antialias(g2d);

        Insets outerIns = getInsets();
        int x = outerIns.left;
        int y = outerIns.top;
        int ww = getWidth();
        int hh = getHeight();
        int iw = getWidth() - outerIns.left - outerIns.right;
        int ih = getHeight() - outerIns.top - outerIns.bottom;

        if (!PlatformUtilities.isMacintosh()) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, ww, hh);
        }

        // Draw main background
        int t = outerIns.top + TAB_BAR_HEIGHT;
        int b = hh - outerIns.bottom;
        // The gradient runs from just below the tab bar to the inner edge of the bottom border.
        Paint paint = new GradientPaint(
            0, t, PANE_TOP_COLOR, 0, b, PANE_BOTTOM_COLOR);
        g2d.setPaint(paint);
        g2d.fillRect(0, t, ww, b);

        // Draw inner border
        if (innerBorder_ != null) {
            innerBorder_.paintBorder(this, g,
                outerIns.left, outerIns.top + TAB_BAR_HEIGHT,
                iw, ih - TAB_BAR_HEIGHT);
        }

        int tsize = tabPages_.size();
        int selIndex = model_.getSelectedIndex();

        // Draw tabs that are not selected and not pressed (in reverse tab order)
        for (int i = lastVisibleTab_; i >= firstVisibleTab_; i--) {
            if (i == selIndex || i == pressedIndex_)
                continue;
            TabPage tab = tabPages_.elementAt(i);
            Rectangle tbrect = tab.getTabBounds();
            paintTabButton(g2d, tab, false);
        }

        // When nothing is pressed, the separator line is drawn before the selected tab, so the
        // selected tab covers it and looks joined to the content area.
        if (pressedIndex_ == -1) {
            paintBottomLines(g2d);
        }

        // Draw selected tab
        for (int i = firstVisibleTab_; i <= lastVisibleTab_; i++) {
            if (i != selIndex)
                continue;
            TabPage tab = tabPages_.elementAt(i);
            Rectangle tbrect = tab.getTabBounds();
            paintTabButton(g2d, tab, true);
            break;
        }

        // If necessary, draw the pressed tab
        if (pressedIndex_ > -1) {
            // While a tab is pressed, the separator line is drawn over the selected tab. Only the
            // pressed tab then appears raised above the line.
            paintBottomLines(g2d);

            for (int i = firstVisibleTab_; i <= lastVisibleTab_; i++) {
                if (i != pressedIndex_)
                    continue;
                TabPage tab = tabPages_.elementAt(i);
                Rectangle tbrect = tab.getTabBounds();
                paintTabButton(g2d, tab, true);
                break;
            }
        }
    }

    // Draws the line separating tabbed area from tab buttons
    private void paintBottomLines(Graphics2D g2d) {
        Insets outerIns = getInsets();
        int ww = getWidth();
        int hh = getHeight();

        if (GuiUtilities.isParentWindowFocused(this))
            g2d.setColor(FOCUSED_SHADOW_COLOR);
        else
            g2d.setColor(UNFOCUSED_SHADOW_COLOR);
        // The shadow line is the last row of the tab bar. The highlight line below it is the first
        // row of the content area.
        g2d.drawLine(
            outerIns.left, outerIns.top + TAB_BAR_HEIGHT - 1,
            ww - outerIns.right, outerIns.top + TAB_BAR_HEIGHT - 1);

        g2d.setColor(HIGHLIGHT_COLOR);
        g2d.drawLine(
            outerIns.left, outerIns.top + TAB_BAR_HEIGHT,
            ww - outerIns.right, outerIns.top + TAB_BAR_HEIGHT);
    }

    // Paints a tab button
    private void paintTabButton(Graphics2D g2d, TabPage tab, boolean isSelected) {

        Rectangle rect = tab.getTabBounds();
        String text = tab.getTitle();

        paintTabButtonBackground(g2d, rect, isSelected);

        int h = rect.height;
        FontMetrics fm = g2d.getFontMetrics(buttonFont_);

        // Draw button's text
        int x = rect.x + 15 + 3;
        int y = rect.y + (h - fm.getHeight()) / 2;

        g2d.setFont(buttonFont_);

        if (GuiUtilities.isParentWindowFocused(this)) {
            // In a focused window the text is drawn twice. A translucent white copy goes one pixel
            // above the black text, giving an engraved look. An unfocused window draws only the
            // grey text.
            g2d.setColor(TEXT_EMPHASIS_COLOR);
            g2d.drawString(text, x, y + fm.getAscent());
            g2d.setColor(FOCUSED_TEXT_COLOR);
        }
        else g2d.setColor(UNFOCUSED_TEXT_COLOR);
        g2d.drawString(text, x, y + fm.getAscent() + 1);

    }

    private void paintTabButtonBackground(Graphics2D g2d, Rectangle rect, boolean isSelected) {
        // Every translate in this method is undone in reverse order before it returns. The
        // Graphics object is shared with the rest of paintComponent, so a leftover offset would
        // shift everything painted after it.
        g2d.translate(rect.x, rect.y);

        int w = rect.width;
        int h = rect.height;

        GeneralPath path = new GeneralPath();
        path.moveTo(0, h+1);
        path.lineTo(0, h-2);
        path.curveTo(0 + 10, h-2, 15 - 10, 1, 15, 1);
        path.lineTo(w - 15, 1);
        path.curveTo(w - 5, 1, w - 10, h-2, w, h-2);
        path.lineTo(w, h+1);
        path.closePath();

        Paint paint;
        if (isSelected) {
            paint = new GradientPaint(0, 0, SELECTED_TAB_TOP, 0, h, SELECTED_TAB_BOTTOM);
            g2d.setPaint(paint);
        }
        else {
            paint = new GradientPaint(0, 0, UNSELECTED_TAB_TOP, 0, h, UNSELECTED_TAB_BOTTOM);
            g2d.setPaint(paint);
        }
        g2d.fill(path);


        // The half-pixel shift centres the one-pixel strokes on pixel rows. The highlight is the
        // same curve drawn one pixel below the shadow.
        g2d.translate(0, 0.5);

        GeneralPath path1 = new GeneralPath();
        path1.moveTo(0, h-2);
        path1.curveTo(0 + 10, h-2, 15 - 10, 1, 15, 1);
        path1.lineTo(w - 15, 1);
        path1.curveTo(w - 5, 1, w - 10, h-2, w, h-2);

        if (GuiUtilities.isParentWindowFocused(this))
            g2d.setColor(FOCUSED_SHADOW_COLOR);
        else
            g2d.setColor(UNFOCUSED_SHADOW_COLOR);
        g2d.draw(path1);
        g2d.translate(0, 1);
        g2d.setColor(HIGHLIGHT_COLOR);
        g2d.draw(path1);
        g2d.translate(0, -1);

        g2d.translate(0, -0.5);

        g2d.translate(-rect.x, -rect.y);

    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireChangeEvent() {
        Object[] listeners = listenerList.getListenerList();
        // Listeners are stored as (class, listener) pairs, so this steps by 2 from the end. The
        // listener added last is notified first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ChangeListener.class) {
                ChangeEvent e = new ChangeEvent(this);
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }

    private int getTabButtonAtPoint(Point p) {

        // The selected tab is checked first, since it is drawn on top
        // of the others.

        int sindex = model_.getSelectedIndex();

        // The selected one is only an option if we're on it.
        if (sindex > -1 && tabPages_.elementAt(sindex).contains(p))
            return sindex;

        for (int i = firstVisibleTab_; i <= lastVisibleTab_; i++) {
            if (i == sindex)
                continue;
            if (tabPages_.elementAt(i).contains(p))
                return i;
        }
        return -1;
    }

    protected class ModelListener implements ChangeListener {
        /**
         * Model changes are passed on to this pane's listeners, so they receive this pane, not the
         * model, as the event source.
         */
        public void stateChanged(ChangeEvent e) {
            fireChangeEvent();
        }
    }

    // Used as Value objects for the vector of tab pages
    class TabPage
    {
        private String title_;

        private Component component_;

        private Rectangle tabRect_;

        // Polygon of tab's perimeter
        private GeneralPath bpath_;

        public TabPage(String title, Component c) {
            title_ = title;
            component_ = c;
            tabRect_ = new Rectangle(0, 0, 0, 0);
        }

        public String getTitle() {
            return title_;
        }

        public void setTitle(String title) {
            title_ = title;
        }

        public Component getComponent() {
            return component_;
        }

        public void setComponent(Component c) {
            component_ = c;
        }

        public void setTabBounds(int x, int y, int w, int h) {
            tabRect_.x = x;
            tabRect_.y = y;
            tabRect_.width = w;
            tabRect_.height = h;

            // This outline must match the shape filled in paintTabButtonBackground, shifted by (x,
            // y). Hit testing uses this path, so changing one shape without the other makes clicks
            // miss the drawn tab.
            bpath_ = new GeneralPath();
            bpath_.moveTo(x + 0, y + h + 1);
            bpath_.lineTo(x + 0, y + h - 2);
            bpath_.curveTo(x + 10, y + h - 2, x + 15 - 10, y + 1, x + 15, y + 1);
            bpath_.lineTo(x + w - 15, y + 1);
            bpath_.curveTo(x + w - 5, y + 1, x + w - 10, y + h - 2, x + w, y + h - 2);
            bpath_.lineTo(x + w, y + h + 1);
            bpath_.closePath();
        }

        public Point getTabLocation() {
            return new Point(tabRect_.x, tabRect_.y);
        }

        public Dimension getTabSize() {
            return new Dimension(tabRect_.width, tabRect_.height);
        }

        public Rectangle getTabBounds() {
            return tabRect_;
        }

        public boolean contains(Point p) {
            // The point is moved to the pixel centre before testing it against the curved outline.
            return bpath_.contains(p.x + 0.5, p.y + 0.5);
        }
    }

    class TabMouseListener
        extends MouseInputAdapter
    {
        private boolean dragInProgress_;
        private Point windowPoint_;
        private Point mousePoint_;

        public void mousePressed(MouseEvent e) {

            // Currently disable popups on this component
            if (e.isPopupTrigger()) {
                pressedIndex_ = -1;
                return;
            }

            Point p = e.getPoint();
            pressedIndex_ = getTabButtonAtPoint(p);
            repaint();

            if (pressedIndex_ > -1) {
                return;
            }

            // Also enable background dragging in Mac OSX.
            // Events received will be based on pressing
            // the background, not a tab button.
            if (PlatformUtilities.isMacintosh() && backgroundIsDraggable_) {
                Window parent = SwingUtilities.getWindowAncestor(FolderTabbedPane.this);
                if (parent == null)
                    return;

                Insets ins = getInsets();
                if (p.y < ins.top || p.y > ins.top + TAB_BAR_HEIGHT)
                    return;
                if (p.x < ins.left || p.x > getWidth() - ins.right)
                    return;

                dragInProgress_ = true;
                windowPoint_ = parent.getLocation();
                mousePoint_ = e.getPoint();
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {

            // If the mouse was never pressed on a button,
            // then we're in deferred window dragging cleanup
            if (pressedIndex_ == -1) {
                if (PlatformUtilities.isMacintosh() && dragInProgress_) {
                    moveWindow(e.getPoint());
                    dragInProgress_ = false;
                }
                return;
            }

            int buttonReleased = getTabButtonAtPoint(e.getPoint());

            // See if we're switching tabs (or to holding buttons), or inside same button
            if (buttonReleased != -1 && buttonReleased == pressedIndex_) {
                if (pressedIndex_ == -101) {
                    firstVisibleTab_--;
                } else if (pressedIndex_ == -102) {
                    firstVisibleTab_++;
                } else if (buttonReleased != getSelectedIndex()) {
                    setSelectedIndex(buttonReleased);
                }
                doLayout();
            }

            repaint();

            pressedIndex_ = -1;
        }

        public void mouseDragged(MouseEvent e) {
            if (PlatformUtilities.isMacintosh() && dragInProgress_) {
                moveWindow(e.getPoint());
                return;
            }
        }

        private void moveWindow(Point p) {
            if (!dragInProgress_) return;
            // mousePoint_ is the press point in this component's coordinates. The component moves
            // with the window, so each drag event gives the cursor's offset from the original grab
            // point. For example, a press at (100,10) with the window at (200,300) and a drag to
            // (105,12) moves the window to (205,302). The next event at the same screen spot
            // reports (100,10), a delta of 0.
            int dx = p.x - mousePoint_.x;
            int dy = p.y - mousePoint_.y;
            windowPoint_.translate(dx, dy);
            Window parent = SwingUtilities.getWindowAncestor(FolderTabbedPane.this);
            if (parent == null)
                return;
            parent.setLocation(windowPoint_);
        }
    }
}
