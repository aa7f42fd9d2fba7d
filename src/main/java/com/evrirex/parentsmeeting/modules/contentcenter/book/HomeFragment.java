package com.evrirex.parentsmeeting.modules.contentcenter.book;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherWonderfulController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.HomeFragmentContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse.FocusCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse.GoodCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.TemplateRegister;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The content centre's home tab ("/contentcenter/home_fragment"): the first page of the home feed
 * from the mall host, each section drawn by the controller of its template id. Sections without
 * a controller here take no space.
 */
public class HomeFragment extends Fragment implements HomeFragmentContact.View, HomePresenter.ICallBack {

    private static final int PAGE_SIZE = 20;
    private static final SparseArray<TemplateController.Factory> FACTORIES = new SparseArray<>();

    static {
        FACTORIES.put(TemplateRegister.TEMPLATE_FOCUS_COURSE, FocusCourseSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_GOOD_COURSE, GoodCourseSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_ONE_ON_ONE, OneOnOneSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_TEACHER_WONDERFUL, TeacherWonderfulController.Companion.getFACTORY());
    }

    private final List<TemplateEntity> sections = new ArrayList<>();
    private final SectionAdapter adapter = new SectionAdapter();
    private HomePresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        presenter = new HomePresenter(getContext(), this);
        presenter.requestData(1, PAGE_SIZE, XesGradeUtils.getSelectGradeId(),
                XesProvinceUtils.getSelectProvinceId(), this, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    public void onLoadSuccess(List mList, boolean isBottom, String saleImgUrl) {
        sections.clear();
        for (Object section : mList) {
            sections.add((TemplateEntity) section);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFail() {
    }

    @Override
    public void onDataRendered() {
    }

    /** The home is one page here, so there is nowhere else to move to. */
    @Override
    public void onMarkStartCutToPage(CutMsg cutMsg) {
    }

    private class SectionAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemViewType(int position) {
            return sections.get(position).getTemplateId();
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TemplateController.Factory factory = FACTORIES.get(viewType);
            if (factory == null) {
                return new Holder(new Space(parent.getContext()), null);
            }
            TemplateController controller = factory.get(parent.getContext(), getViewLifecycleOwner());
            return new Holder(controller.onCreateView(parent.getContext(), parent), controller);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (holder.controller != null) {
                holder.controller.onBindData(holder.itemView, sections.get(position), position);
            }
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TemplateController controller;

        Holder(View itemView, TemplateController controller) {
            super(itemView);
            this.controller = controller;
        }
    }
}
