// Stand-in for KPSwitchConflictUtil: kpswitch (served 1.6.2 has SwitchClickListener.onClickSwitch(View, boolean); the code uses the maker's patched copy with onClickSwitch(boolean)).
package cn.dreamtobe.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Switches between the soft keyboard and a panel (emoji, hot words...) that takes its place,
 * without the content jumping: the panel keeps the keyboard's height and holds its place
 * (INVISIBLE) while the keyboard shows.
 */
public class KPSwitchConflictUtil {
    private KPSwitchConflictUtil() {
    }

    /** Hears the switch button: {@code switchToPanel} is true when the panel replaced the keyboard. */
    public interface SwitchClickListener {
        void onClickSwitch(boolean switchToPanel);
    }

    /**
     * Wires a switch button and an input: a click on {@code switchPanelKeyboardBtn} shows the panel
     * in place of the keyboard, or the keyboard in place of the panel; touching {@code focusView}
     * while the panel shows turns the panel back into the keyboard's placeholder.
     *
     * @param switchPanelKeyboardBtn may be null, when only the input is wired
     */
    public static void attach(final View panelLayout, View switchPanelKeyboardBtn, final View focusView,
                              final SwitchClickListener switchClickListener) {
        if (switchPanelKeyboardBtn != null) {
            switchPanelKeyboardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel = switchPanelAndKeyboard(panelLayout, focusView);
                    if (switchClickListener != null) {
                        switchClickListener.onClickSwitch(switchToPanel);
                    }
                }
            });
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                        // The keyboard comes up for the touched input; the panel keeps its place.
                        panelLayout.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            });
        }
    }

    public static void attach(View panelLayout, View switchPanelKeyboardBtn, View focusView) {
        attach(panelLayout, switchPanelKeyboardBtn, focusView, null);
    }

    /**
     * Shows the panel if it is not showing (hiding the keyboard), else shows the keyboard.
     *
     * @return true if the panel now shows
     */
    private static boolean switchPanelAndKeyboard(View panelLayout, View focusView) {
        boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
        if (switchToPanel) {
            showPanel(panelLayout);
        } else {
            showKeyboard(panelLayout, focusView);
        }
        return switchToPanel;
    }

    /** Shows the panel in place of the keyboard. */
    private static void showPanel(View panelLayout) {
        // Visible first, so that the keyboard going away does not hide the placeholder.
        panelLayout.setVisibility(View.VISIBLE);
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
    }

    /** Shows the keyboard for {@code focusView}; the panel stays as its placeholder. */
    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        if (panelLayout != null && panelLayout.getVisibility() == View.VISIBLE) {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides both the panel and the keyboard. */
    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        if (focus != null) {
            focus.clearFocus();
        }
        panelLayout.setVisibility(View.GONE);
    }
}
