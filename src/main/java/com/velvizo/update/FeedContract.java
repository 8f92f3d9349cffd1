/*
 * Holds the names shared with the layer database: the UserManager table and its column names, plus
 * a content URI made from the authority and the path, and MIME types for list and single-entry
 * results.
 */
package com.velvizo.update;

import android.net.Uri;
import android.provider.BaseColumns;

public class FeedContract {
    public static final String CONTENT_AUTHORITY = "com.velvizo.syncadapter";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static final String PATH_NEWS = "overamTextures";
    /**
     * Implementing BaseColumns brings in the _ID and _COUNT names, although DatabaseHelper keys
     * its table on layer rather than _ID.
     */
    public static class NewsTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.syncadapter.entries";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.syncadapter.entry";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NEWS).build();

        public static final String TABLE_NAME = "UserManager";

        /**
         * These names must equal the literal column names in DatabaseHelper's raw queries;
         * renaming one only here breaks those queries.
         */
        public static final String COLUMN_NAME_LAYERS = "layer";
        public static final String COLUMN_NAME_BLENDMODE = "blendingMode";
        public static final String COLUMN_NAME_EDIT = "edit";
        public static final String COLUMN_NAME_FILTERS = "filter";
        public static final String COLUMN_NAME_OVERLAY = "overlay";
        public static final String COLUMN_NAME_OPACITY = "opacity";
    }
}
