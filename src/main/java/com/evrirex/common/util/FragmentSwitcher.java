package com.evrirex.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one fragment of a list at a time in a container, hiding the others rather than removing
 * them, so each keeps its state. Fragments are added the first time they are shown (or all at
 * once by {@link #laterInit()}), under tags from {@link GenerateFragmentTag}; after the activity
 * is recreated the fragment the FragmentManager restored under that tag is used instead.
 */
public class FragmentSwitcher {

    /** Gives the tag a fragment is added under. */
    public interface GenerateFragmentTag {
        String generate(Fragment fragment, int containerId, int position);
    }

    public interface OnFragmentSelectedListener {
        void onFragmentSelected(int position, Fragment fragment);
    }

    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int containerId;
    private int currentItem = -1;
    private GenerateFragmentTag generateFragmentTag;
    private OnFragmentSelectedListener onFragmentSelectedListener;

    public void setGenerateFragmentTag(GenerateFragmentTag generateFragmentTag) {
        this.generateFragmentTag = generateFragmentTag;
    }

    public void setOnFragmentSelectedListener(OnFragmentSelectedListener listener) {
        this.onFragmentSelectedListener = listener;
    }

    /**
     * Sets the fragments to switch between. Fragments of an earlier list that are not in the new
     * one are removed; nothing is shown until {@link #setCurrentItem(int)}.
     */
    public void setFragments(List<? extends Fragment> list, FragmentManager fragmentManager, int containerId) {
        if (this.fragmentManager != null && !this.fragmentManager.isDestroyed() && !fragments.isEmpty()) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            boolean changed = false;
            for (Fragment old : fragments) {
                if (old != null && (list == null || !list.contains(old)) && old.isAdded()) {
                    transaction.remove(old);
                    changed = true;
                }
            }
            if (changed) {
                transaction.commitAllowingStateLoss();
            }
        }
        this.fragments.clear();
        if (list != null) {
            this.fragments.addAll(list);
        }
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.currentItem = -1;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public Fragment getCurrentFragment() {
        return currentItem >= 0 && currentItem < fragments.size() ? fragments.get(currentItem) : null;
    }

    /**
     * Shows the fragment at position and hides the others. An index outside the list (such as -1
     * for a tab that has no fragment) or a position without a fragment changes nothing.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= fragments.size() || fragments.get(position) == null || !canCommit()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = tagOf(fragments.get(position), position);
        Fragment target = resolve(position, tag);
        if (!target.isAdded()) {
            transaction.add(containerId, target, tag);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i) == null ? null : resolve(i, tagOf(fragments.get(i), i));
            if (i != position && fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.show(target);
        transaction.commitAllowingStateLoss();
        currentItem = position;
        if (onFragmentSelectedListener != null) {
            onFragmentSelectedListener.onFragmentSelected(position, target);
        }
    }

    /** Adds, hidden, every fragment not added yet, so that later switches are immediate. */
    public void laterInit() {
        if (!canCommit()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean changed = false;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) == null) {
                continue;
            }
            String tag = tagOf(fragments.get(i), i);
            Fragment fragment = resolve(i, tag);
            if (!fragment.isAdded()) {
                transaction.add(containerId, fragment, tag);
                transaction.hide(fragment);
                changed = true;
            }
        }
        if (changed) {
            transaction.commitAllowingStateLoss();
        }
    }

    /** The fragment for position, replaced by the one the manager restored under its tag. */
    private Fragment resolve(int position, String tag) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null && restored != fragment) {
                fragments.set(position, restored);
                fragment = restored;
            }
        }
        return fragment;
    }

    private String tagOf(Fragment fragment, int position) {
        if (generateFragmentTag != null) {
            return generateFragmentTag.generate(fragment, containerId, position);
        }
        return "android:switcher:" + containerId + ":" + position;
    }

    private boolean canCommit() {
        return fragmentManager != null && !fragmentManager.isDestroyed();
    }
}
