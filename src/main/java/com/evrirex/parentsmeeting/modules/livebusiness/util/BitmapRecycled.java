package com.evrirex.parentsmeeting.modules.livebusiness.util;

/**
 * The team PK plugin's name for {@link com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled},
 * which frees the bitmaps of drawables that are no longer shown.
 */
public class BitmapRecycled extends com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled {
}
