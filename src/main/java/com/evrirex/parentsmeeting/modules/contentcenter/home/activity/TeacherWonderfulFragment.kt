/*
 * Shows one teacher list in a vertical RecyclerView for one pager page. newInstance puts the items
 * in the fragment arguments, and onCreate reads them back. onCreateView builds the list and passes
 * the RecyclerView and its adapter to two optional callbacks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrirex.parentsmeeting.modules.contentcenter.R
import com.evrirex.parentsmeeting.modules.contentcenter.home.TeacherWonderfulListAdapter
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.Item

class TeacherWonderfulFragment(
    ) : Fragment() {
    /**
     * Stays empty when there are no arguments or no array under the key.
     */
    private var teacherList: Array<Item> = emptyArray()
    /**
     * This callback and adapterCreated run only from onCreateView, so they must be set before the
     * view is created. They are not saved in arguments.
     */
    var recyclerViewCreated: ((RecyclerView) -> Unit)? = null
    var adapterCreated: ((TeacherWonderfulListAdapter) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each Parcelable in the array is cast to Item. A missing array gives an empty list.
            teacherList = it.getParcelableArray(ARG_CATEGORY)?.map { item -> item as Item }?.toTypedArray() ?: emptyArray()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_teacher_wonderful, container, false)
        val listView = rootView.findViewById<RecyclerView>(R.id.rv_teacher_wonderful)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = TeacherWonderfulListAdapter(teacherList.toList())
        recyclerViewCreated?.invoke(listView)
        // The cast holds because the adapter was set to a TeacherWonderfulListAdapter two lines
        // above.
        adapterCreated?.invoke(listView.adapter as TeacherWonderfulListAdapter)
        return rootView
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        /**
         * The items are passed in a Bundle so the fragment can be rebuilt through its no-argument
         * constructor and still get them back.
         */
        @JvmStatic
        fun newInstance(teacherList: Array<Item>) =
            TeacherWonderfulFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArray(ARG_CATEGORY, teacherList)
                }
            }
    }
}
