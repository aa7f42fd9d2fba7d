/*
 * Builds the home tab's view in code and fills it from a HomePresenter. onViewCreated asks the
 * presenter for page 1 of the feed and for the hot words. The feed comes back through
 * onLoadSuccess, which replaces the section list and refreshes the adapter; the words come through
 * a callback that starts the rotation in the search box. The adapter uses each section's template
 * id as its view type and looks it up in the static factory map, so each holder owns one
 * controller for its section kind. The words, wordIndex and the nextWord runnable are shared
 * between showWord and the timer posted on the search box, which onDestroyView cancels.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.book;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherWonderfulController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.HomeFragmentContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordContract;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse.FocusCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse.GoodCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.SearchResultActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.TemplateRegister;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The content centre's home tab ("/contentcenter/home_fragment"): the search box, which shows the
 * server's hot words one after another and opens the search screen with the word shown, above the
 * first page of the home feed from the mall host, each section drawn by the controller of its
 * template id. Sections without a controller here take no space.
 */
public class HomeFragment extends Fragment implements HomeFragmentContact.View, HomePresenter.ICallBack {

    /**
     * Size of the single page requested in onViewCreated; no further pages are loaded here.
     */
    private static final int PAGE_SIZE = 20;
    /** How long each hot word stays in the search box when the server gives no refreshTime (in seconds). */
    private static final long WORD_MS = 3000;
    /**
     * Maps a template id to a controller factory. A section type needs an entry here to be drawn;
     * otherwise its holder is an empty Space.
     */
    private static final SparseArray<TemplateController.Factory> FACTORIES = new SparseArray<>();

    static {
        FACTORIES.put(TemplateRegister.TEMPLATE_FOCUS_COURSE, FocusCourseSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_GOOD_COURSE, GoodCourseSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_ONE_ON_ONE, OneOnOneSectionController.FACTORY);
        FACTORIES.put(TemplateRegister.TEMPLATE_TEACHER_WONDERFUL, TeacherWonderfulController.Companion.getFACTORY());
    }

    /**
     * Replaced whole by each onLoadSuccess; the adapter reads it directly.
     */
    private final List<TemplateEntity> sections = new ArrayList<>();
    private final SectionAdapter adapter = new SectionAdapter();
    private HomePresenter presenter;
    private TextView searchBox;
    private List<HomeSearchWordViewModel.WordContent> words = new ArrayList<>();
    /**
     * Index into words of the word now shown.
     */
    private int wordIndex;
    /**
     * Milliseconds each word stays. It is set from the server's refreshTime in seconds, so 5
     * becomes 5000.
     */
    private long wordMs = WORD_MS;
    /**
     * Advances to the following word; showWord wraps the index.
     */
    private final Runnable nextWord = new Runnable() {
        @Override
        public void run() {
            showWord(wordIndex + 1);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        searchBox = new TextView(inflater.getContext());
        searchBox.setBackgroundResource(R.drawable.content_shape_search_input);
        searchBox.setHint(R.string.content_search_hint);
        searchBox.setSingleLine(true);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), 0);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text now in the box, so the hot word on screen becomes the keyword.
                // Before any word arrives only the hint is set, and the keyword is an empty
                // string.
                startActivity(new Intent(v.getContext(), SearchResultActivity.class)
                        .putExtra("keyword", searchBox.getText().toString()));
            }
        });
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(36));
        boxParams.setMargins(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6));
        root.addView(searchBox, boxParams);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        // Zero height with weight 1 lets the list take all the height left under the search box.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Created here and released in onDestroyView, so each created view has its own presenter.
        presenter = new HomePresenter(getContext(), this);
        presenter.requestData(1, PAGE_SIZE, XesGradeUtils.getSelectGradeId(),
                XesProvinceUtils.getSelectProvinceId(), this, null);
        presenter.getHomeSearchHotWord(new HomeSearchWordContract.HomeSearchWordBannerCallBack<HomeSearchWordViewModel>() {
            @Override
            public void dataSuccess(HomeSearchWordViewModel data) {
                // The answer can arrive after the view is gone, when searchBox belongs to a
                // destroyed layout, so nothing is shown then. An empty list is also skipped, which
                // keeps showWord from taking a modulo by zero.
                if (getView() != null && data.getContents() != null && !data.getContents().isEmpty()) {
                    words = data.getContents();
                    // A refreshTime of 0 or less keeps the default 3000 ms.
                    wordMs = data.getRefreshTime() > 0 ? data.getRefreshTime() * 1000L : WORD_MS;
                    showWord(0);
                }
            }
        });
    }

    /** Shows the hot word at the index (from the first again after the last), then the next one later. */
    private void showWord(int index) {
        // Precondition: words is not empty. With 3 words, index 3 becomes 0.
        wordIndex = index % words.size();
        searchBox.setText(words.get(wordIndex).getName());
        // Cancelling before posting leaves at most one pending change, even when new words arrive
        // while one is queued.
        searchBox.removeCallbacks(nextWord);
        // A single word stays put and is not rescheduled.
        if (words.size() > 1) {
            searchBox.postDelayed(nextWord, wordMs);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the rotation so that nextWord never touches the old search box.
        searchBox.removeCallbacks(nextWord);
        presenter.onDestroy();
    }

    @Override
    public void onLoadSuccess(List mList, boolean isBottom, String saleImgUrl) {
        // Each load replaces the sections. Every element must be a TemplateEntity, or the cast
        // throws.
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
            // The template id doubles as the view type, so RecyclerView reuses a holder only for
            // sections of the same template.
            return sections.get(position).getTemplateId();
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // For an unknown template, the holder is an empty Space with no controller, which
            // binding skips.
            TemplateController.Factory factory = FACTORIES.get(viewType);
            if (factory == null) {
                return new Holder(new Space(parent.getContext()), null);
            }
            // The view's lifecycle owner ties the controller to this fragment's view rather than
            // to the fragment.
            TemplateController controller = factory.get(parent.getContext(), getViewLifecycleOwner());
            return new Holder(controller.onCreateView(parent.getContext(), parent), controller);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Holders without a controller are the Space placeholders and have nothing to bind.
            if (holder.controller != null) {
                holder.controller.onBindData(holder.itemView, sections.get(position), position);
            }
        }
    }

    /**
     * Keeps the controller that made the item view, so each bind goes back to it.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        final TemplateController controller;

        Holder(View itemView, TemplateController controller) {
            super(itemView);
            this.controller = controller;
        }
    }
}
