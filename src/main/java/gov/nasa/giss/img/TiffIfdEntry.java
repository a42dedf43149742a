/*
 * Holds one TIFF tag entry: tag, field type, value count and offset, plus values kept as ints,
 * doubles or a string, whichever the caller sets. Setters return the entry for chaining, and
 * compareTo orders entries by tag code.
 */
package gov.nasa.giss.img;

public class TiffIfdEntry implements Comparable<TiffIfdEntry>{

	private TiffTag tag_;
	private TiffFieldType ftype_;
	private int count_;
	private int offset_;
	private int valuesI_[];
	private double valuesD_[];
	private String valuesS_;

	public TiffIfdEntry(TiffTag tag, TiffFieldType ftype) {
		this(tag, ftype, 1);
	}

	/**
	 * count is independent of the value arrays; the setters never update it.
	 */
	public TiffIfdEntry(TiffTag tag, TiffFieldType ftype, int count) {
		tag_ = tag;
		ftype_ = ftype;
		count_ = count;
	}

	public TiffTag getTag() { return tag_; }
	public TiffFieldType getType() { return ftype_; }
	/**
	 * Count times the per-value byte size, e.g. RATIONAL with count 2 gives 16.
	 */
	public int getSize() { return count_ * ftype_.getSize(); }
	public int getCount() { return count_; }
	public int[] getIntValues() { return valuesI_; }
	public double[] getDoubleValues() { return valuesD_; }
	public String getStringValue() { return valuesS_; }

	public TiffIfdEntry setIntValues(int... values) {
		// The values are copied in, but the getters hand back the stored array itself.
		valuesI_ = new int[values.length];
		for (int i = 0; i < values.length; i++)
			valuesI_[i] = values[i];
		return this;
	}

	public TiffIfdEntry setDoubleValues(double... values) {
		valuesD_ = new double[values.length];
		for (int i = 0; i < values.length; i++)
			valuesD_[i] = values[i];
		return this;
	}

	public TiffIfdEntry setStringValue(String v) {
		valuesS_ = v;
		return this;
	}

	public int getOffset() { return offset_; }

	public TiffIfdEntry setOffset(int offset) {
		offset_ = offset;
		return this;
	}

	public int compareTo(TiffIfdEntry o) {
		int thisCode = tag_.getCode();
		int otherCode = o.getTag().getCode();
		// Ascending by tag code; two entries with the same tag compare equal.
		return thisCode - otherCode;
	}

}
