/*
 * Runs the screen where a user applies to drop courses from an order and submits the refund
 * request. onCreate binds the views, reads the product ids, course ids and order number from the
 * launching intent, and asks OrderRefundBll for the refund detail. One shared dataCallBack
 * receives both that detail and the later submit result, and tells them apart by the tag in its
 * first argument. The detail is kept in returnEntity, and fillData turns it into notices, one card
 * per returned item, the comma-joined refundable ids and the commit button state. Submitting needs
 * the agreement box checked and at least one reason chosen; the result then shows either a dialog
 * described by the server or the success screen.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseRefundReasonPage;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseRefundXieyiPage;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CoursegongbenPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.CourseTeaHourPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundFullMinusPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundMultiSubjectPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundOrderCouponPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.ReturnPriceDetailPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success.DropJustCourseSuccessActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderRefundBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.refund.RefundSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity that holds the refund form state. returnEntity, returnIds and the cards exist only
 * after the detail request succeeds: until then returnIds stays null and hasRefundZero stays
 * false, so a click that arrives early sees those defaults.
 */
public class RefundApplyActivity extends XesBaseActivity {

    /**
     * Tags passed back as objData[0] so dataCallBack can tell the detail load (100) from the
     * submit (200); each request below sends exactly one of them.
     */
    public final static int NET_TAG_GET_DROP_DETAIL = 100;
    public final static int NET_TAG_POST_DROP = 200;

    /**
     * 退费的理由IDS
     */
    private StringBuilder reasonIds = new StringBuilder();

    /**
     * Raw intent extra, sent unchanged to both the detail request and the submit request.
     */
    private String stuProductIds;//班课或者课程包的产品id
    private String courseIds;//班课或者课程包 课程的id
    /**
     * Split from courseIds on commas and left null when that extra is missing. Card i reads
     * element i only for analytics, and only when the array is long enough.
     */
    private String[] arrCourseIds;//班课或者课程包的科目id
    /**
     * 订单号
     */
    private String orderNum;


    private LinearLayout llCourseList;
    private DataLoadEntity dataLoadEntity;
    private CheckedTextView ctxXieyi;
    private ImageButton imgBtnCustomerService;
    /**
     * Detail loaded by the first request; null until onDataSucess handles tag 100. It is later
     * handed to the reason page, the protocol page and the per-card pagers.
     */
    private RefundProductEntity returnEntity;
    private EditText etSuggestion;
    private TextView tvRefundNotice;
    private TextView tvRefunded;
    /**
     * 提交退费按钮
     */
    private TextView tvCommit;
    /**
     * Free-text suggestion, read from etSuggestion at commit time rather than while the user
     * types.
     */
    private String reasonName;

    /**
     * Single callback shared by both requests: objData[0] is the tag and objData[1] the typed
     * result, so the cast applied to objData[1] has to match the request that the tag names.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            int tag = (int) objData[0];
            if (tag == NET_TAG_GET_DROP_DETAIL) {
                // Stored before fillData runs, because fillData and fillOne read the entity
                // straight from this field.
                returnEntity = (RefundProductEntity) objData[1];
                fillData();
            } else if (tag == NET_TAG_POST_DROP) {
                RefundSuccessEntity entity = (RefundSuccessEntity) objData[1];
                //是否显示弹框。
                if (entity != null && entity.showDialogTip()) {
                    List<RefundCheckEntity.OperateInfo> operateInfoList = entity.getOperateInfoList();
                    int count = 0;
                    if (operateInfoList != null) {
                        count = operateInfoList.size();
                    }

                    // The mode is adjusted in two steps. It starts at 2, becomes 4 when fewer than
                    // two operations are sent, and later drops by one when there are no product
                    // names. Example: one operation and no products gives 4, then 3; two
                    // operations with products stays 2.
                    int dialogMode = 2;
                    if (count < 2) {
                        //隐藏左边btn
                        dialogMode = 4;
                    }

                    RefundCheckEntity.OperateInfo leftOp = null;
                    RefundCheckEntity.OperateInfo rightOp = null;

                    // Keeps at most the first two operations: index 0 becomes leftOp and index 1
                    // becomes rightOp. When count is 0 the loop body never runs, so a null
                    // operateInfoList is never read here.
                    for (int i = 0; i < Math.min(2, count); i++) {
                        RefundCheckEntity.OperateInfo element = operateInfoList.get(i);
                        if (i == 0) {
                            leftOp = element;
                        } else {
                            rightOp = element;
                        }
                    }
                    // Effectively final copy, so the anonymous click listener below can read the
                    // right operation.
                    final RefundCheckEntity.OperateInfo rightOpProxy = rightOp;

                    List<RefundSuccessEntity.ProductItem> productInfoList = entity.getProductInfoList();
                    StringBuilder productSb = new StringBuilder();

                    // Every product name is followed by a newline, so products A and B give
                    // "A\nB\n". An empty string here means no product block, which is the case
                    // that lowers the dialog mode by one.
                    if (null != productInfoList && !productInfoList.isEmpty()) {
                        for (RefundSuccessEntity.ProductItem productItem : productInfoList) {
                            productSb.append(productItem.getProductName());
                            productSb.append("\n");
                        }
                    }

                    String msg = entity.getMsg();
                    String longTitle = productSb.toString();
                    if (TextUtils.isEmpty(longTitle)) {
                        dialogMode = dialogMode - 1;
                    }

                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(RefundApplyActivity.this, (Application) BaseApplication.getContext(), false, dialogMode);
                    confirmAlertDialog.initInfo(entity.getMsg(), productSb.toString());
                    // The verify label prefers the right operation's name, falls back to the left
                    // one, and is "好的" when no operation was sent. With a single operation the
                    // button therefore shows that operation's name, but its click runs no
                    // navigation, because the listener reads only rightOpProxy.
                    String successButtonName = "好的";
                    if (null != rightOp) {
                        successButtonName = rightOp.getOpName();
                    } else if (null != leftOp) {
                        successButtonName = leftOp.getOpName();
                    }

                    confirmAlertDialog.setVerifyShowText(successButtonName).setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the right operation drives navigation. Type 3 opens customer
                            // service with the order number as "orderId", type 5 opens the order
                            // detail for orderNum, and any other type, or a null right operation,
                            // only records the click.
                            if (rightOpProxy != null) {
                                if (rightOpProxy.getOpType() == 3) {
                                    HashMap<String, String> eventParams = new HashMap<>();
                                    eventParams.put("orderId", orderNum);

                                    // 打开客服
                                    CustomServiceProvider.openCustomService(mContext, "15", "28", eventParams);
                                } else if (rightOpProxy.getOpType() == 5) {
                                    OrderListDetailActivity.intentTo(RefundApplyActivity.this, orderNum);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // The initInfo overload is picked by whether product names exist, which
                    // matches the mode lowered by one when they were absent.
                    if (!TextUtils.isEmpty(productSb.toString())) {
                        confirmAlertDialog.initInfo(msg, productSb.toString());
                    } else {
                        confirmAlertDialog.initInfo(msg);
                    }

                    // The cancel label is set only when both operations exist, that is, when the
                    // operation count was at least two.
                    if (leftOp != null && rightOp != null) {
                        confirmAlertDialog.setCancelShowText(leftOp.getOpName());
                    }

                    confirmAlertDialog.showDialog();
                } else {
                    // Without a dialog, the success screen receives the order number, the
                    // refundable ids gathered in fillData and the raw course ids from the intent.
                    DropJustCourseSuccessActivity.intentTo(RefundApplyActivity.this, orderNum, returnIds, courseIds);
                }
            }


        }
    };


    /**
     * Label shown in the reason row. It becomes the first chosen reason's text and goes back to
     * "请选择" whenever the chosen map is empty.
     */
    private String strReasonDesc = "请选择";
    private TextView tvXieyi;

    private CourseRefundReasonPage courseRefundReasonPage;
    /**
     * Created in initData and used for both the detail request and the submit, so odCommit relies
     * on initData having run.
     */
    private OrderRefundBll orderRefundBll;
    private TextView tvRefundIntercept;
    private View vRefundXieyiMain;
    private View vRefundProtocol;

    /**
     * 产品类型
     */
    private int productType;
    /**
     * 可退课的 stuProductId，逗号分隔
     */
    private String returnIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_just_course);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        EventBus.getDefault().register(this);
        // View lookups come first: initData reads imgBtnCustomerService and initEvent attaches
        // listeners to the looked-up views, and both would hit null fields if run earlier.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        vRefundProtocol = findViewById(R.id.rl_notice_choose_service);
        tvRefundNotice = findViewById(R.id.tv_tuifei_notice_text_content);
        imgBtnCustomerService = (ImageButton) findViewById(R.id.ib_drop_course_service);
        llCourseList = (LinearLayout) findViewById(R.id.ll_drop_just_course_container);
        tvRefunded = (TextView) findViewById(R.id.tv_refunded_reason_choose);
        ctxXieyi = (CheckedTextView) findViewById(R.id.acty_drop_just_course_ctx_xieyi);
        tvXieyi = (TextView) findViewById(R.id.acty_drop_just_course_tv_xieyi);
        etSuggestion = (EditText) findViewById(R.id.acty_drop_just_course_et_suggestion);
        tvRefundIntercept = findViewById(R.id.tv_refund_intercept);
        vRefundXieyiMain = findViewById(R.id.ll_refund_xieyi_main);
        // Tapping the suggestion box only records an analytics click with the order and course
        // ids; editing goes on as usual.
        etSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_004), orderNum, courseIds);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCommit = (TextView) findViewById(R.id.tv_drop_just_course_commit);
        ctxXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the checked state on every tap. odCommit refuses to submit while this box
                // is unchecked.
                ctxXieyi.setChecked(!ctxXieyi.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);

        // Enables the status bar and sets it white, matching the white title bar that initData
        // creates.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * 初始化数据. 获取详情
     */
    private void initData() {
        imgBtnCustomerService.setVisibility(View.VISIBLE);
        mTitleBar = new AppTitleBar(this, "申请退课");
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FFFFFF);
        // Extras are read under the keys "stuProductIds", "courseids" (lower case) and "orderNum".
        // A missing courseids leaves both courseIds and arrCourseIds null.
        stuProductIds = getIntent().getStringExtra("stuProductIds");
        courseIds = getIntent().getStringExtra("courseids");
        if (courseIds != null) {
            arrCourseIds = courseIds.split(",");
        }
        orderNum = getIntent().getStringExtra("orderNum");
        // Product type is fixed at 100 here and sent unchanged with the submit.
        productType = 100;

        // Built once and passed to both requests, so their loading and error states share the
        // content container and the study-center error and empty tips.
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(R.id.rl_drop_just_course_content, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();
        }
        orderRefundBll = new OrderRefundBll(mContext);
        // Starts the detail request. Its result comes back to dataCallBack with tag 100, which
        // stores it and calls fillData.
        orderRefundBll.getDropJustCourseProductDetail(NET_TAG_GET_DROP_DETAIL, stuProductIds, dataLoadEntity, dataCallBack);

    }

    /**
     * 点击事件
     */
    private void initEvent() {
        findViewById(R.id.ll_refunded_reason_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new reason page is built on every tap and given returnEntity and the current
                // selection, so earlier choices are handed back to it.
                courseRefundReasonPage = new CourseRefundReasonPage(mContext, returnEntity, strReasonIds);
                courseRefundReasonPage.setOnDialogConfirmListener(new CourseRefundReasonPage.OnDialogConfirmListener() {
                    @Override
                    public void onDialogConfirm(Map<Integer, String> result) {
                        // The returned map replaces the whole selection, and the row shows the
                        // value of its first entry in iteration order. For example, a TreeMap
                        // {2:"x", 5:"y"} shows "x", and an empty map restores "请选择".
                        strReasonIds = result;

                        for (Map.Entry<Integer, String> integerStringEntry : strReasonIds.entrySet()) {
                            strReasonDesc = integerStringEntry.getValue();
                            break;
                        }

                        if (strReasonIds == null || strReasonIds.size() == 0) {
                            strReasonDesc = "请选择";
                        }

                        tvRefunded.setText(strReasonDesc);
                    }
                });
                courseRefundReasonPage.show(v);
                XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_007), orderNum, courseIds);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol page needs the loaded detail, so a tap before the detail arrives
                // only records the analytics events.
                if (returnEntity != null) {
                    CourseRefundXieyiPage courseRefundXieyiPage = new CourseRefundXieyiPage(mContext, returnEntity);
                    courseRefundXieyiPage.show(v);
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_005), orderNum, courseIds);
                XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_008), orderNum, courseIds);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every submit check lives in odCommit; this listener only adds click tracking.
                odCommit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imgBtnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_001), orderNum, courseIds);

                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("orderId", orderNum);
                // Same customer service entry as the dialog's type-3 operation, with the order
                // number passed as "orderId".
                CustomServiceProvider.openCustomService(mContext, "15", "28", eventParams);

                // Sets the "user_un_reading_is_customer_service" flag to true in the shared data
                // manager once customer service has been opened.
                mShareDataManager.put("user_un_reading_is_customer_service", true, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The protocol notice row opens the same page as tvXieyi, but records no analytics of its
        // own.
        vRefundProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnEntity != null) {
                    CourseRefundXieyiPage courseRefundXieyiPage = new CourseRefundXieyiPage(mContext, returnEntity);
                    courseRefundXieyiPage.show(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Chosen reasons keyed by id, with their display text as values. It starts as an empty TreeMap
     * but is replaced by whatever map the reason page returns, so key order follows that map.
     */
    private Map<Integer, String> strReasonIds = new TreeMap<>();
    /**
     * Set in fillOne when any card's returnPrice is exactly the string "0". When set, submit skips
     * the "仍然要退课吗" confirmation.
     */
    private boolean hasRefundZero = false;

    /**
     * 提交申请退款
     */
    private void odCommit() {
        // Checks run in a fixed order, agreement first and then reasons. Each failure shows a
        // toast, logs its own exposure event and stops before anything is posted.
        if (!ctxXieyi.isChecked()) {
            XesToastUtils.showToast("请阅读并同意《退费协议》");
            XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_012), orderNum, courseIds);
            return;
        }

        if (strReasonIds == null || strReasonIds.size() == 0) {
            XesToastUtils.showToast("请选择退课原因");
            XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_011), orderNum, courseIds);
            return;
        }

        // Cleared before rebuilding, so a second commit does not append the ids from the first
        // one.
        if (reasonIds.length() > 0) {
            reasonIds.setLength(0);
        }
        // Keys are joined with commas and the trailing comma is removed, so keys 1 and 3 give
        // "1,3". The joined string is also attached to the commit analytics click.
        for (Map.Entry<Integer, String> stringIntegerEntry : strReasonIds.entrySet()) {
            reasonIds.append(stringIntegerEntry.getKey()).append(",");
        }
        if (reasonIds.toString().endsWith(",")) {
            reasonIds.deleteCharAt(reasonIds.length() - 1);
        }
        reasonName = etSuggestion.getText().toString();
        XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_006), orderNum, courseIds, reasonIds.toString());
        // When no card refunds "0", the user must confirm in a two-button dialog before the post
        // is sent; when some card refunds "0", the request is posted at once.
        if (!hasRefundZero) {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(this, (Application) BaseApplication.getContext(), false, 2);
            confirmAlertDialog.initInfo("仍然要退课吗", "退课后，若该课程报名已报满，将无法重购");
            confirmAlertDialog.setCancelShowText("取消");
            confirmAlertDialog.setVerifyShowText("仍要退课");
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post carries the fixed product type, the refundable ids from fillData,
                    // the joined reason keys, the suggestion text and the raw product ids. The
                    // result comes back to dataCallBack with tag 200.
                    orderRefundBll.postDropProduct2(NET_TAG_POST_DROP, productType, returnIds, reasonIds.toString(), reasonName, stuProductIds, dataLoadEntity, dataCallBack);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.showDialog();
        } else {
            orderRefundBll.postDropProduct2(NET_TAG_POST_DROP, productType, returnIds, reasonIds.toString(), reasonName, stuProductIds, dataLoadEntity, dataCallBack);
        }

    }

    /**
     * 填充提示信息、课程卡片和提交按钮
     */
    private void fillData() {
        // Warnings are joined with newlines and no trailing one, so ["a","b"] gives "a\nb". A null
        // or empty list leaves the notice text empty.
        StringBuilder sb = new StringBuilder();
        if (returnEntity.warning != null && returnEntity.warning.size() > 0) {
            for (int i = 0; i < returnEntity.warning.size(); i++) {
                if (i < returnEntity.warning.size() - 1) {
                    sb.append(returnEntity.warning.get(i)).append("\n");
                } else {
                    sb.append(returnEntity.warning.get(i));
                }

            }
        }
        tvRefundNotice.setText(sb.toString());


        // One card is inflated for each return item in list order. fillOne appends refundable ids
        // to idsBuilder as it goes, so the joined ids keep card order.
        StringBuilder idsBuilder = new StringBuilder();
        for (int i = 0; i < returnEntity.returnInfo.size(); i++) {
            View view = fillOne(idsBuilder, i);
            llCourseList.addView(view);
        }
        // The refundable ids become the value sent with submit and passed to the success screen.
        returnIds = idsBuilder.toString();
        // 强提示 客服信息处理
        RefundProductEntity.CustomerEntity customerEntity = returnEntity.customerEntity;
        // When tips are present they take the place of the protocol area, which is hidden.
        // Otherwise the intercept text is hidden and the protocol area keeps its layout
        // visibility.
        if (customerEntity != null && !TextUtils.isEmpty(customerEntity.tips)) {
            SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
            spanStringBuilder.append(customerEntity.tips);
            String customerBtnTxt = customerEntity.customerBtnTxt;
            String link = customerEntity.link;
            // The clickable tail is appended only when both the button text and the link are
            // present; with tips alone the notice is plain text.
            if (!TextUtils.isEmpty(customerBtnTxt) && !TextUtils.isEmpty(link)) {
                SpannableString customerSpan = new SpannableString(customerBtnTxt);
                ClickableSpan foregroundColorSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the span opens the server-provided link through the router and
                        // records an analytics click.
                        StartPath.start(RefundApplyActivity.this, link);
                        BuryUtil.click4("click_05_34_018");
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                };
                UnderlineSpan underlineSpan = new UnderlineSpan();
                ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.COLOR_E02727));
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                // All four spans cover the whole button text, making it clickable, underlined, red
                // and bold.
                customerSpan.setSpan(foregroundColorSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                customerSpan.setSpan(underlineSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                customerSpan.setSpan(redColorSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                customerSpan.setSpan(span, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spanStringBuilder.append(customerSpan);
                // LinkMovementMethod is what lets the ClickableSpan receive taps, and the
                // transparent highlight hides the pressed-state colour.
                tvRefundIntercept.setHighlightColor(getResources().getColor(R.color.transparent));
                tvRefundIntercept.setMovementMethod(LinkMovementMethod.getInstance());

            }
            vRefundXieyiMain.setVisibility(View.GONE);
            tvRefundIntercept.setText(spanStringBuilder);
            tvRefundIntercept.setVisibility(View.VISIBLE);
        } else {
            tvRefundIntercept.setVisibility(View.GONE);
        }

        // canOp 1 enables the button with the red background; any other value disables it with the
        // grey one. Either way opDesc becomes its label.
        if (returnEntity.opInfo != null) {//按钮逻辑
            tvCommit.setEnabled(returnEntity.opInfo.canOp == 1);
            tvCommit.setText(returnEntity.opInfo.opDesc);
            tvCommit.setBackgroundResource(returnEntity.opInfo.canOp == 1 ? R.drawable.shape_rc_e02727_30dp : R.drawable.shape_icon_dddddd_solid_corner_xesmall);
        } else {
            // Without opInfo, the button keeps its layout text and enabled state, is resized to
            // 40dp tall, and a debug event carrying the order number is logged.
            Map<String, String> params = new HashMap<>();
            params.put("orderNum", orderNum);
            int newHeight = XesDensityUtils.dp2px(40);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCommit.getLayoutParams();
            layoutParams.height = newHeight;
            tvCommit.setLayoutParams(layoutParams);
            UmsAgentManager.umsAgentDebug(mContext, "xesmall_order_opt_commit_status_error", params);
        }
    }

    /**
     * Builds the card for return item finalI and has two side effects. It appends the item's
     * stuProductId to idsBuilder when canRefund is "1": refundable A and C around a non-refundable
     * B give "A,C". It also sets hasRefundZero when returnPrice is "0". Detail rows that may
     * expand are collected in gonelist, which the exchange toggle shows or hides together.
     */
    private View fillOne(final StringBuilder idsBuilder, final int finalI) {
        final RefundProductEntity.ReturnInfo returnInfo = returnEntity.returnInfo.get(finalI);

        if ("1".equals(returnInfo.canRefund)) {
            if (idsBuilder.length() > 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(returnInfo.stuProductId);
        }
        // Plain string comparison, so only the literal "0" counts; a value such as "0.00" leaves
        // the flag unchanged.
        if ("0".equals(returnInfo.returnPrice)) {
            hasRefundZero = true;
        }

        // Inflated without a parent; fillData adds the returned view to llCourseList.
        View itemView = View.inflate(mContext, R.layout.item_drop_just_course_card, null);
        // 展开/收起时切换显示的明细行
        final List<View> gonelist = new LinkedList<>();

        // 标签
        TextView itemDropJustCourseCardTvTagName = itemView.findViewById(R.id.item_drop_just_course_card_tv_tag_name);
        // 课程标题行 主讲老师
        TextView itemDropJustCourseCardTvMainTeaText = itemView.findViewById(R.id.item_drop_just_course_card_tv_main_tea_text);
        // 课程标题行 外教
        TextView itemDropJustCourseCardTvForeighTeaText = itemView.findViewById(R.id.item_drop_just_course_card_tv_foreigh_tea_text);
        // 课程标题行 辅导老师
        TextView itemDropJustCourseCardTvCoachTeaText = itemView.findViewById(R.id.item_drop_just_course_card_tv_coach_tea_text);
        // 课程tag
        TextView itemDropJustCourseCardTvSubjname = itemView.findViewById(R.id.item_drop_just_course_card_tv_subjname);
        // 课程名称
        TextView itemDropJustCourseCardTvCoursename = itemView.findViewById(R.id.item_drop_just_course_card_tv_coursename);
        // 上课时间
        TextView itemDropJustCourseCardTxtStartEndTime = itemView.findViewById(R.id.item_drop_just_course_card_tv_start_end_time);

        if (!TextUtils.isEmpty(returnInfo.productTag)) {
            itemDropJustCourseCardTvTagName.setText(returnInfo.productTag);
            itemDropJustCourseCardTvTagName.setVisibility(View.VISIBLE);
        } else {
            itemDropJustCourseCardTvTagName.setVisibility(View.GONE);
        }

        // 课程标题
        itemDropJustCourseCardTvCoursename.setText(returnInfo.productName);
        // 上课时间
        itemDropJustCourseCardTxtStartEndTime.setText(returnInfo.showName);
        // 老师信息
        List<RefundProductEntity.TeacherInfo> teacherInfos = returnInfo.teacherInfos;
        if (null != teacherInfos && teacherInfos.size() > 0) {
            itemDropJustCourseCardTvMainTeaText.setVisibility(View.VISIBLE);
            // Only the first teacher is named, and more than one adds "等". Two teachers with the
            // first named X show "label:X等", where the label comes from SubjectUtil for that
            // teacher's type.
            int teaType = teacherInfos.get(0).teacherType;
            String teacherName = teacherInfos.get(0).teacherName;
            itemDropJustCourseCardTvMainTeaText.setText(String.format("%s:%s", SubjectUtil.getTeaType(mContext, teaType), teacherInfos.size() > 1 ? teacherName + "等" : teacherName));
        } else {
            itemDropJustCourseCardTvMainTeaText.setVisibility(View.GONE);
        }

        //辅导老师老师
        List<RefundProductEntity.CounselorInfo> counselorInfos = returnInfo.counselorInfos;
        if (null != counselorInfos && counselorInfos.size() > 0) {
            itemDropJustCourseCardTvCoachTeaText.setVisibility(View.VISIBLE);
            // Counselors are formatted like teachers, using the first counselor's type label and
            // name.
            int teaType = counselorInfos.get(0).teacherType;
            String teaTypeDes = SubjectUtil.getTeaType(mContext, teaType);
            String teacherName = counselorInfos.get(0).teacherName;
            itemDropJustCourseCardTvCoachTeaText.setText(String.format("%s:%s", teaTypeDes, counselorInfos.size() > 1 ? teacherName + "等" : teacherName));
        } else {
            itemDropJustCourseCardTvCoachTeaText.setVisibility(View.GONE);
        }
        // 外教
        List<RefundProductEntity.TeacherInfo> foreignInfos = returnInfo.foreignInfos;
        if (null != foreignInfos && foreignInfos.size() > 0) {
            itemDropJustCourseCardTvForeighTeaText.setVisibility(View.VISIBLE);
            // Foreign teachers use a fixed "外教" prefix instead of a type label, with the same "等"
            // rule.
            String teacherName = foreignInfos.get(0).teacherName;
            itemDropJustCourseCardTvForeighTeaText.setText(String.format("外教:%s", foreignInfos.size() > 1 ? teacherName + "等" : teacherName));
        } else {
            itemDropJustCourseCardTvForeighTeaText.setVisibility(View.GONE);
        }

        // One colour is used for two of the subject drawable's colour arguments, with white for
        // the third, all built around the subject name.
        int subColor = ContextCompat.getColor(mContext, R.color.COLOR_DCAF80);
        // 课程科目标签背景
        itemDropJustCourseCardTvSubjname.setBackground(DrawUtil.createDrawable(returnInfo.subjectName, subColor, ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF), subColor));

        String symbol = getResources().getString(R.string.xesmall_renminbi_symbol);

        TextView tvToBeRefundedTextValue = itemView.findViewById(R.id.item_drop_just_course_card_tv_to_be_refunded_text_value);
        // The refund amount is the currency symbol followed by the raw server string, with no
        // number formatting.
        tvToBeRefundedTextValue.setText(String.format("%s%s", symbol, returnInfo.returnPrice));

        // 应退金币
        View llRefundGoldCoinMain = itemView.findViewById(R.id.ll_refund_gold_coin_main);
        if (TextUtils.isEmpty(returnInfo.decGoldCoinCount)) {
            llRefundGoldCoinMain.setVisibility(View.GONE);
        } else {
            llRefundGoldCoinMain.setVisibility(View.VISIBLE);
            TextView tvRefundGoldCoinTitle = itemView.findViewById(R.id.tv_refund_gold_coin_title);
            TextView tvRefundGoldCoinPrice = itemView.findViewById(R.id.tv_refund_gold_coin_price);
            tvRefundGoldCoinTitle.setText(String.format("应退金币（%s个金币）", returnInfo.returnGoldCoinCount));

            tvRefundGoldCoinPrice.setText(String.format("¥%s", returnInfo.returnGoldCoinPrice));
        }

        // 应退学习卡
        View llRefundGcardMain = itemView.findViewById(R.id.ll_refund_gcard_main);
        if (TextUtils.isEmpty(returnInfo.returnPpcPrice)) {
            llRefundGcardMain.setVisibility(View.GONE);
        } else {
            llRefundGcardMain.setVisibility(View.VISIBLE);
            TextView tvRefundGcardPrice = itemView.findViewById(R.id.tv_refund_gcard_price);
            tvRefundGcardPrice.setText(String.format("¥%s", returnInfo.returnPpcPrice));
        }

        // 实付
        gonelist.add(itemView.findViewById(R.id.v_refund_should_line));
        // From here on, rows added to gonelist are shown or hidden by the exchange toggle; rows
        // that are never added keep the visibility set here.
        View realPayMain = itemView.findViewById(R.id.ll_refund_real_pay_main);
        TextView itemDropJustCourseCardTvActPayTextValue = itemView.findViewById(R.id.item_drop_just_course_card_tv_act_pay_text_value);
        TextView itemDropJustCourseCardTvActPayText = itemView.findViewById(R.id.tv_drop_just_course_card_act_pay_text);
        // The info icon and the price detail pager are offered only when promotionInfos is
        // non-empty; otherwise the icon and the click listener are both cleared.
        if (null != returnInfo.priceDetail && null != returnInfo.priceDetail.promotionInfos && returnInfo.priceDetail.promotionInfos.size() > 0) {
            itemDropJustCourseCardTvActPayText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.list_icon_xinxi_xesmall, 0);
            itemDropJustCourseCardTvActPayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 实付详情
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_34_001), orderNum, courseIds);
                    ReturnPriceDetailPager returnPriceDetailPager = new ReturnPriceDetailPager(mContext, returnInfo);
                    returnPriceDetailPager.show(v);
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_27_001), orderNum, courseIds);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            itemDropJustCourseCardTvActPayText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            itemDropJustCourseCardTvActPayText.setOnClickListener(null);
        }
        gonelist.add(realPayMain);
        // Without priceDetail, the real-pay value keeps its layout text.
        if (returnInfo.priceDetail != null) {
            itemDropJustCourseCardTvActPayTextValue.setText(String.format("%s%s", symbol, returnInfo.priceDetail.realPrice));
        }

        // 金币抵扣
        View llRefundGoldCoinDecMain = itemView.findViewById(R.id.ll_refund_gold_coin_dec_main);
        if (TextUtils.isEmpty(returnInfo.decGoldCoinPrice)) {
            llRefundGoldCoinDecMain.setVisibility(View.GONE);
        } else {
            // Hidden even when data exists. Because the row is added to gonelist, it appears only
            // once the toggle expands the card.
            llRefundGoldCoinDecMain.setVisibility(View.GONE);
            TextView tvRefundGoldCoinDecTitle = itemView.findViewById(R.id.tv_refund_gold_coin_dec_title);
            TextView tvRefundGoldCoinDecPrice = itemView.findViewById(R.id.tv_refund_gold_coin_dec_price);
            tvRefundGoldCoinDecTitle.setText(String.format("金币抵扣（%s个金币）", returnInfo.decGoldCoinCount));
            tvRefundGoldCoinDecPrice.setText(String.format("¥%s", returnInfo.decGoldCoinPrice));
            gonelist.add(llRefundGoldCoinDecMain);
        }

        // 学习卡抵扣
        View llRefundGcardDecMain = itemView.findViewById(R.id.ll_refund_gcard_dec_main);
        // Read null-safely because priceDetail may be absent, in which case the prepaid card row
        // stays hidden.
        String prepaidCardPrice = returnInfo.priceDetail != null ? returnInfo.priceDetail.prepaidCardPrice : null;

        if (TextUtils.isEmpty(prepaidCardPrice)) {
            llRefundGcardDecMain.setVisibility(View.GONE);
        } else {
            llRefundGcardDecMain.setVisibility(View.GONE);
            TextView tvRefundGcardDecPrice = itemView.findViewById(R.id.tv_refund_gcard_dec_price);
            tvRefundGcardDecPrice.setText(String.format("¥%s", prepaidCardPrice));
            gonelist.add(llRefundGcardDecMain);
        }


        gonelist.add(itemView.findViewById(R.id.ll_refund_real_pay_main));

        // 归班老师工时费
        TextView itemDropJustCourseCardTvTeaHourText = itemView.findViewById(R.id.tv_drop_just_course_card_tea_hour_text);
        TextView itemDropJustCourseCardTvTeaHourTextValue = itemView.findViewById(R.id.item_drop_just_course_card_tv_tea_hour_text_value);
        LinearLayout itemDropJustCourseCardLlTeaHour = itemView.findViewById(R.id.item_drop_just_course_card_ll_tea_hour);
        // The tea-hour row joins the toggle only when chapterTotalPrice is not the string "0". Its
        // value is always written as "-", the symbol, then the raw price.
        boolean chapterTotalIsZero = "0".equals(returnInfo.chapterInfo.chapterTotalPrice);
        if (!chapterTotalIsZero) {
            gonelist.add(itemDropJustCourseCardLlTeaHour);
        }
        itemDropJustCourseCardTvTeaHourTextValue.setText(String.format("-%s%s", symbol, returnInfo.chapterInfo.chapterTotalPrice));

        itemDropJustCourseCardTvTeaHourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arrCourseIds is indexed only when at least finalI + 1 course ids were passed in;
                // otherwise the analytics are skipped but the pager still opens.
                if (arrCourseIds != null && finalI <= arrCourseIds.length - 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_003), orderNum, arrCourseIds[finalI]);
                }

                // The pager gets the whole entity plus the card index, so it can pick the matching
                // item.
                CourseTeaHourPager courseTeaHourPager = new CourseTeaHourPager(mContext, returnEntity, finalI);
                courseTeaHourPager.show(v);
                if (arrCourseIds != null && finalI <= arrCourseIds.length - 1) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_009), orderNum, arrCourseIds[finalI]);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // 满赠优惠券
        View llRefundCouponDeductMain = itemView.findViewById(R.id.ll_refund_coupon_deduct_main);
        TextView tvRefundCouponDeductPrice = itemView.findViewById(R.id.tv_refund_coupon_deduct_price);
        TextView tvRefundCouponDeductTitle = itemView.findViewById(R.id.tv_refund_coupon_deduct_title);
        // Each discount block below follows one pattern. An empty or missing price hides the row;
        // otherwise the price is shown as "-¥" plus the value, the title opens a detail pager, and
        // the row joins the toggle.
        String price4OrderCouponDeduct = "";
        if (returnInfo.orderCouponDeduct != null) {
            price4OrderCouponDeduct = returnInfo.orderCouponDeduct.getPrice();
        }
        if (TextUtils.isEmpty(price4OrderCouponDeduct)) {
            llRefundCouponDeductMain.setVisibility(View.GONE);
        } else {
            tvRefundCouponDeductPrice.setText(String.format("-¥%s", price4OrderCouponDeduct));
            // These title clicks go through OnUnDoubleClickListener rather than a plain listener,
            // and they do not call trackViewOnClick.
            tvRefundCouponDeductTitle.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    RefundOrderCouponPager refundOrderCouponPager = new RefundOrderCouponPager(mContext, returnInfo.orderCouponDeduct);
                    refundOrderCouponPager.show(v);
                    // 点击满赠优惠券进入细则浮层
                    BuryUtil.click4("click_05_34_015");
                }
            });
            gonelist.add(llRefundCouponDeductMain);
        }

        // 多科折扣
        View llRefundMultiSubjectMain = itemView.findViewById(R.id.ll_refund_multi_subject_main);
        TextView tvRefundMultiSubjectPrice = itemView.findViewById(R.id.tv_refund_multi_subject_price);
        View tvRefundMultiSubjectTitle = itemView.findViewById(R.id.tv_refund_multi_subject_title);
        String priceMultiSubject = "";
        if (returnInfo.multiSubjectInfo != null) {
            priceMultiSubject = returnInfo.multiSubjectInfo.getPrice();
        }
        if (TextUtils.isEmpty(priceMultiSubject)) {
            llRefundMultiSubjectMain.setVisibility(View.GONE);
        } else {
            tvRefundMultiSubjectPrice.setText(String.format("-¥%s", priceMultiSubject));
            tvRefundMultiSubjectTitle.setOnClickListener(new OnUnDoubleClickListener() {

                @Override
                public void onUnDoubleClick(View v) {
                    RefundMultiSubjectPager refundMultiSubjectPager = new RefundMultiSubjectPager(mContext, returnInfo.multiSubjectInfo);
                    refundMultiSubjectPager.show(v);
                }
            });
            gonelist.add(llRefundMultiSubjectMain);
        }

        // 多科折扣（新）
        View llRefundMultiSubjectNewMain = itemView.findViewById(R.id.ll_refund_multi_subject_main_new);
        TextView tvRefundMultiSubjectNewPrice = itemView.findViewById(R.id.tv_refund_multi_subject_price_new);
        View tvRefundMultiSubjectNewTitle = itemView.findViewById(R.id.tv_refund_multi_subject_title_new);
        String priceMultiSubjectNew = "";
        if (returnInfo.multiSubjectInfoNew != null) {
            priceMultiSubjectNew = returnInfo.multiSubjectInfoNew.getPrice();
        }
        if (TextUtils.isEmpty(priceMultiSubjectNew)) {
            llRefundMultiSubjectNewMain.setVisibility(View.GONE);
        } else {
            tvRefundMultiSubjectNewPrice.setText(String.format("-¥%s", priceMultiSubjectNew));
            tvRefundMultiSubjectNewTitle.setOnClickListener(new OnUnDoubleClickListener() {

                @Override
                public void onUnDoubleClick(View v) {
                    RefundMultiSubjectPager refundMultiSubjectPagerNew = new RefundMultiSubjectPager(mContext, returnInfo.multiSubjectInfoNew);
                    refundMultiSubjectPagerNew.show(v);
                }
            });
            gonelist.add(llRefundMultiSubjectNewMain);
        }

        // 续报优惠
        View llContinuationDeductNewMain = itemView.findViewById(R.id.ll_continuation_deduct_new);
        TextView tvContinuationDeductNewPrice = itemView.findViewById(R.id.tv_continuation_deduct_price_new);
        View tvContinuationDeductNewTitle = itemView.findViewById(R.id.tv_continuation_deduct_title_new);
        String priceContinuationDeductNew = "";
        if (returnInfo.newContinuationDeduct != null) {
            priceContinuationDeductNew = returnInfo.newContinuationDeduct.getPrice();
        }
        if (TextUtils.isEmpty(priceContinuationDeductNew)) {
            llContinuationDeductNewMain.setVisibility(View.GONE);
        } else {
            tvContinuationDeductNewPrice.setText(String.format("-¥%s", priceContinuationDeductNew));
            tvContinuationDeductNewTitle.setOnClickListener(new OnUnDoubleClickListener() {

                @Override
                public void onUnDoubleClick(View v) {
                    // The continuation discount reuses the multi-subject pager, fed with its own
                    // deduction data.
                    RefundMultiSubjectPager refundMultiSubjectPagerNew = new RefundMultiSubjectPager(mContext, returnInfo.newContinuationDeduct);
                    refundMultiSubjectPagerNew.show(v);
                }
            });
            gonelist.add(llContinuationDeductNewMain);
        }


        // 工本费
        TextView itemDropJustCourseCardTvLaborCostText = itemView.findViewById(R.id.tv_drop_just_course_card_labor_cost_text);
        TextView itemDropJustCourseCardTvLaborCostTextValue = itemView.findViewById(R.id.item_drop_just_course_card_tv_labor_cost_text_value);
        LinearLayout itemDropJustCourseCardLlLaborTeaHour = itemView.findViewById(R.id.item_drop_just_course_card_ll_labor_cost);
        // The labor cost row follows the tea-hour rule: it joins the toggle only when gongbenfei
        // is not the string "0".
        boolean gongbenfeeCostIsZero = "0".equals(returnInfo.gongbenfei);
        if (!gongbenfeeCostIsZero) {
            gonelist.add(itemDropJustCourseCardLlLaborTeaHour);
        }
        itemDropJustCourseCardTvLaborCostTextValue.setText(String.format("-%s%s", symbol, returnInfo.gongbenfei));
        itemDropJustCourseCardTvLaborCostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bounds rule as the tea-hour click: analytics need a course id at index
                // finalI, while the pager opens regardless.
                if (arrCourseIds != null && finalI <= arrCourseIds.length - 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_002), orderNum, arrCourseIds[finalI]);
                }
                CoursegongbenPager coursegongbenPager = new CoursegongbenPager(mContext, returnEntity, finalI);
                coursegongbenPager.show(v);
                if (arrCourseIds != null && finalI <= arrCourseIds.length - 1) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_010), orderNum, arrCourseIds[finalI]);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The divider joins the toggle when gongbenfei is not "0" or chapterTotalPrice is not "0". For
        // example, both values "0" gives false, and both non-zero gives true.
        if (!gongbenfeeCostIsZero || !chapterTotalIsZero) {
            gonelist.add(itemView.findViewById(R.id.v_refund_dec_line));
        }


        // 满减优惠

        View itemDropJustCourseCardLlFullMinusCost = itemView.findViewById(R.id.item_drop_just_course_card_ll_full_minus_cost);
        View itemDropJustCourseCardTvFullMinusCostText = itemView.findViewById(R.id.tv_drop_just_course_card_full_minus_cost_text);
        TextView itemDropJustCourseCardTvFullMinusCostTextValue = itemView.findViewById(R.id.item_drop_just_course_card_tv_full_minus_cost_text_value);
        // Hidden in both branches. With data, the row is filled, wired to its pager and added to
        // gonelist, so it appears only when the card is expanded.
        if (returnInfo.fullPriceOffInfo == null) {
            itemDropJustCourseCardLlFullMinusCost.setVisibility(View.GONE);
        } else {
            itemDropJustCourseCardLlFullMinusCost.setVisibility(View.GONE);
            itemDropJustCourseCardTvFullMinusCostTextValue.setText(String.format("-¥%s", returnInfo.fullPriceOffInfo.getTotalPrice()));
            itemDropJustCourseCardTvFullMinusCostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefundFullMinusPager fullMinusPager = new RefundFullMinusPager(RefundApplyActivity.this, returnInfo.fullPriceOffInfo);
                    fullMinusPager.show(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            gonelist.add(itemDropJustCourseCardLlFullMinusCost);
        }
        // The toggle uses the view's selected state to mean "expanded". The first tap finds it
        // unselected and shows every collected row, sets the text to "收起" with an up arrow, and
        // marks it selected. The next tap hides the rows again and restores the down arrow and the
        // original label.
        final TextView tvExchange = itemView.findViewById(R.id.tv_refund_exchange);
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = v.isSelected();
                for (View view : gonelist) {
                    view.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                }
                tvExchange.setText(isSelected ? "展示付款和扣费明细" : "收起");
                tvExchange.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isSelected ? R.drawable.ic_xesmall_filter_arrow_gray_down : R.drawable.ic_xesmall_filter_arrow_gray_up, 0);
                v.setSelected(!isSelected);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemView;
    }


    @Override
    protected void onDestroy() {
        // Unregisters the EventBus registration made in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start analytics pair across each pause and resume, using the same page
        // key, order number and course ids.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.mall_pv_082), orderNum, courseIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.mall_pv_082), orderNum, courseIds);
    }
}
