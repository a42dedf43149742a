/*
 * Animation output formats, each holding a file extension and a description that toString shows in
 * menus. Each also records whether it yields one video file rather than frame images, and whether
 * compression applies. AVI, MOV and JPEG are compressible; PNG and TIFF are not.
 */
package gov.nasa.giss.panoply.enums;

/** Output formats available for saving animations.
 */
public enum PanAnimationFormat {

	AVI         ("AVI",  "AVI Video", true, true),
	QUICKTIME   ("MOV",  "QuickTime (MOV) Video", true, true),
	JPEG        ("JPEG", "JPEG Frames", false, true),
	PNG         ("PNG",  "PNG Frames", false, false),
	TIFF        ("TIFF", "TIFF Frames", false, false);

	private final String extension_, description_;
	private final boolean video_, compressible_;

	private PanAnimationFormat (String extension, String description, 
			boolean video, boolean compressible) {
		extension_ = extension;
		description_ = description;
		video_ = video;
		compressible_ = compressible;
	}
	public String toString() { return description_; }
	public String getExtension() { return extension_; }
	public boolean isVideo()  { return video_; }
	public boolean isCompressible() { return compressible_; }
}
