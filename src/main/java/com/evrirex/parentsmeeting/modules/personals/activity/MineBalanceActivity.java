/*
 * Shows the account balance, fetched by one POST to URL_MY_ACCOUNT when the screen is created. The
 * same response may carry a detailUrl, which is kept in a field and read by the detail row's click
 * handler. The tip line doubles as the status line: it shows a loading text, then the server's
 * tip, a fixed failure text, or the server's error message, depending on which callback fires.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.ui.widget.AppTitleBar;

import org.json.JSONObject;

/**
 * "My balance": the account balance, with the details page of income and spending.
 */
public class MineBalanceActivity extends XesActivity {

    private TextView tvBalance;
    private TextView tvTip;
    /**
     * Stays null until a successful response carries "detailUrl". While it is null or empty, the
     * detail row opens URL_MYBALANCE_LIST, so a tap before the load finishes still opens a page.
     */
    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_mine_balance);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_balance_title));
        tvBalance = findViewById(R.id.tv_personal_balance_amount);
        tvTip = findViewById(R.id.tv_personal_balance_tip);
        findViewById(R.id.tv_personal_balance_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherModuleEnter.startBrowser(MineBalanceActivity.this,
                        TextUtils.isEmpty(detailUrl) ? PersonalsConfig.URL_MYBALANCE_LIST : detailUrl);
            }
        });
        load();
    }

    private void load() {
        // Shown before the request is sent; exactly one of the three callbacks below replaces it.
        tvTip.setText(R.string.personal_balance_loading);
        new BaseHttpBusiness(this).sendPost(PersonalsConfig.URL_MY_ACCOUNT, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // Only a JSON object body is read. A null body or an array makes data null, which
                // shows "0.00" and an empty tip.
                JSONObject data = json instanceof JSONObject ? (JSONObject) json : null;
                // A missing key falls back to "0.00". For example, {"tip":"x"} shows the amount as
                // 0.00, and the string is formatted into personal_balance_amount as it stands.
                String balance = data == null ? "0.00" : data.optString("balance", "0.00");
                // With a null default, a response without the key stores null, so the click
                // handler keeps using the fixed list URL.
                detailUrl = data == null ? null : data.optString("detailUrl", null);
                tvBalance.setText(getString(R.string.personal_balance_amount, balance));
                tvTip.setText(data == null ? "" : data.optString("tip"));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A transport failure shows the fixed failure text; a server-side error
                // (onPmError) shows the server's own message instead.
                tvTip.setText(R.string.personal_balance_failed);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                tvTip.setText(responseEntity.getErrorMsg());
            }
        });
    }
}
