// Stand-in for IPanelHeightTarget: kpswitch (served 1.6.2 does not match the maker's patched copy the code uses).
package cn.dreamtobe.kpswitch;

/**
 * A panel that takes the keyboard's place: it is told the keyboard height and when the keyboard
 * shows or hides.
 */
public interface IPanelHeightTarget {

    /** Sets the panel's height to the keyboard height, so switching does not move the content. */
    void refreshHeight(int panelHeight);

    /** The panel's current height. */
    int getHeight();

    /** Called when the soft keyboard shows or hides. */
    void onKeyboardShowing(boolean showing);
}
