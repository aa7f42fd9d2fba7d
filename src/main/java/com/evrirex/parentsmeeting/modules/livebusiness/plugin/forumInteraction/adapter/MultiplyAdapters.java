package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * The chat interaction's 乘法连乘 adapters of the room skins, each with its row layout: the
 * half-body room's, the primary-school room's and the other rooms'.
 */
public final class MultiplyAdapters {
    private MultiplyAdapters() {
    }

    public static class Half extends MultiplyContinuouslyAdapter {
        @Override
        int getItemLayoutResId() {
            return R.layout.livebusiness_foruminteraction_halfbody_multiply;
        }
    }

    public static class Ps extends MultiplyContinuouslyAdapter {
        @Override
        int getItemLayoutResId() {
            return R.layout.livebusiness_foruminteraction_ps_multiply;
        }
    }

    public static class Ms extends MultiplyContinuouslyAdapter {
        @Override
        int getItemLayoutResId() {
            return R.layout.livebusiness_foruminteraction_multiply;
        }
    }
}
