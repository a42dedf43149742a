/*
 * Holds the string keys under which the program's stored properties are kept, mostly in the form
 * category:dotted.path, where the category is launch, path, save, history, sources or plot, and
 * plot keys are further split by plot kind. Interface fields are implicitly public, static and
 * final, so a class that implements this interface can use them without qualification. Changing a
 * string means values saved under the old key are no longer found under the new one.
 */
package gov.nasa.giss.panoply;

/**
 Standardized names for stored properties.
 Names are mostly self-explanatory.
*/
public interface PanPropertyNames
{
   // Launch:
   public static final String SPLASH_AT_LAUNCH       = "launch:splash";
   public static final String FILE_DIALOG_AT_LAUNCH  = "launch:dialog";
   // Paths:
   public static final String OPEN_DIRECTORY = "path:open";
   /**
    * Kept apart from OPEN_DIRECTORY's key, so the folders used for opening and for saving are
    * stored separately.
    */
   public static final String SAVE_DIRECTORY = "path:save";
   // Image-saving:
   public static final String SAVE_DIALOG_ALWAYS     = "save:dialog.always";
   /**
    * Image and animation extensions are separate keys, so a stored still-image format does not set
    * the animation format.
    */
   public static final String SAVE_IMAGE_EXT         = "save:image.extension";
   public static final String SAVE_ANIMATION_EXT     = "save:animation.extension";
   // History:
   public static final String MAX_HISTORY_DAYS = "history:days";
   // Sources:
   public static final String SOURCES_LEFT        = "sources:bounds.left";
   /**
    * The four sources:bounds keys together describe one rectangle, split into its position (left,
    * top) and its size (width, height).
    */
   public static final String SOURCES_TOP         = "sources:bounds.top";
   public static final String SOURCES_WIDTH       = "sources:bounds.width";
   public static final String SOURCES_HEIGHT      = "sources:bounds.height";
   /**
    * The constant name lacks the SOURCES prefix, but its key still sits in the sources: group.
    */
   public static final String SHOW_TOOLBAR_ICON_LABELS  = "sources:toolbar.labels";
   public static final String SOURCES_SHOW_INFO   = "sources:info.visible";
   public static final String SOURCES_EXPAND_NEW_NODES   = "sources:nodes.expanded";
   /**
    * Shares sources:nodes with SOURCES_EXPAND_NEW_NODES; only the last segment, plottables versus
    * expanded, separates the two keys.
    */
   public static final String SOURCES_SHOW_ONLY_PLOTTABLES  = "sources:nodes.plottables";
   // Plots:
   public static final String SIZE_FACTOR = "plot:size.factor";
   /**
    * SIZE_FACTOR, PLOT_SIZE and GRID_SIZE share plot:size and differ only in the final segment:
    * factor, pixels and grid.
    */
   public static final String PLOT_SIZE = "plot:size.pixels";
   public static final String GRID_SIZE = "plot:size.grid";
   public static final String GRAPHIC_BOUNDS = "plot:bounds.graphic";
   public static final String TITLE_BOUNDS = "plot:bounds.title";
   public static final String SUBTITLE_BOUNDS = "plot:bounds.subtitle";
   public static final String SCALE_BOUNDS = "plot:bounds.scale";
   /**
    * The three note keys extend plot:bounds.note with left, center or right, giving one key per
    * note position.
    */
   public static final String NOTE_BOUNDS_LEFT = "plot:bounds.note.left";
   public static final String NOTE_BOUNDS_CENTER = "plot:bounds.note.center";
   public static final String NOTE_BOUNDS_RIGHT = "plot:bounds.note.right";
   public static final String GRID_COLOR = "plot:grid.color";
   public static final String GRID_WEIGHT = "plot:grid.weight";
   /**
    * The x-axis keys use plot:xaxis with no grid segment, and reuse the majordiv and minordiv
    * leaves also found under plot:scale and plot:timelat.taxis; the differing middle segment keeps
    * the keys distinct.
    */
   public static final String GRID_X_AXIS_DIVISIONS = "plot:xaxis.majordiv";
   public static final String GRID_X_AXIS_SUBDIVISIONS = "plot:xaxis.minordiv";
   public static final String GRID_X_AXIS_PATTERN = "plot:xaxis.pattern";
   /**
    * Each axis label is stored as a pair, a label.default key and a label.usertext key, the same
    * shape as SCALE_CAPTION_ISDEFAULT with SCALE_CAPTION_TEXT.
    */
   public static final String GRID_X_AXIS_LABEL_ISDEFAULT = "plot:xaxis.label.default";
   public static final String GRID_X_AXIS_LABEL_TEXT = "plot:xaxis.label.usertext";
   public static final String GRID_X_AXIS_MIN = "plot:xaxis.min";
   public static final String GRID_X_AXIS_MAX = "plot:xaxis.max";
   public static final String GRID_Y_AXIS_DIVISIONS = "plot:yaxis.majordiv";
   public static final String GRID_Y_AXIS_SUBDIVISIONS = "plot:yaxis.minordiv";
   public static final String GRID_Y_AXIS_PATTERN = "plot:yaxis.pattern";
   public static final String GRID_Y_AXIS_LABEL_ISDEFAULT = "plot:yaxis.label.default";
   public static final String GRID_Y_AXIS_LABEL_TEXT = "plot:yaxis.label.usertext";
   public static final String GRID_Y_AXIS_MIN = "plot:yaxis.min";
   public static final String GRID_Y_AXIS_MAX = "plot:yaxis.max";
   /**
    * In the generic plot:yaxis group, only the y axis has units and inverted keys; the lat-vert
    * and lon-vert groups carry their own vaxis.units keys.
    */
   public static final String GRID_Y_AXIS_UNITS = "plot:yaxis.units";
   public static final String GRID_Y_AXIS_INVERTED = "plot:yaxis.inverted";
   /**
    * PLOT_TYPE is the general plot:type key, while LONLAT_PLOT_TYPE adds a lonlat segment for the
    * lon-lat plot kind.
    */
   public static final String PLOT_TYPE = "plot:type";
   public static final String COMBINATION_TYPE = "plot:combination";
   public static final String BACKGROUND_COLOR = "plot:colors.background";
   public static final String INVALIDS_COLOR = "plot:colors.invalids";
   public static final String COLORBAR = "plot:colorbar.name";
   public static final String COLORBAR_INVERTED  = "plot:colorbar.invert";
   /**
    * Distinct from INVALIDS_COLOR's plot:colors.invalids because the middle segment is colorbar
    * rather than colors.
    */
   public static final String COLORBAR_INVALIDS  = "plot:colorbar.invalids";
   public static final String INTERPOLATE        = "plot:scale.interpolate";
   public static final String SCALE_ALWAYS_FIT   = "plot:scale.autofit";
   public static final String SCALE_LOG10        = "plot:scale.log10";
   public static final String SCALE_MAJOR_DIV    = "plot:scale.majordiv";
   public static final String SCALE_MINOR_DIV    = "plot:scale.minordiv";
   public static final String SCALE_TICK_FORMAT  = "plot:scale.tick.format";
   public static final String SCALE_TICK_SIZE    = "plot:scale.tick.size";
   public static final String SCALE_OUTLIER_SHAPE = "plot:scale.outlier.shape";
   /**
    * The leaves here are spelled minimum and maximum, unlike the min and max leaves of the axis
    * keys.
    */
   public static final String SCALE_MINIMUM      = "plot:scale.minimum";
   public static final String SCALE_MAXIMUM      = "plot:scale.maximum";
   /**
    * Nested one level deeper than the other scale keys, under plot:scale.scaling.
    */
   public static final String SCALE_EXPONENT     = "plot:scale.scaling.exponent";
   public static final String SCALE_CAPTION_ISDEFAULT = "plot:scale.caption.default";
   public static final String SCALE_CAPTION_TEXT = "plot:scale.caption.usertext";
   public static final String INFINITE_IS_INVALID = "plot:scale.infinite_invalid";
   public static final String CONTOUR_COLOR = "plot:contour.color";
   public static final String CONTOUR_WEIGHT = "plot:contour.weight";
   public static final String CONTOUR_STYLE = "plot:contour.style";
   public static final String CONTOUR_LABELS = "plot:contour.labels";
   /**
    * The contour keys run color, weight, style, labels and location under plot:contour; the vector
    * keys reuse the color, weight and style leaves under plot:vector.
    */
   public static final String CONTOUR_LOCATION = "plot:contour.location";
   public static final String VECTOR_COLOR = "plot:vector.color";
   public static final String VECTOR_WEIGHT = "plot:vector.weight";
   public static final String VECTOR_STYLE = "plot:vector.style";
   public static final String VECTOR_LENGTH = "plot:vector.length";
   public static final String VECTOR_VALUE = "plot:vector.value";
   /**
    * The per-element font heights sit under plot:font.height, with one leaf each for title,
    * subtitle, axes, notes and contour.
    */
   public static final String MASTER_FONT = "plot:font.master";
   public static final String TITLE_FONT_HEIGHT = "plot:font.height.title";
   public static final String SUBTITLE_FONT_HEIGHT = "plot:font.height.subtitle";
   public static final String AXES_FONT_HEIGHT = "plot:font.height.axes";
   public static final String NOTES_FONT_HEIGHT = "plot:font.height.notes";
   public static final String CONTOUR_FONT_HEIGHT = "plot:font.height.contour";
   public static final String TITLE_TEXT = "plot:caption.title";
   public static final String SUBTITLE_TEXT = "plot:caption.subtitle";
   /**
    * Lives under plot:scale.minmaxnote and ends in .visible, like the projnote.visible leaf of
    * LONLAT_MAP_PROJ_NOTE.
    */
   public static final String SCALE_MINMAX_NOTE = "plot:scale.minmaxnote.visible";
   // Lon-Lat Plots:
   public static final String LONLAT_PLOT_TYPE = "plot:lonlat.type";
      // Latlon Maps:
   public static final String LONLAT_MAP_PROJ_NAME = "plot:lonlat.map.projection";
   /**
    * This key string is a prefix of the .lon and .lat keys that follow, so code matching keys by
    * prefix would see all three.
    */
   public static final String LONLAT_MAP_PROJ_CENTER = "plot:lonlat.map.center";
   public static final String LONLAT_MAP_PROJ_CENTER_LON = "plot:lonlat.map.center.lon";
   public static final String LONLAT_MAP_PROJ_CENTER_LAT = "plot:lonlat.map.center.lat";
   public static final String LONLAT_MAP_PROJ_PARAM = "plot:lonlat.map.param";
   /**
    * PARAM_0 to PARAM_4 are the five keys formed by appending .0 through .4 to
    * plot:lonlat.map.param; for example, index 2 gives plot:lonlat.map.param.2.
    */
   public static final String LONLAT_MAP_PROJ_PARAM_0 = "plot:lonlat.map.param.0";
   public static final String LONLAT_MAP_PROJ_PARAM_1 = "plot:lonlat.map.param.1";
   public static final String LONLAT_MAP_PROJ_PARAM_2 = "plot:lonlat.map.param.2";
   public static final String LONLAT_MAP_PROJ_PARAM_3 = "plot:lonlat.map.param.3";
   public static final String LONLAT_MAP_PROJ_PARAM_4 = "plot:lonlat.map.param.4";
   public static final String LONLAT_MAP_PROJ_NOTE = "plot:lonlat.map.projnote.visible";
   public static final String LONLAT_MAP_GRID_SPACING = "plot:lonlat.map.grid.spacing";
   public static final String LONLAT_MAP_GRID_COLOR = "plot:lonlat.map.grid.color";
   public static final String LONLAT_MAP_GRID_WEIGHT = "plot:lonlat.map.grid.weight";
   /**
    * This key has no plot: prefix, so it is a different string from LONLAT_MAP_OVERLAY's
    * plot:lonlat.map.overlay.
    */
   public static final String LONLAT_MAP_OVERLAY_NAME = "lonlat.map.overlay";
   public static final String LONLAT_MAP_OVERLAY = "plot:lonlat.map.overlay";
   public static final String LONLAT_MAP_OVERLAY_COLOR = "plot:lonlat.map.overlay.color";
   /**
    * Although the constant is called WEIGHT, its key ends in opacity.
    */
   public static final String LONLAT_MAP_OVERLAY_WEIGHT = "plot:lonlat.map.overlay.opacity";
   public static final String LONLAT_MAP_OVERLAY_INVERT = "plot:lonlat.map.overlay.invert";
   /**
    * Lon-lat, lat-vert and lon-vert plots each have their own direction1 and direction2 vector
    * keys.
    */
   public static final String LONLAT_VECTOR_DIR1 = "plot:lonlat.map.vector.direction1";
   public static final String LONLAT_VECTOR_DIR2 = "plot:lonlat.map.vector.direction2";
      // Zonal Means:
   public static final String LONLAT_ZONAL_GRID_COLOR = "plot:lonlat.zonal.grid.color";
   public static final String LONLAT_ZONAL_GRID_WEIGHT = "plot:lonlat.zonal.grid.weight";
   /**
    * The key ends in lataxis.flipped; LATVERT_SOUTH_AT_LEFT uses the same leaf under plot:latvert.
    */
   public static final String LONLAT_ZONAL_SOUTH_AT_LEFT = "plot:lonlat.zonal.lataxis.flipped";
   public static final String LONLAT_ZONAL_LAT_AXIS_MAX = "plot:lonlat.zonal.lataxis.max";
   public static final String LONLAT_ZONAL_LAT_AXIS_MIN = "plot:lonlat.zonal.lataxis.min";
      // Lat-Vert Plots:
   public static final String LATVERT_GRID_COLOR = "plot:latvert.grid.color";
   public static final String LATVERT_GRID_WEIGHT = "plot:latvert.grid.weight";
   public static final String LATVERT_SOUTH_AT_LEFT = "plot:latvert.lataxis.flipped";
   public static final String LATVERT_LAT_AXIS_MIN = "plot:latvert.lataxis.min";
   public static final String LATVERT_LAT_AXIS_MAX = "plot:latvert.lataxis.max";
   public static final String LATVERT_VERT_UNITS = "plot:latvert.vaxis.units";
   /**
    * The constant is called PATTERN, but the key's leaf is format, as with LONVERT_VERT_PATTERN;
    * only the x- and y-axis keys use a pattern leaf.
    */
   public static final String LATVERT_VERT_PATTERN = "plot:latvert.vaxis.format";
   public static final String LATVERT_VERT_FLIPPED = "plot:latvert.vaxis.flipped";
   public static final String LATVERT_VERT_AXIS_MIN = "plot:latvert.vaxis.min";
   public static final String LATVERT_VERT_AXIS_MAX = "plot:latvert.vaxis.max";
   public static final String LATVERT_VECTOR_DIR1 = "plot:latvert.vector.direction1";
   public static final String LATVERT_VECTOR_DIR2 = "plot:latvert.vector.direction2";
      // Lon-Vert Plots:
   public static final String LONVERT_GRID_COLOR = "plot:lonvert.grid.color";
   public static final String LONVERT_GRID_WEIGHT = "plot:lonvert.grid.weight";
   /**
    * Lon-vert has longitude range keys but, unlike lat-vert, no vertical-axis min or max keys.
    */
   public static final String LONVERT_LON_AXIS_MIN = "plot:lonvert.lonaxis.min";
   public static final String LONVERT_LON_AXIS_MAX = "plot:lonvert.lonaxis.max";
   public static final String LONVERT_VERT_UNITS = "plot:lonvert.vaxis.units";
   public static final String LONVERT_VERT_PATTERN = "plot:lonvert.vaxis.format";
   public static final String LONVERT_VERT_FLIPPED = "plot:lonvert.vaxis.flipped";
   public static final String LONVERT_VECTOR_DIR1 = "plot:lonvert.vector.direction1";
   public static final String LONVERT_VECTOR_DIR2 = "plot:lonvert.vector.direction2";
      // Time-Latitude Plots:
   public static final String TIMELAT_GRID_COLOR = "plot:timelat.grid.color";
   public static final String TIMELAT_GRID_WEIGHT = "plot:timelat.grid.weight";
   /**
    * Time-latitude keys use a taxis segment for the time axis.
    */
   public static final String TIMELAT_TIME_AXIS_DIVISIONS = "plot:timelat.taxis.majordiv";
   public static final String TIMELAT_TIME_AXIS_SUBDIVISIONS = "plot:timelat.taxis.minordiv";
   public static final String TIMELAT_LAT_AXIS_MIN = "plot:timelat.lataxis.min";
   public static final String TIMELAT_LAT_AXIS_MAX = "plot:timelat.lataxis.max";
}
