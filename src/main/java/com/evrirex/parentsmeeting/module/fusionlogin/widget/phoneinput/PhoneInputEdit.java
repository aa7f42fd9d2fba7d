/*
 * Combines a region picker with a phone EditText that the selected region's PhoneInputFilter
 * reformats on every change. Filters for CN, HK, MO and TW live in an insertion-ordered map.
 * mCountryCode and mFilter always name the same entry and change together in setCountriesCode.
 * Each text change runs through applyFilter, which writes the formatted text back, refreshes the
 * clear icon and reports validity to PhoneInputValidCallback. The picker is a PopupWindow rebuilt
 * each time it opens, and its opening and closing are reported to PopuShowCallback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机号输入框：区号选择（中国大陆、香港、澳门、台湾）和按地区格式化的号码输入.
 * The number is shown with spaces at the region's split points; {@link #getPhoneNumber()} returns
 * the digits only.
 */
public class PhoneInputEdit extends LinearLayout {

    private TextView tvCountryCode;
    private ImageView ivCountryArrow;
    private EditText etPhoneNumber;
    private ImageView ivClear;

    /**
     * Region code ("CN") to its filter, in the order shown in the picker.
     */
    private final Map<String, PhoneInputFilter> mFilters = new LinkedHashMap<>();
    /**
     * Starts as "CN", so the mainland filter is active until setCountriesCode picks another
     * region.
     */
    private String mCountryCode = CNinputFIlter.CODE_NAME;
    private PhoneInputFilter mFilter;
    private PhoneInputValidCallback mValidCallback;
    private PopuShowCallback mPopuShowCallback;
    private PopupWindow mPopupWindow;
    /**
     * True only while applyFilter writes formatted text back, so the watcher ignores that nested
     * change instead of filtering it again.
     */
    private boolean mFormatting;

    public PhoneInputEdit(Context context) {
        this(context, null);
    }

    public PhoneInputEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneInputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFilters.put(CNinputFIlter.CODE_NAME, new CNinputFIlter());
        mFilters.put(HKinputFIlter.CODE_NAME, new HKinputFIlter());
        mFilters.put(MOinputFIlter.CODE_NAME, new MOinputFIlter());
        mFilters.put(TWinputFIlter.CODE_NAME, new TWinputFIlter());
        // Must be set before updateCountryText runs below, because that method reads the prefix
        // from it.
        mFilter = mFilters.get(mCountryCode);

        LayoutInflater.from(context).inflate(R.layout.layout_phone_input_edit, this, true);
        tvCountryCode = findViewById(R.id.tv_phone_country_code);
        ivCountryArrow = findViewById(R.id.iv_phone_country_arrow);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        ivClear = findViewById(R.id.iv_phone_clear);

        etPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                applyFilter(s.toString());
            }
        });
        etPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showHideClear();
            }
        });
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the watcher: the filter returns "" for empty text, so the callback
                // is told the number is not valid.
                etPhoneNumber.setText("");
            }
        });
        OnClickListener showPicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPopup();
            }
        };
        // The country code and the arrow open the same picker; a tap while it is showing closes it
        // instead.
        tvCountryCode.setOnClickListener(showPicker);
        ivCountryArrow.setOnClickListener(showPicker);
        updateCountryText();
        showHideClear();
    }

    /**
     * Formats the text with the current region's filter and reports a change of validity.
     */
    private void applyFilter(String text) {
        String formatted = mFilter.onFilter(text);
        // Text is written back only when formatting changed it, and after a write the cursor moves
        // to the end. For example, typing a 4th CN digit into "138" writes "138 1" with the cursor
        // after the "1".
        if (!TextUtils.equals(formatted, etPhoneNumber.getText().toString())) {
            mFormatting = true;
            etPhoneNumber.setText(formatted);
            etPhoneNumber.setSelection(formatted.length());
            mFormatting = false;
        }
        showHideClear();
        // Reads the flag that onFilter just set, and calls back on every pass, even when validity
        // did not change.
        boolean valid = mFilter.isValid();
        if (mValidCallback != null) {
            mValidCallback.onValid(valid);
        }
    }

    private void showHideClear() {
        ivClear.setVisibility(etPhoneNumber.hasFocus() && etPhoneNumber.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateCountryText() {
        tvCountryCode.setText("+" + mFilter.getPhonePrefix());
    }

    private void showCountryPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // The list is built anew from mFilters each time, in map order, with the selected region
        // shown in COLOR_EB002A and the others in COLOR_333333.
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setBackgroundResource(R.drawable.shape_fusion_login_fff);
        int padding = XesDensityUtils.dp2px(12);
        for (final Map.Entry<String, PhoneInputFilter> entry : mFilters.entrySet()) {
            TextView item = new TextView(getContext());
            item.setText(getRegionName(entry.getKey()) + "  +" + entry.getValue().getPhonePrefix());
            item.setTextColor(getResources().getColor(
                    entry.getKey().equals(mCountryCode) ? R.color.COLOR_EB002A : R.color.COLOR_333333));
            item.setTextSize(15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key comes straight from the map, so setCountriesCode always finds it.
                    setCountriesCode(entry.getKey());
                    mPopupWindow.dismiss();
                }
            });
            list.addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A focusable popup; the transparent background with outside touch enabled lets a tap
        // outside close it.
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // Runs however the popup closes (item tap, outside tap, a second tap on the picker, or
        // detach), so the arrow state and the callback are reset in one place.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivCountryArrow.setSelected(false);
                if (mPopuShowCallback != null) {
                    mPopuShowCallback.onShow(false);
                }
            }
        });
        // The arrow's selected state marks the open picker until the dismiss listener clears it.
        ivCountryArrow.setSelected(true);
        if (mPopuShowCallback != null) {
            mPopuShowCallback.onShow(true);
        }
        mPopupWindow.showAsDropDown(tvCountryCode);
    }

    private String getRegionName(String code) {
        if (HKinputFIlter.CODE_NAME.equals(code)) {
            return getResources().getString(R.string.text_region_hk);
        } else if (MOinputFIlter.CODE_NAME.equals(code)) {
            return getResources().getString(R.string.text_region_mo);
        } else if (TWinputFIlter.CODE_NAME.equals(code)) {
            return getResources().getString(R.string.text_region_tw);
        }
        // Any code other than HK, MO or TW falls back to the mainland name.
        return getResources().getString(R.string.text_region_cn);
    }

    /**
     * Selects the region by its code ("CN", "HK", "MO", "TW") or by its prefix ("86", "852"...).
     * An unknown value is ignored. The typed number is formatted again for the new region.
     */
    public void setCountriesCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String key = null;
        // A leading "+" is dropped, then the first entry that matches by region code (ignoring
        // case) or by exact prefix wins: "+86" and "cn" both select CN.
        String plain = code.startsWith("+") ? code.substring(1) : code;
        for (Map.Entry<String, PhoneInputFilter> entry : mFilters.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(plain) || entry.getValue().getPhonePrefix().equals(plain)) {
                key = entry.getKey();
                break;
            }
        }
        if (key == null) {
            return;
        }
        mCountryCode = key;
        mFilter = mFilters.get(key);
        updateCountryText();
        // Reformats the current text for the new region: the old spaces are stripped, the digits
        // are regrouped, and validity is reported again.
        applyFilter(etPhoneNumber.getText().toString());
    }

    /**
     * 地区代码, e.g. "CN".
     */
    public String getPhoneCode() {
        return mCountryCode;
    }

    /**
     * 区号, e.g. "86".
     */
    public String getPhonePrefix() {
        return mFilter.getPhonePrefix();
    }

    /**
     * 手机号（不含空格）
     */
    public String getPhoneNumber() {
        // Removes the spaces that formatting added, so "138 1234 5678" gives "13812345678".
        return etPhoneNumber.getText().toString().replace(" ", "");
    }

    public void setPhoneNumber(String number) {
        // Goes through the watcher, so the number is formatted and validity is reported as if it
        // were typed; null becomes an empty field.
        etPhoneNumber.setText(number == null ? "" : number);
    }

    /**
     * Whether the typed number is complete for the selected region.
     */
    public boolean isValid() {
        // Checks the current formatted text by length and, as a side effect, updates the filter's
        // flag.
        return mFilter.isValid(etPhoneNumber.getText().toString());
    }

    public void setValidCallback(PhoneInputValidCallback validCallback) {
        mValidCallback = validCallback;
    }

    public void setPopuShowCallback(PopuShowCallback popuShowCallback) {
        mPopuShowCallback = popuShowCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing here also fires the dismiss listener, so PopuShowCallback receives
        // onShow(false).
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Told whenever the number changes whether it is complete.
     */
    public interface PhoneInputValidCallback {
        void onValid(boolean isValid);
    }

    /**
     * Told when the region picker opens or closes.
     */
    public interface PopuShowCallback {
        void onShow(boolean isShow);
    }
}
