// Stand-in for ResourceBaseHelper: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.resource;

/** Base of the sticker resource helpers (static helpers only; not instantiated). */
public abstract class ResourceBaseHelper {
    protected ResourceBaseHelper() {
    }
}
