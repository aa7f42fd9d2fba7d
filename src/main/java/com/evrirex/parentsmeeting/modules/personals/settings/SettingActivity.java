/*
 * Builds one settings list, picked by the "setting_type" extra, and keeps its account rows up to
 * date. onCreate fills items from ItemDataFactory, wires one click listener from ItemActionFactory
 * into the row delegates, and attaches the adapter to the screen's DataObservable; both factories
 * receive that same DataObservable. On every onResume, notifyAccountState reads the current user
 * and pushes phone, password and role texts through the observable, which calls each registered
 * SettingDataObserver and then redraws the list. onDestroy clears the observers and drops the
 * adapter, so later notifications do nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemCenterTextEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemActionFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemDataFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapLineItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextArrowItem;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.AppTitleBar;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screens. The "setting_type" extra picks the list: 1 main (default), 2 network,
 * 3 common, 4 account, 5 privacy. Rows come from {@link ItemDataFactory} and clicks go to
 * {@link ItemActionFactory}; rows that show account data register a {@link SettingDataObserver}
 * with this screen's {@link DataObservable} and are refreshed when that data changes.
 */
public class SettingActivity extends XesActivity {

    /**
     * Intent key of the list type; for the title, any value other than 2 to 5 gets the main
     * settings title.
     */
    public static final String EXTRA_SETTING_TYPE = "setting_type";

    /**
     * Holds 1 until onCreate reads the extra.
     */
    private int settingType = 1;
    /**
     * One observable per screen, handed to both factories and used by notifyAccountState.
     */
    private final DataObservable dataObservable = new DataObservable();
    private RCommonAdapter<ItemEntity> adapter;
    private final List<ItemEntity> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        settingType = getIntent().getIntExtra(EXTRA_SETTING_TYPE, 1);
        mTitleBar = new AppTitleBar(this, getTitleText(settingType));

        RecyclerView rvList = findViewById(R.id.rv_personal_setting_list);
        List<ItemEntity> data = ItemDataFactory.getSettingsByType(settingType, dataObservable,
                DeviceUtils.isTablet(this));
        // A null result from the factory leaves the list empty instead of failing.
        if (data != null) {
            items.addAll(data);
        }
        // The same listener receives the position and entity of the clicked row from every
        // clickable delegate below.
        OnItemActionClickListener listener = ItemActionFactory.getActionListenerBySettingType(this, settingType, dataObservable);
        adapter = new RCommonAdapter<>(this, items);
        // Each delegate claims rows through isShowView: arrow rows by view type 1 or 2, gaps by 4
        // and 3, SwitchItem any switch entity including the description variant, and
        // CenterTextItem the centre-text entity.
        adapter.addItemViewDelegate(new RSettingLeftTextArrowItem().setOnItemActionClickListener(listener));
        adapter.addItemViewDelegate(new RSettingGapLineItem());
        adapter.addItemViewDelegate(new RSettingGapItem());
        adapter.addItemViewDelegate(new SwitchItem(listener));
        adapter.addItemViewDelegate(new CenterTextItem(listener));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        // Set only once the adapter exists; until then, notifications from the observable skip the
        // redraw because adapter is null.
        dataObservable.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen is shown, including right after onCreate, so the account rows
        // reflect the current user.
        notifyAccountState();
    }

    @Override
    protected void onDestroy() {
        // Observers are cleared and the adapter dropped, so no callback or redraw runs after the
        // screen is gone.
        dataObservable.unregisterAll();
        dataObservable.setAdapter(null);
        super.onDestroy();
    }

    /** Tells the account rows whether a phone number is bound, and its masked form. */
    private void notifyAccountState() {
        // Missing user info is treated like no bound phone and the student role.
        String mobile = null;
        boolean parent = false;
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            mobile = UserBll.getInstance().getMyUserInfoEntity().getMobile();
            parent = UserBll.getInstance().getMyUserInfoEntity().isParentRole();
        }
        if (TextUtils.isEmpty(mobile)) {
            // Mode 0, with the "to bind" text as the value of both rows; the password row also
            // shows the bind prompt when there is no phone.
            dataObservable.notifyPhoneNumChanged(getString(R.string.personal_setting_bind_phone),
                    getString(R.string.personal_setting_to_bind), 0);
            dataObservable.notifyPwdChanged(getString(R.string.personal_setting_change_pwd),
                    getString(R.string.personal_setting_to_bind), 0);
        } else {
            // Mode 1, with the masked number as the value; for example 13812345678 shows as
            // 138****5678.
            dataObservable.notifyPhoneNumChanged(getString(R.string.personal_setting_change_phone),
                    maskPhone(mobile), 1);
            dataObservable.notifyPwdChanged(getString(R.string.personal_setting_change_pwd), maskPhone(mobile), 1);
        }
        // Each of the three notify calls ends in notifyDataSetChanged, so the list is redrawn
        // three times per call of this method.
        dataObservable.notifyRoleChange(getString(parent ? R.string.personal_setting_role_parent
                : R.string.personal_setting_role_student));
    }

    /**
     * Keeps the first three and last four characters with four stars between them. Null, or
     * anything shorter than 7 characters, comes back unchanged. Exactly seven characters such as
     * 1234567 give 123****4567.
     */
    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private String getTitleText(int type) {
        switch (type) {
            case 2:
                return getString(R.string.personal_setting_title_net);
            case 3:
                return getString(R.string.personal_setting_title_common);
            case 4:
                return getString(R.string.personal_setting_title_account);
            case 5:
                return getString(R.string.personal_setting_title_privacy);
            default:
                return getString(R.string.personal_setting_title);
        }
    }

    /**
     * Rows that want to follow account data override the callbacks they need.
     */
    public abstract static class SettingDataObserver {

        /**
         * The bound phone changed: the row's title, its value (masked phone or "去绑定") and the
         * mode (1 bound, 0 not bound).
         */
        protected void onPhoneNumChanged(String item1Text, String unBindText, int type) {
        }

        /**
         * The password row: its title, the masked phone used to verify (or "去绑定") and the mode
         * (1 a phone is bound, 0 not).
         */
        protected void onPwdChanged(String itemText, String extra, int type) {
        }

        /** The user switched between parent and student. */
        public void onRoleChange(String role) {
        }
    }

    /**
     * Holds the observers of one settings screen and refreshes its list rows.
     */
    public static class DataObservable {
        /**
         * Kept in registration order, with each observer at most once.
         */
        private final List<SettingDataObserver> observers = new ArrayList<>();
        /**
         * Null before onCreate wires it and after onDestroy; every redraw checks it.
         */
        private RecyclerView.Adapter<?> adapter;

        void setAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        public void registerObserver(SettingDataObserver observer) {
            // Null and an observer already present are ignored, so registering twice still gives a
            // single callback.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregisterObserver(SettingDataObserver observer) {
            observers.remove(observer);
        }

        public void unregisterAll() {
            observers.clear();
        }

        public void notifyPhoneNumChanged(String itemText, String unBindText, int type) {
            // Iterates over a copy, so an observer may register or unregister from inside its
            // callback without breaking the loop.
            for (SettingDataObserver observer : new ArrayList<>(observers)) {
                observer.onPhoneNumChanged(itemText, unBindText, type);
            }
            // The whole list is redrawn after the callbacks, since an observer may have changed
            // any row's entity.
            notifyAllChanged();
        }

        public void notifyPwdChanged(String itemText, String extra, int type) {
            for (SettingDataObserver observer : new ArrayList<>(observers)) {
                observer.onPwdChanged(itemText, extra, type);
            }
            notifyAllChanged();
        }

        public void notifyRoleChange(String role) {
            for (SettingDataObserver observer : new ArrayList<>(observers)) {
                observer.onRoleChange(role);
            }
            notifyAllChanged();
        }

        /** Redraws the row at position after its entity changed. */
        public void notifyDataChanged(int position, ItemEntity itemEntity) {
            if (adapter == null) {
                return;
            }
            // A valid position redraws only that row; any other value, such as -1 or a position
            // past the end, redraws the whole list.
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        private void notifyAllChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Switch rows, with or without a description. */
    private static class SwitchItem implements RItemViewInterface<ItemEntity> {
        private final OnItemActionClickListener listener;

        SwitchItem(OnItemActionClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_personal_setting_switch;
        }

        @Override
        public boolean isShowView(ItemEntity entity, int position) {
            // instanceof also matches ItemLeftTextDescSwitchEntity, so both switch kinds bind
            // here.
            return entity instanceof ItemLeftTextRightSwitchEntity;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, final ItemEntity entity, final int position) {
            // The cast holds because isShowView only accepts switch entities.
            ItemLeftTextRightSwitchEntity switchEntity = (ItemLeftTextRightSwitchEntity) entity;
            TextView tvLeft = holder.getView(R.id.tv_personal_setting_left);
            TextView tvDesc = holder.getView(R.id.tv_personal_setting_desc);
            CompoundButton swButton = holder.getView(R.id.sw_personal_setting);
            tvLeft.setText(entity.getLeftText());
            // Only the description variant has a description; for other switch rows it is null and
            // the description view is hidden.
            String desc = entity instanceof ItemLeftTextDescSwitchEntity
                    ? ((ItemLeftTextDescSwitchEntity) entity).getDesc() : null;
            tvDesc.setText(desc);
            tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            // The listener is cleared before setChecked, so a recycled view's earlier listener
            // cannot fire for this bind.
            swButton.setOnCheckedChangeListener(null);
            swButton.setChecked(switchEntity.isSwStatus());
            // The switch takes no touches itself; a tap anywhere on the row goes to the row click
            // below. The switch only changes when the entity's swStatus changes and the row is
            // bound again.
            swButton.setClickable(false);
            // The captured position is the one at bind time; after inserts or removals without a
            // rebind it can point at another row.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bury click is sent only when a bury id is set, and before the action
                    // listener runs.
                    if (!TextUtils.isEmpty(entity.getBuryId())) {
                        XrsBury.clickBury(entity.getBuryId());
                    }
                    if (listener != null) {
                        listener.onItemActionClick(position, entity);
                    }
                }
            });
        }
    }

    /** The centred action row (log out). */
    private static class CenterTextItem implements RItemViewInterface<ItemEntity> {
        private final OnItemActionClickListener listener;

        CenterTextItem(OnItemActionClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_personal_setting_center_text;
        }

        @Override
        public boolean isShowView(ItemEntity entity, int position) {
            return entity instanceof ItemCenterTextEntity;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, final ItemEntity entity, final int position) {
            TextView tvCenter = holder.getView(R.id.tv_personal_setting_center);
            // The cast relies on isShowView accepting only ItemCenterTextEntity. This row sends no
            // bury event on click, unlike the switch and arrow rows.
            tvCenter.setText(((ItemCenterTextEntity) entity).getCenterText());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemActionClick(position, entity);
                    }
                }
            });
        }
    }
}
