/*
 * Maps each TIFF field type to its display name, its numeric type code from 1 to 12, and the byte
 * size of one value, which TiffIfdEntry.getSize multiplies by the value count.
 */
package gov.nasa.giss.img;

/**
    Enumeration of standard TIFF field types.
*/

public enum TiffFieldType {

    BYTE("BYTE", 1, 1),
    ASCII("ASCII", 2, 1),
    SHORT("SHORT", 3, 2),
    LONG("LONG", 4, 4),
    RATIONAL("RATIONAL", 5, 8),
    SIGNED_BYTE("SIGNED_BYTE", 6, 1),
    UNDEFINED("UNDEFINED", 7, 1),
    SIGNED_SHORT("SIGNED_SHORT", 8, 2),
    SIGNED_LONG("SIGNED_LONG", 9, 4),
    SIGNED_RATIONAL("SIGNED_RATIONAL", 10, 8),
    FLOAT("FLOAT", 11, 4),
    DOUBLE("DOUBLE", 12, 8);

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String name_;
    private int code_;
    private int size_;

    TiffFieldType(String name, int code, int size) {
        name_ = name;
        code_ = code;
        size_ = size;
    }

    public String getName() { return name_; }
    public int getCode() { return code_; }
    public int getSize() { return size_; }

}
