// Stand-in for ActivityResultLauncher: androidx.activity is not on the class path, and the served
// pictureselector names it in an overload of PictureSelectionModel.forResult.
package androidx.activity.result;

/**
 * Starts an activity for a result with a prepared input.
 *
 * @param <I> type of the input of the launch
 */
public abstract class ActivityResultLauncher<I> {

    /** Starts the process of getting a result for the input. */
    public abstract void launch(I input);

    /** Releases the launcher; it may not be used afterwards. */
    public abstract void unregister();
}
