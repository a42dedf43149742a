package gov.nasa.giss.gui;

import com.explodingpixels.painter.Painter;

import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A simple class for rendering brush metal backgrounds and providing their border colors.
 */
final class BrushMetalUtilities {
    // Colors for Leopard
    private static final Color LEOPARD_BORDER_HIGHLIGHT_COLOR = new Color(255, 255, 255, 110);
    private static final Color LEOPARD_ACTIVE_TOP_COLOR = new Color(187, 187, 187);
    private static final Color LEOPARD_ACTIVE_BOTTOM_COLOR = new Color(150, 150, 150);
    private static final Color LEOPARD_INACTIVE_TOP_COLOR = new Color(227, 227, 227);
    private static final Color LEOPARD_INACTIVE_BOTTOM_COLOR = new Color(207, 207, 207);
    private static final Color LEOPARD_ACTIVE_SHADOW_COLOR = new Color(64, 64, 64);
    private static final Color LEOPARD_INACTIVE_SHADOW_COLOR  = new Color(135, 135, 135);

    // Default colors for other systems
    private static final Color BORDER_HIGHLIGHT_COLOR = new Color(255, 255, 255, 100);
    private static final Color ACTIVE_TOP_COLOR = new Color(200, 200, 200);
    private static final Color ACTIVE_BOTTOM_COLOR = new Color(167, 167, 167);
    private static final Color INACTIVE_TOP_COLOR = new Color(233, 233, 233);
    private static final Color INACTIVE_BOTTOM_COLOR = new Color(216, 216, 216);
    private static final Color ACTIVE_SHADOW_COLOR = new Color(86, 86, 86);
    private static final Color INACTIVE_SHADOW_COLOR = new Color(153, 153, 153);

    // Cache the Brush Metal background painter.
    private static Painter painter_;

    private BrushMetalUtilities() {
        // Don't allow instances of this class.
    }

    /** Paints the Brush Metal gradient background, if a painter is available. */
    public static void paintBrushMetalBackground(Component c, Graphics g) {
        Painter painter = getBrushMetalPainter();
        // With no painter set, nothing is drawn and whatever is already behind the component stays
        // visible.
        if (painter != null) {
            // Painting goes through a copy so that any transform, clip or paint the painter sets
            // does not leak into the caller's Graphics; the copy is disposed straight after.
            Graphics2D g2d = (Graphics2D) g.create();
            // The painter is sized to the component's current width and height, read again on each
            // call.
            painter.paint(g2d, c, c.getWidth(), c.getHeight());
            g2d.dispose();
        }
    }

    /** Returns the highlight color that should be used on this platform. */
    public static Color getHighlightColor() {
        // The platform is checked on every call, so Leopard and other systems each get their own
        // highlight alpha: 110 versus 100.
        if( PlatformUtilities.isMacLeopard() ) {
            return LEOPARD_BORDER_HIGHLIGHT_COLOR;
        } else {
            return BORDER_HIGHLIGHT_COLOR;
        }
    }

    /**
     * Returns the shadow color that should be used, depending on focus and platform.
     */
    public static Color getShadowColor(boolean focused) {
        // Focused windows use the darker active shadow; on Leopard, grey 64 versus 135 when
        // unfocused.
        if (focused) {
            return PlatformUtilities.isMacLeopard() ? LEOPARD_ACTIVE_SHADOW_COLOR : ACTIVE_SHADOW_COLOR;
        } else {
            return PlatformUtilities.isMacLeopard() ? LEOPARD_INACTIVE_SHADOW_COLOR : INACTIVE_SHADOW_COLOR;
        }
    }

    /////// ====================================== DO BRUSH METAL STUFF ==================================================

    /**
     * Returns the cached brush metal painter, or null if none has been set.
     */
    public static Painter getBrushMetalPainter() {
        if (painter_ != null) {
            return painter_;
        }
        return null;
    }
}
