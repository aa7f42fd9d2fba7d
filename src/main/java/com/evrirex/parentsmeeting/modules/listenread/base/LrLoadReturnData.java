package com.evrirex.parentsmeeting.modules.listenread.base;

/**
 * What a paged listening-and-reading request returns. Subclasses say whether the answer is an
 * error, empty or usable, and whether there are more pages.
 */
public abstract class LrLoadReturnData {

    /** Error text of the answer, or null when it is not an error. */
    public String checkResultError() {
        return null;
    }

    /** Whether the answer holds no data. */
    public abstract boolean checkResultEmpty();

    /** Whether the answer holds usable data. */
    public boolean checkResultSuccess() {
        return !checkResultEmpty();
    }

    /** Whether another page can be asked for. */
    public abstract boolean hasMore();
}
