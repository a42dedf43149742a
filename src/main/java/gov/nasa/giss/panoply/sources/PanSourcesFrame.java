/*
 * The single sources window is created on demand by findFrame and holds three tabs over one shared
 * table of named actions. Every action is built once in makeActions. The tabs call disableActions
 * and enableAction with those names as their selection changes, and the toolbar buttons wrap some
 * of the same Action objects. The window's normal bounds persist through the preferences: they are
 * read once at construction and written back on every move or resize.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.ToolbarButton;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalogDataset;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanPropertyNames;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.actions.PanAddBookmarkAction;
import gov.nasa.giss.panoply.actions.PanCombinePlotAction;
import gov.nasa.giss.panoply.actions.PanCreatePlotAction;
import gov.nasa.giss.panoply.actions.PanDnvToggleVariablesAction;
import gov.nasa.giss.panoply.actions.PanExportCdlAction;
import gov.nasa.giss.panoply.actions.PanExportCsvAction;
import gov.nasa.giss.panoply.actions.PanExportTextAction;
import gov.nasa.giss.panoply.actions.PanRemoveOneSourceAction;
import gov.nasa.giss.panoply.bookmarks.PanBookmark;
import gov.nasa.giss.panoply.bookmarks.PanBookmarksTreeTablePanel;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The main window: the open datasets, catalogs and bookmarks in tabs, a toolbar of the actions on
 * the selected source, and a status bar. Its actions are kept by name; each tab enables those that
 * apply to its selection.
 */
public class PanSourcesFrame extends PanFrame implements PanPropertyNames
{
	/** The tabs of the frame. */
	public enum Subpanel { DATASETS, CATALOGS, BOOKMARKS }

	private static final PanPreferences PREFS = PanPreferences.getPrefs();
	/** The action that no selection disables. */
	private static final String OPEN = "open";
	/** The actions that need no selection, which stay enabled. */
	private static final List<String> UNSELECTED = Arrays.asList(OPEN, "add-folder");

	/**
	 * Set on the first findFrame(true) and never cleared.
	 */
	private static PanSourcesFrame frame_;

	/**
	 * Keys are the names the tabs pass to enableAction and, for toolbar buttons, the icon file
	 * names.
	 */
	private Map<String, Action> actions_ = new HashMap<String, Action>();
	private Map<Subpanel, PanSourcesSubpanel> subpanels_ =
		new EnumMap<Subpanel, PanSourcesSubpanel>(Subpanel.class);
	private List<ToolbarButton> buttons_ = new ArrayList<ToolbarButton>();
	private PanSourcesTabbedPane tabbedPane_;
	private PanDatasetsPanel datasetsPanel_;
	private PanBookmarksTreeTablePanel bookmarksPanel_;

	/**
	 * The one sources frame; with create false this returns null until it exists.
	 */
	public static synchronized PanSourcesFrame findFrame(boolean create)
	{
		if (frame_ == null && create) {
			frame_ = new PanSourcesFrame();
		}
		return frame_;
	}

	private PanSourcesFrame()
	{
		super(PanResourceBundle.SOURCES.getResource("title"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Actions are made before any tab is added, since adding the first tab refreshes actions
		// through the tabs' enableAction calls.
		makeActions();
		setPanMenuBar(new PanMenuBar(this));

		// The first tab added is selected, which lays it out and refreshes the actions.
		tabbedPane_ = new PanSourcesTabbedPane();
		datasetsPanel_ = new PanDatasetsPanel(this);
		addSubpanel(Subpanel.DATASETS, datasetsPanel_);
		addSubpanel(Subpanel.CATALOGS, new PanCatalogsPanel(this));
		bookmarksPanel_ = new PanBookmarksTreeTablePanel(this);
		addSubpanel(Subpanel.BOOKMARKS, bookmarksPanel_);

		JPanel content = new JPanel(new BorderLayout());
		content.add(makeToolbar(), BorderLayout.NORTH);
		content.add(tabbedPane_, BorderLayout.CENTER);
		content.add(createStatusBar(), BorderLayout.SOUTH);
		setContentPane(content);

		// Restores the bounds that storeBounds saved on earlier moves and resizes.
		setBounds(PREFS.getInt(SOURCES_LEFT), PREFS.getInt(SOURCES_TOP),
			PREFS.getInt(SOURCES_WIDTH), PREFS.getInt(SOURCES_HEIGHT));
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) { storeBounds(); }
			public void componentResized(ComponentEvent e) { storeBounds(); }
		});
		// Applies the toolbar-label preference now that makeToolbar has filled buttons_.
		refresh();
	}

	private void makeActions()
	{
		// Opens the file chooser with this frame as parent; each chosen file then goes through
		// openLocalFile.
		actions_.put(OPEN, new AbstractAction(PanResourceBundle.SOURCES.getResource(OPEN)) {
			public void actionPerformed(ActionEvent e) {
				PanFileUtilities.openFromDialog(PanSourcesFrame.this);
			}
		});
		actions_.put("open-catalog-dataset",
			new AbstractAction(PanResourceBundle.MENUS.getResource("open-catalog-dataset")) {
			public void actionPerformed(ActionEvent e) {
				// Acts only on a selected catalog dataset that has a URI; any failure while
				// turning it into a URL or opening it is reported under the node's name.
				TreeTableNode node = getSelectedNode();
				if (node instanceof NcCatalogDataset && ((NcCatalogDataset)node).getURI() != null) {
					try {
						PanFileUtilities.openRemoteDataset(PanSourcesFrame.this,
							((NcCatalogDataset)node).getURI().toURL());
					}
					catch (Exception exc) {
						PanFileUtilities.showFileError(PanSourcesFrame.this, node.getName(), exc);
					}
				}
			}
		});
		actions_.put("add-bookmark", new PanAddBookmarkAction(this));
		actions_.put("add-folder", new AbstractAction(PanResourceBundle.MENUS.getResource("add-folder")) {
			public void actionPerformed(ActionEvent e) {
				// Switches to the bookmarks tab first so the new folder is added in the tab being
				// shown.
				showSubpanel(Subpanel.BOOKMARKS);
				bookmarksPanel_.addFolder("New Folder");
			}
		});
		actions_.put("remove-one", new PanRemoveOneSourceAction(this));
		actions_.put("remove-all", new AbstractAction(PanResourceBundle.SOURCES.getResource("remove-all")) {
			public void actionPerformed(ActionEvent e) {
				// Clears only the visible tab, then refreshes its actions so they reflect the now
				// empty tab.
				tabbedPane_.getVisibleSubpanel().clear();
				tabbedPane_.getVisibleSubpanel().refreshActions();
			}
		});
		actions_.put("toggle-plottables", new PanDnvToggleVariablesAction(this));
		actions_.put("toggle-info", new AbstractAction(PanResourceBundle.SOURCES.getResource("toggle-info")) {
			public void actionPerformed(ActionEvent e) {
				// Flips the stored preference, then lays out again only the visible tab.
				PREFS.setBoolean(SOURCES_SHOW_INFO, !PREFS.getBoolean(SOURCES_SHOW_INFO));
				remakeLayout();
			}
		});
		actions_.put("export-cdl", new PanExportCdlAction(this));
		actions_.put("export-csv", new PanExportCsvAction(this));
		actions_.put("export-xyz", new PanExportTextAction(this));
		actions_.put("create-plot", new PanCreatePlotAction(this));
		actions_.put("combine-plot", new PanCombinePlotAction(this));
	}

	private JToolBar makeToolbar()
	{
		// Buttons appear in the order added, with separators between groups; each name must
		// already be in actions_, because addButton reads NAME from the looked-up Action.
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		addButton(toolbar, OPEN);
		toolbar.addSeparator();
		addButton(toolbar, "create-plot");
		toolbar.addSeparator();
		addButton(toolbar, "remove-one");
		addButton(toolbar, "remove-all");
		toolbar.addSeparator();
		addButton(toolbar, "toggle-plottables");
		addButton(toolbar, "toggle-info");
		return toolbar;
	}

	private void addButton(JToolBar toolbar, String name)
	{
		Action a = actions_.get(name);
		String text = (String)a.getValue(Action.NAME);
		ToolbarButton b = new ToolbarButton(
			Panoply.class.getResource("resources/toolbar/" + name + ".png"), text, a, text);
		// Kept so refresh can later set or clear each button's label.
		buttons_.add(b);
		toolbar.add(b);
	}

	private void addSubpanel(Subpanel which, PanSourcesSubpanel subpanel)
	{
		subpanels_.put(which, subpanel);
		// The tab title key is the enum name in lower case, e.g. CATALOGS looks up "catalogs";
		// tabs appear in the order added.
		tabbedPane_.addTab(PanResourceBundle.SOURCES.getResource(which.name().toLowerCase()),
			(Component)subpanel);
	}

	private void storeBounds()
	{
		// Only a normal-state window is recorded, so maximizing or iconifying never overwrites the
		// saved size and position.
		if (getExtendedState() != Frame.NORMAL) {
			return;
		}
		PREFS.set(SOURCES_LEFT, getX());
		PREFS.set(SOURCES_TOP, getY());
		PREFS.set(SOURCES_WIDTH, getWidth());
		PREFS.set(SOURCES_HEIGHT, getHeight());
	}

	/** The selected node of the visible tab, or null. */
	public TreeTableNode getSelectedNode()
	{
		// Delegates to whichever tab is showing, so actions always see the selection of the
		// visible tab.
		return tabbedPane_.getVisibleSubpanel().getSelectedNode();
	}

	/** The tab, or null if the frame has none of that kind. */
	public PanSourcesSubpanel getSubpanel(Subpanel which)
	{
		return subpanels_.get(which);
	}

	public PanDatasetsPanel getDatasetsSubpanel()
	{
		return datasetsPanel_;
	}

	public void showSubpanel(Subpanel which)
	{
		PanSourcesSubpanel subpanel = subpanels_.get(which);
		if (subpanel != null) {
			// A kind with no tab is ignored.
			tabbedPane_.setSelectedComponent((Component)subpanel);
		}
	}

	/** Lays out the visible tab again, as the info pane preference says. */
	public void remakeLayout()
	{
		tabbedPane_.getVisibleSubpanel().remakeLayout();
	}

	/** Shows or hides the toolbar labels, as the preference says. */
	public void refresh()
	{
		boolean showLabels = PREFS.getBoolean(SHOW_TOOLBAR_ICON_LABELS);
		for (ToolbarButton b : buttons_) {
			// A null text leaves the button with its icon only.
			b.setText(showLabels ? (String)b.getAction().getValue(Action.NAME) : null);
		}
	}

	/** Disables every action on a selection; opening and making a folder stay enabled. */
	public void disableActions()
	{
		for (Map.Entry<String, Action> e : actions_.entrySet()) {
			// Names in UNSELECTED are skipped, so open and add-folder keep whatever state they
			// have.
			if (!UNSELECTED.contains(e.getKey())) {
				e.getValue().setEnabled(false);
			}
		}
	}

	/** An action the frame does not have is ignored. */
	public void enableAction(String name, boolean enabled)
	{
		Action a = actions_.get(name);
		if (a != null) {
			a.setEnabled(enabled);
		}
	}

	/** Adds the bookmark at the end of the bookmarks tab. */
	public void addBookmarksNode(PanBookmark b)
	{
		bookmarksPanel_.addNode(b);
	}

	/** The action of that name, or null. */
	public Action getAction(String name)
	{
		return actions_.get(name);
	}

	/**
	 * Hides the frame. Elsewhere than on a Mac, where the program lives on without windows, closing
	 * the last visible window quits.
	 */
	public void close()
	{
		setVisible(false);
		if (PlatformUtilities.isMacintosh()) {
			return;
		}
		// The frame was hidden first, so it does not count itself among the visible PanFrames
		// checked here.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof PanFrame && f.isVisible()) {
				return;
			}
		}
		Panoply.quit();
	}
}
