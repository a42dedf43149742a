/*
 * Ways of combining one or two data arrays, each carrying the label that toString returns for
 * display. ONE_ARRAY_DEFAULT selects Array 1 alone, and TWO_ARRAYS_DEFAULT selects Array 1 minus
 * Array 2.
 */
package gov.nasa.giss.panoply.enums;

/** Imposes constraints on the type of data accepted given particular 
 * combination functions.
 */
public enum PanCombinationType {

	ARRAY_1_ONLY("Array 1 Only"),
	ARRAY_2_ONLY("Array 2 Only"),
	ARRAY_1MINUS2("Array 1 - Array 2"),
	ARRAY_2MINUS1("Array 2 - Array 1"),
	ARRAY_1PLUS2("Array 1 + Array 2"),
	/**
	 * The escape is the Unicode multiplication sign, so the label shows a times symbol.
	 */
	ARRAY_1TIMES2("Array 1 \u00d7 Array 2"),
	ARRAY_1OVER2("Array 1 / Array 2"),
	ARRAY_2OVER1("Array 2 / Array 1"),
	ARRAY_1MINUS2OVER2("(Array 1 - Array 2) / Array 2"),
	ARRAY_2MINUS1OVER1("(Array 2 - Array 1) / Array 1"),
	ARRAY_AVERAGE12("Averaged Arrays"),
	ARRAY_COMBINE12("Combined Arrays"),
	ARRAY_MAGNITUDE12("Vector Magnitude");
	
	/**
	 * These defaults are not final, so an assignment anywhere changes the default for every later
	 * reader.
	 */
	public static PanCombinationType ONE_ARRAY_DEFAULT = ARRAY_1_ONLY;
	public static PanCombinationType TWO_ARRAYS_DEFAULT = ARRAY_1MINUS2;
	
	private String name_;

	private PanCombinationType (String name) { name_ = name; }
	public String toString() { return name_; }
}
