/*
 * Shows the notes of a plan as a list and opens a note's link in the browser module. start puts
 * planId, stuCouId and type into the Intent; onCreate reads them back into a PlanRequest and asks
 * DataManager for the details, which answers through the DataCallBack methods. mItems and mRows
 * are filled in lockstep, so a row's position in the ListView is also its index in mItems, and the
 * click handler relies on that.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.MetadataDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The class notes of a lesson (a plan's "classpoint" task): the notes as a list; a note with a
 * link opens it in the browser.
 */
public class MetadataDetailActivity extends XesActivity implements MetadataDetailContract.DataCallBack {

    private static final String EXTRA_PLAN_ID = "planId";
    private static final String EXTRA_STU_COU_ID = "stuCouId";
    private static final String EXTRA_TYPE = "type";

    /**
     * Parallel to mRows: entry i is the item shown as row i.
     */
    private final List<MetadataDetailInfo.Item> mItems = new ArrayList<>();
    /**
     * Display strings for the ArrayAdapter, which reads this list directly, so the list is changed
     * in place and never replaced.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView tvTitle;
    private TextView tvEmpty;

    public static void start(Activity activity, String planId, String stuCouId, String type) {
        Intent intent = new Intent(activity, MetadataDetailActivity.class);
        intent.putExtra(EXTRA_PLAN_ID, planId);
        intent.putExtra(EXTRA_STU_COU_ID, stuCouId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metadata_detail);
        tvTitle = findViewById(R.id.tv_metadata_title);
        tvEmpty = findViewById(R.id.tv_metadata_empty);
        ListView lv = findViewById(R.id.lv_metadata_items);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        lv.setAdapter(mAdapter);
        // position indexes mItems because both lists are built together; a row with an empty or
        // null url does nothing on tap.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            String url = mItems.get(position).getUrl();
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // The url goes under the key "url" to the router's browser module.
                EvriRexRouter.startModule(MetadataDetailActivity.this, "/module/Browser", bundle);
            }
        });
        PlanRequest request = new PlanRequest();
        request.setPlanId(getIntent().getStringExtra(EXTRA_PLAN_ID));
        request.setStuCouId(getIntent().getStringExtra(EXTRA_STU_COU_ID));
        request.setType(getIntent().getStringExtra(EXTRA_TYPE));
        DataManager.getInstance().getMetadataDetail(request, this);
    }

    @Override
    public void onMetadataDetailSuccess(MetadataDetailInfo info) {
        mItems.clear();
        mRows.clear();
        if (info != null) {
            // Falls back to the study_metadata_title string when the server title is null or
            // empty.
            tvTitle.setText(TextUtils.isEmpty(info.getTitle()) ? getString(R.string.study_metadata_title) : info.getTitle());
            if (info.getList() != null) {
                for (MetadataDetailInfo.Item item : info.getList()) {
                    // Null items are skipped in both lists, which keeps their indexes aligned.
                    if (item == null) {
                        continue;
                    }
                    mItems.add(item);
                    // A row is the title, then a newline and the content only when the content is
                    // non-null: title "A" with content "B" gives "A\nB", a null title with content
                    // "B" gives "\nB".
                    String content = item.getContent() == null ? "" : "\n" + item.getContent();
                    mRows.add((item.getTitle() == null ? "" : item.getTitle()) + content);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMetadataDetailFailure(String msg) {
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "加载失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
        // On failure the empty text is shown whatever the list holds.
        tvEmpty.setVisibility(View.VISIBLE);
    }
}
