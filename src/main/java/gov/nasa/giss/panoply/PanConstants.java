/*
 * Static holder of the borders and number formats shared by the windows; the class cannot be
 * instantiated.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders and number formats shared by the application's windows.
 */
public final class PanConstants {

	/**
	 * Used only for the matte edge of the focused padded border.
	 */
	private static final Color FOCUS_COLOR = new Color(0x7d, 0xa7, 0xd9);

	public static final Border NO_BORDER = BorderFactory.createEmptyBorder();
	public static final Border STD_BORDER = BorderFactory.createEmptyBorder(10, 10, 10, 10);

	/**
	 * The focused and unfocused padded borders have the same insets, so a change of focus does not
	 * move the content.
	 */
	public static final Border PADDED_FOCUSED_BORDER = BorderFactory.createCompoundBorder(
		BorderFactory.createMatteBorder(3, 3, 3, 3, FOCUS_COLOR),
		BorderFactory.createEmptyBorder(5, 5, 5, 5));
	/**
	 * Its 8 pixels match the focused border's 3 pixels of matte plus 5 of padding on each side.
	 */
	public static final Border PADDED_UNFOCUSED_BORDER = BorderFactory.createEmptyBorder(8, 8, 8, 8);

	/** Two decimals, e.g. "-170.00". */
	public static final PrintfFormat PFORMAT_2 = new PrintfFormat("%.2f");
	/** Four significant digits, e.g. "-90" or "0.1235". */
	public static final PrintfFormat PFORMAT_4G = new PrintfFormat("%.4G");
	/** Degrees with two decimals, e.g. "45.50°". */
	public static final PrintfFormat PFORMAT_D2 = new PrintfFormat("%.2f\u00B0");

	private PanConstants() {}
}
