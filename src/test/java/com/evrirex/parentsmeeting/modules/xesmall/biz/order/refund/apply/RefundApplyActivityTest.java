/*
 * Drives the refund application screen against the shop's shared local server, which answers three
 * paths with canned JSON wrapped by ok. Because every test in the run shares that server, the
 * tests count requests before acting and compare against those counts afterwards. waitFor polls
 * while idling the main looper so that network answers reach the views. The first test goes from
 * the loaded detail through the refused submits, picking a reason and the sent form, to the result
 * dialog and the order detail it opens. The other tests cover a card without a price detail and
 * the extra confirmation asked for when money is refunded.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.xesmall.MallServer;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Applying for a refund: the detail from the shop's server, a reason picked, the submit refused
 * without agreement or reason, then sent; the server's answer leads to the order detail, whose
 * products are shown in the order list's product rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundApplyActivityTest {

    /**
     * Two cards: sp11 may be refunded and returns "0", sp12 may not and returns "120". Reasons 3
     * and 7 are offered, and opInfo's description becomes the commit button's text.
     */
    private static final String DETAIL = "{\"warning\":[\"退课后名额将释放\"],"
            + "\"returnInfo\":[{\"canRefund\":\"1\",\"stuProductId\":\"sp11\",\"returnPrice\":\"0\",\"productName\":\"秋季数学\",\"subjectName\":\"数学\",\"gongbenfei\":\"0\",\"priceDetail\":{\"realPrice\":\"0\"},\"chapterInfo\":{\"chapterTotalPrice\":\"0\"}},"
            + "{\"canRefund\":\"0\",\"stuProductId\":\"sp12\",\"returnPrice\":\"120\",\"productName\":\"秋季语文\",\"subjectName\":\"语文\",\"gongbenfei\":\"20\",\"priceDetail\":{\"realPrice\":\"199\"},\"chapterInfo\":{\"chapterTotalPrice\":\"59\"}}],"
            + "\"reasons\":[{\"id\":3,\"name\":\"时间冲突\"},{\"id\":7,\"name\":\"不想学了\"}],"
            + "\"opInfo\":{\"canOp\":1,\"opDesc\":\"提交申请\"}}";
    /**
     * An answer that asks for a result dialog with two operations; "查看订单", with opType 5, is the
     * one the test follows to the order detail.
     */
    private static final String SUBMITTED = "{\"showDialog\":1,\"msg\":\"退课申请已提交\","
            + "\"operateInfoList\":[{\"opType\":1,\"opName\":\"知道了\"},{\"opType\":5,\"opName\":\"查看订单\"}],"
            + "\"productInfoList\":[{\"productName\":\"秋季数学\"}]}";
    /**
     * One product with productStatus 3 and one teacher; the order detail is expected to show the
     * teacher as "授课:王老师" and to show the returned marker.
     */
    private static final String ORDER = "{\"orderInfo\":{\"orderNum\":\"NO2024\",\"statusDesc\":\"退课中\",\"createTime\":\"2024-09-01\",\"realPrice\":\"0\"},"
            + "\"productInfos\":[{\"productName\":\"秋季数学\",\"subjectName\":\"数学\",\"productStatus\":3,"
            + "\"teacherInfos\":[{\"teacherName\":\"王老师\",\"teacherType\":\"1\"}]}]}";

    /**
     * Wraps data in the envelope the client reads, with stat 1 and an empty msg.
     */
    private static String ok(String data) {
        return "{\"stat\":1,\"msg\":\"\",\"data\":" + data + "}";
    }

    /**
     * Polls for up to 200 rounds of 20 ms, about 4 s, idling the main looper each round. It does
     * not fail on timeout; the assertions that follow do. The final idle runs anything queued by
     * the last answer.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the recorded request lines that contain path. Callers pass "/refund/dropProducts "
     * with a trailing space, so only lines with a space right after that path are counted.
     */
    private static int requestsTo(LocalServer server, String path) {
        int n = 0;
        for (String line : server.getRequests()) {
            if (line.contains(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, so CheckedTextView
     * rows and dialog buttons are found as well; returns null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickAReasonAndSubmitTheRefund() throws Exception {
        LocalServer server = MallServer.get();
        server.answer("/refund/dropProductDetail", body -> ok(DETAIL));
        server.answer("/refund/dropProducts", body -> ok(SUBMITTED));
        server.answer("/order/detail", body -> ok(ORDER));
        // The counts are taken before the screen opens because earlier tests may already have sent
        // the same requests.
        int detailsBefore = requestsTo(server, "/refund/dropProductDetail");
        int submitsBefore = requestsTo(server, "/refund/dropProducts ");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundApplyActivity.class);
        intent.putExtra("stuProductIds", "sp11,sp12");
        intent.putExtra("courseids", "c1,c2");
        intent.putExtra("orderNum", "NO2024");
        ActivityController<RefundApplyActivity> controller = Robolectric.buildActivity(RefundApplyActivity.class, intent).setup();
        RefundApplyActivity apply = controller.get();
        LinearLayout cards = apply.findViewById(R.id.ll_drop_just_course_container);
        // Both cards being added shows that the detail answer has been applied.
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals(2, cards.getChildCount());
        assertEquals(detailsBefore + 1, requestsTo(server, "/refund/dropProductDetail"));
        assertEquals("退课后名额将释放", ((TextView) apply.findViewById(R.id.tv_tuifei_notice_text_content)).getText().toString());
        TextView commit = apply.findViewById(R.id.tv_drop_just_course_commit);
        assertEquals("提交申请", commit.getText().toString());

        // without the agreement, then without a reason: refused, nothing sent
        commit.performClick();
        assertEquals("请阅读并同意《退费协议》", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.acty_drop_just_course_ctx_xieyi).performClick();
        commit.performClick();
        assertEquals("请选择退课原因", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // The idle gives any request a queued task might send a chance to go out before the count
        // is checked.
        assertEquals(submitsBefore, requestsTo(server, "/refund/dropProducts "));

        apply.findViewById(R.id.ll_refunded_reason_choose).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(reasons);
        CheckedTextView notWanted = (CheckedTextView) withText(reasons.getContentView(), "不想学了");
        assertNotNull(notWanted);
        notWanted.performClick();
        assertTrue(notWanted.isChecked());
        LinearLayout list = reasons.getContentView().findViewById(R.id.ll_xesmall_refund_info_content);
        // The list's last child is clicked to confirm the choice, after which the popup closes and
        // the chosen reason's name is shown on the screen.
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reasons.isShowing());
        assertEquals("不想学了", ((TextView) apply.findViewById(R.id.tv_refunded_reason_choose)).getText().toString());

        commit.performClick();
        // The dialog is found only after the submit's answer arrives, so this waits on it rather
        // than idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(submitsBefore + 1, requestsTo(server, "/refund/dropProducts "));
        String sent = server.getBodies().get(server.getBodies().size() - 1);
        // Reason 7 is the id of "不想学了" in DETAIL.
        assertTrue(sent, sent.contains("returnReasonId=7"));
        // Only sp11 is sent: it must be followed by & or end the body, so
        // "stuProductIds=sp11,sp12" would fail this check, as sp12 has canRefund 0.
        assertTrue(sent, sent.contains("stuProductIds=sp11&") || sent.endsWith("stuProductIds=sp11"));
        assertTrue(sent, sent.contains("productType=100"));

        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull(withText(result.getWindow().getDecorView(), "退课申请已提交"));
        withText(result.getWindow().getDecorView(), "查看订单").performClick();
        Intent opened = shadowOf(apply).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(OrderListDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The refund screen is closed before the order detail is built from the intent the dialog
        // started.
        controller.pause().stop().destroy();

        ActivityController<OrderListDetailActivity> detailController = Robolectric.buildActivity(OrderListDetailActivity.class, opened).setup();
        OrderListDetailActivity detail = detailController.get();
        // The course-name view shows up only once the order detail's answer has been laid out, so
        // its presence is the thing waited for.
        waitFor(() -> detail.findViewById(R.id.tv_item_order_list_course_name) != null);
        TextView name = detail.findViewById(R.id.tv_item_order_list_course_name);
        assertNotNull(name);
        // Only the end of the text is checked, so any text before the product name is allowed.
        assertTrue(name.getText().toString(), name.getText().toString().endsWith("秋季数学"));
        assertEquals("授课:王老师", ((TextView) detail.findViewById(R.id.tv_order_product_teacher)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_order_course_item_has_return).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.csl_expand_coupon).getVisibility());
        detailController.pause().stop().destroy();
    }

    @Test
    public void aCardWithoutPriceDetailIsStillShown() throws Exception {
        LocalServer server = MallServer.get();
        // the second card comes without its price detail
        server.answer("/refund/dropProductDetail", body -> ok(DETAIL.replace("\"priceDetail\":{\"realPrice\":\"199\"},", "")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundApplyActivity.class);
        intent.putExtra("stuProductIds", "sp11,sp12");
        intent.putExtra("courseids", "c1,c2");
        intent.putExtra("orderNum", "NO2026");
        ActivityController<RefundApplyActivity> controller = Robolectric.buildActivity(RefundApplyActivity.class, intent).setup();
        RefundApplyActivity apply = controller.get();
        LinearLayout cards = apply.findViewById(R.id.ll_drop_just_course_container);
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals(2, cards.getChildCount());
        // The second card is still built and shows its product name.
        assertNotNull(withText(cards.getChildAt(1), "秋季语文"));
        controller.pause().stop().destroy();
    }

    @Test
    public void refundWithMoneyBackAsksAgainBeforeSending() throws Exception {
        LocalServer server = MallServer.get();
        // no card refunds "0": the screen asks once more before it sends the application
        server.answer("/refund/dropProductDetail", body -> ok(DETAIL.replace("\"returnPrice\":\"0\"", "\"returnPrice\":\"80\"")));
        // showDialog 0 means no result dialog, so the test expects the success screen to be
        // started directly.
        server.answer("/refund/dropProducts", body -> ok("{\"showDialog\":0}"));
        int submitsBefore = requestsTo(server, "/refund/dropProducts ");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundApplyActivity.class);
        intent.putExtra("stuProductIds", "sp11,sp12");
        intent.putExtra("courseids", "c1,c2");
        intent.putExtra("orderNum", "NO2025");
        ActivityController<RefundApplyActivity> controller = Robolectric.buildActivity(RefundApplyActivity.class, intent).setup();
        RefundApplyActivity apply = controller.get();
        LinearLayout cards = apply.findViewById(R.id.ll_drop_just_course_container);
        waitFor(() -> cards.getChildCount() == 2);
        apply.findViewById(R.id.acty_drop_just_course_ctx_xieyi).performClick();
        apply.findViewById(R.id.ll_refunded_reason_choose).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks "时间冲突", whose id 3 is checked in the sent body later.
        withText(reasons.getContentView(), "时间冲突").performClick();
        LinearLayout list = reasons.getContentView().findViewById(R.id.ll_xesmall_refund_info_content);
        list.getChildAt(list.getChildCount() - 1).performClick();

        apply.findViewById(R.id.tv_drop_just_course_commit).performClick();
        // The confirmation shows on the click itself, before any request is made.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertNotNull(withText(confirm.getWindow().getDecorView(), "仍然要退课吗"));
        withText(confirm.getWindow().getDecorView(), "取消").performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling sends nothing; the short sleep gives any stray request time to reach the
        // server before the count.
        Thread.sleep(200);
        assertEquals(submitsBefore, requestsTo(server, "/refund/dropProducts "));

        apply.findViewById(R.id.tv_drop_just_course_commit).performClick();
        // The second commit asks again, and "仍要退课" is the button that sends the application.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仍要退课").performClick();
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(submitsBefore + 1, requestsTo(server, "/refund/dropProducts "));
        assertTrue(server.getBodies().get(server.getBodies().size() - 1).contains("returnReasonId=3"));
        Intent success = shadowOf(apply).getNextStartedActivity();
        assertEquals("com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success.DropJustCourseSuccessActivity",
                success.getComponent().getClassName());
        // After starting the success screen, the refund screen finishes itself.
        assertTrue(apply.isFinishing());
        controller.pause().stop().destroy();
    }
}
