package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgSettingActivity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.AppTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message home: one row per conversation (notices, orders, teachers...) with its latest
 * message and unread count. Tapping a row opens it; the list reloads when messages were read.
 */
public class MsgCollectActivity extends XesActivity implements OnMsgCollectReadListener {

    private final List<MsgConversationEntity> conversations = new ArrayList<>();
    private RCommonAdapter<MsgConversationEntity> adapter;
    private TextView tvEmpty;
    private BaseHttpBusiness http;

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgCollectActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_msg_collect);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_msg_title));
        findViewById(R.id.tv_personal_msg_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgSettingActivity.start(MsgCollectActivity.this);
            }
        });
        tvEmpty = findViewById(R.id.tv_personal_msg_empty);
        RecyclerView rvList = findViewById(R.id.rv_personal_msg_collect);
        adapter = new RCommonAdapter<>(this, conversations);
        adapter.addItemViewDelegate(new ConversationItem());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        http = new BaseHttpBusiness(this);
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRead(ReadEvent event) {
        load();
    }

    private void load() {
        http.sendPost(PersonalsConfig.URL_GET_MSG_COLLECT_LIST, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                conversations.clear();
                Object json = responseEntity.getJsonObject();
                JSONArray array = null;
                if (json instanceof JSONArray) {
                    array = (JSONArray) json;
                } else if (json instanceof JSONObject) {
                    array = ((JSONObject) json).optJSONArray("list");
                }
                if (array != null) {
                    List<MsgConversationEntity> list = JsonUtil.jsonToList(array.toString(), MsgConversationEntity.class);
                    if (list != null) {
                        conversations.addAll(list);
                    }
                }
                showList();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                showList();
            }
        });
    }

    private void showList() {
        if (isFinishing()) {
            return;
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ConversationItem implements RItemViewInterface<MsgConversationEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_personal_msg_conversation;
        }

        @Override
        public boolean isShowView(MsgConversationEntity entity, int position) {
            return true;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, final MsgConversationEntity entity, int position) {
            TextView tvTitle = holder.getView(R.id.tv_personal_conversation_title);
            TextView tvContent = holder.getView(R.id.tv_personal_conversation_content);
            TextView tvTime = holder.getView(R.id.tv_personal_conversation_time);
            TextView tvUnread = holder.getView(R.id.tv_personal_conversation_unread);
            android.widget.ImageView ivAvatar = holder.getView(R.id.iv_personal_conversation_avatar);
            String name = entity.getOtherUserInfo() != null ? entity.getOtherUserInfo().getName() : null;
            tvTitle.setText(TextUtils.isEmpty(name) ? entity.getTips() : name);
            tvContent.setText(entity.getContent());
            tvTime.setText(entity.getTime());
            int unread = entity.getUnreadNum();
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            String avatar = entity.getOtherUserInfo() != null ? entity.getOtherUserInfo().getAvatar() : null;
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.with(MsgCollectActivity.this).load(avatar).asCircle().into(ivAvatar);
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(entity.getJumpUrl())) {
                        StartPath.start(MsgCollectActivity.this, entity.getJumpUrl());
                    }
                }
            });
        }
    }
}
