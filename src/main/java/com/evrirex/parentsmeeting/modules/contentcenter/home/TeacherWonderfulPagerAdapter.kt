/*
 * ViewPager2 adapter with one TeacherWonderfulFragment page per Teacher group, each built from
 * that group's items. The callbacks it sets on each fragment record the page's RecyclerView and
 * list adapter by position. Callers can then reach them through the two getters.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.TeacherWonderfulFragment
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.Teacher

class TeacherWonderfulPagerAdapter(fragmentActivity: FragmentActivity, private val groups: List<Teacher>) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Entries are only ever added, so a fragment re-created for the same position overwrites the
     * earlier entry.
     */
    private val recyclerViews = SparseArray<RecyclerView>()
    private val listAdapters = SparseArray<TeacherWonderfulListAdapter>()

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun createFragment(position: Int): Fragment {
        return TeacherWonderfulFragment.newInstance(groups[position].itemList.toTypedArray())
            .apply {
                recyclerViewCreated = {
                    recyclerViews.put(position, it)
                }
                adapterCreated = {
                    listAdapters.put(position, it)
                }
            }
    }


    /**
     * Returns null until that position's fragment has invoked its recyclerViewCreated callback.
     */
    fun getRecyclerViewAt(position: Int): RecyclerView? {
        return recyclerViews[position]
    }

    fun getAdapterAt(position: Int): TeacherWonderfulListAdapter? {
        return listAdapters[position]
    }


}
