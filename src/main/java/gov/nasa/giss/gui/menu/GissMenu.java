/*
 * Builds menu items whose label and keyboard shortcut can come from an XmlResourceBundle, or are
 * passed in directly. Each item gets a component name, either the bundle key or "_" plus its text,
 * so it can later be found with getItemByName. Nested GissMenus are ordinary children, so lookups
 * and refresh reach them through the same child list.
 */
package gov.nasa.giss.gui.menu;

import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu that can build its items from an XmlResourceBundle.
 */

public class GissMenu extends JMenu {
    /**
     * True when the "mrj.version" system property is set at class load; it selects the
     * "mackeystroke" attribute instead of "keystroke".
     */
    protected static boolean isMacOS_;
    protected XmlResourceBundle menuProperties;

    static {
        try {
            if(System.getProperty("mrj.version") != null) isMacOS_ = true;
        } catch(Exception exc) {}
    }

    public GissMenu() {}

    public GissMenu(Action a) {
        super(a);
    }

    public GissMenu(String text, String name) {
        super(text);
        setName(name);
    }

    public GissMenu(XmlResourceBundle properties) {
        setProperties(properties);
    }

    /**
     * The delegating constructor stores the bundle before the title is looked up, so properties
     * must be non-null here.
     */
    public GissMenu(XmlResourceBundle properties, String name) {
        this(properties);
        setText(menuProperties.getString(name));
        setName(name);
    }

    public void setProperties(XmlResourceBundle properties) {
        menuProperties = properties;
    }

    /**
     * A null name falls back to "_" plus the text, so "Open" becomes "_Open". An unparseable key
     * description such as "ctrl-O" yields a null KeyStroke, and the item is left without an
     * accelerator. The action is only added as a listener, so it does not change the item's text.
     */
    protected GissMenuItem makeItem(String name, String text, String ksdesc, AbstractAction a) {
        KeyStroke ks = null;
        GissMenuItem mi = new GissMenuItem(text);
        if(name != null) mi.setName(name);
        else mi.setName("_" + text);
        if(ksdesc != null) {
            ks = KeyStroke.getKeyStroke(ksdesc);
            if(ks != null) mi.setAccelerator(ks);
        }
		if(a != null) mi.addActionListener(a);
		return mi;
	}

	/**
	 * Both checks throw before an item is made: there must be a bundle, and the key must map to
	 * text. The accelerator comes from that key's keystroke attribute, if any.
	 */
	protected GissMenuItem makeItemFromProperties(String pname, AbstractAction a) {
	    if(menuProperties == null) throw new IllegalArgumentException("Properties have not specified");
	    String text = menuProperties.getString(pname);
	    if(text == null) throw new IllegalArgumentException("No properties item by that name");
	    GissMenuItem mi = new GissMenuItem(text);
	    mi.setName(pname);
	    KeyStroke ks = makeKeystrokeFromProperties(pname);
	    if(ks != null) mi.setAccelerator(ks);
	    if(a != null) mi.addActionListener(a);
	    return mi;
	}

	protected GissCheckBoxMenuItem makeCheckBoxItem(String text, AbstractAction a) {
		GissCheckBoxMenuItem mi = GissCheckBoxMenuItem.createItem(text, a);
		mi.setName("_" + text);
		return mi;
	}

    protected GissCheckBoxMenuItem makeCheckBoxItemFromProperties(String pname, AbstractAction a) {
        if(menuProperties == null) throw new IllegalArgumentException("Properties have not specified");
        String text = menuProperties.getString(pname);
        if(text == null) throw new IllegalArgumentException("No properties item by that name");
        GissCheckBoxMenuItem mi = GissCheckBoxMenuItem.createItem(text, a);
        mi.setName(pname);
        KeyStroke ks = makeKeystrokeFromProperties(pname);
	    if(ks != null) mi.setAccelerator(ks);
	    return mi;
	}

	protected GissRadioButtonMenuItem makeRadioButtonItem(String text, AbstractAction a) {
		GissRadioButtonMenuItem mi = GissRadioButtonMenuItem.createItem(text, a);
		mi.setName("_" + text);
		return mi;
	}

    /**
     * The action is installed with setAction inside createItem, so a non-empty action NAME
     * replaces the bundle text. The bundle keystroke is set afterwards and overrides any
     * accelerator taken from the action.
     */
    protected GissRadioButtonMenuItem makeRadioButtonItemFromProperties(String pname, AbstractAction a) {
        if(menuProperties == null) throw new IllegalArgumentException("Properties have not been specified");
        String text = menuProperties.getString(pname);
        if(text == null) throw new IllegalArgumentException("No property by that name");
        GissRadioButtonMenuItem mi = GissRadioButtonMenuItem.createItem(text, a);
        mi.setName(pname);
        KeyStroke ks = makeKeystrokeFromProperties(pname);
        if(ks != null) mi.setAccelerator(ks);
	    return mi;
	}

    /**
     * Returns null when the key has no text, the platform attribute is absent, or its value does
     * not parse.
     */
    private KeyStroke makeKeystrokeFromProperties(String pname) {
        String text = menuProperties.getString(pname);
        if(text == null) return null;
        String desc = isMacOS_ ? menuProperties.getAttribute(pname, "mackeystroke"):
                                 menuProperties.getAttribute(pname, "keystroke");
        if(desc == null) return null;
        return KeyStroke.getKeyStroke(desc);
    }

    /**
     * Searches direct children only and returns the first match. Separators and other non-item
     * children are skipped, while submenus count because a JMenu is a JMenuItem.
     */
    public JMenuItem getItemByName(String iname) {
        int isize = getMenuComponentCount();
		for(int i=0; i<isize; i++) {
		    Component c = getMenuComponent(i);
		    if(c != null && c instanceof JMenuItem) {
		        JMenuItem mi = (JMenuItem) c;
		        if(mi.getName() != null && mi.getName().equals(iname)) return mi;
		    }
		}
		return null;
	}

    public JMenuItem getItemByText(String itext) {
        int isize = getMenuComponentCount();
		for(int i=0; i<isize; i++) {
		    Component c = getMenuComponent(i);
		    if(c != null && c instanceof JMenuItem) {
		        JMenuItem mi = (JMenuItem) c;
		        if(mi.getText() != null && mi.getText().equals(itext)) return mi;
		    }
		}
		return null;
	}

    /**
     * Refreshes nested GissMenus depth-first, then resizes this menu to its preferred size.
     */
    public void refresh() {
        int isize = getMenuComponentCount();
        for(int i=0; i<isize; i++) {
            Component c = getMenuComponent(i);
            if(c != null && c instanceof JMenuItem && c instanceof GissMenu) {
                ((GissMenu) c ).refresh();
            }
        }
        this.setSize(getPreferredSize());
    }
}
