/*
 * Kinds of bookmark target; PanBookmarksFile stores each entry's kind by its constant name.
 */
package gov.nasa.giss.panoply.bookmarks;

/**
 * What a bookmark refers to.
 */
public enum PanBookmarkType
{
	LOCAL_DATASET,
	REMOTE_DATASET,
	CATALOG
}
