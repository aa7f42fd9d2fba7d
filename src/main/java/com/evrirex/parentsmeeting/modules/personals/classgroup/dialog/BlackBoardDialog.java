/*
 * Shows one class blackboard notice as a full-screen dialog. The constructor fills the title,
 * content, optional image, read count and a skin-dependent background from a
 * ClassRoomBlackBoardEntity, and wires a close button and a mark-as-read button. A first tap on
 * the read button, when the entry is not already read, raises the shown count, dims the button,
 * asks ClassGroupBll to record the read and logs a click event. The clickReadBtn flag links the
 * two buttons: closing the dialog reports the entity to the OnBlackBrandListener only after such a
 * tap. showDialog fades the colour layer in, and createDialog makes the window full screen under a
 * transparent status bar.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.ClassBlackBoardController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.HashMap;

public class BlackBoardDialog extends BaseAlertDialog {

    /**
     * Set through setOnBlackBrandListener and read only when the close button is tapped, so it may
     * be set at any time before that tap.
     */
    private ClassBlackBoardController.OnBlackBrandListener blackBrandListener;
    /**
     * Colour layer that showDialog fades in; it is assigned in the constructor, so showDialog
     * depends on construction having finished.
     */
    private View background;
    /**
     * Becomes true on the first accepted tap of the read button and is never reset; it blocks
     * further read requests and enables the close callback.
     */
    boolean clickReadBtn = false;

    public BlackBoardDialog(Context context, Application application, ClassRoomBlackBoardEntity blackBoardEntity) {
        this(context, application, false, 0, blackBoardEntity);

    }

    public BlackBoardDialog(Context context, Application application, boolean isSystem, int type, final ClassRoomBlackBoardEntity blackBoardEntity) {
        super(context, application, isSystem, type);
        vDialog.findViewById(R.id.iv_black_board_close).setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                // The dialog is dismissed first; the listener hears about the entity only if the
                // read button was tapped in this dialog, not when the entry was already read
                // beforehand.
                cancelDialog();
                if (blackBrandListener != null && clickReadBtn) {
                    blackBrandListener.onClickBlackOk(blackBoardEntity);
                }
            }
        });
        background = vDialog.findViewById(R.id.ll_black_board_color);
        View tvBg = vDialog.findViewById(R.id.ll_black_board_bg);
        TextView tvTitle = vDialog.findViewById(R.id.tv_black_board_title);
        TextView tvContent = vDialog.findViewById(R.id.tv_black_board_content);
        ImageView blackImg = vDialog.findViewById(R.id.tv_black_board_img);
        TextView tvReadNum = vDialog.findViewById(R.id.tv_black_board_read_num);
        View tvReadBtn = vDialog.findViewById(R.id.ll_blackboard_read_btn);
        // Picks the card background by the current skin: the default skin gets its own drawable,
        // and every other skin gets the space drawable.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {//默认皮肤
            tvBg.setBackgroundResource(R.drawable.personals_black_board_default_bg);
        } else {//太空皮肤
            tvBg.setBackgroundResource(R.drawable.personals_black_board_sapce_bg);
        }

        // TextUtils.isEmpty is true for null as well as for an empty URL, so either case hides the
        // image view; otherwise the image is loaded centre-cropped.
        if (TextUtils.isEmpty(blackBoardEntity.getImageUrl())) {
            blackImg.setVisibility(View.GONE);
        } else {
            blackImg.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(blackBoardEntity.getImageUrl()).scaleType(ImageView.ScaleType.CENTER_CROP).into(blackImg);
        }
        tvTitle.setText(blackBoardEntity.getTitle());
        tvContent.setText(blackBoardEntity.getContent());
        tvReadNum.setText(blackBoardEntity.getReadNum() + "人已读");
        tvReadBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only the first tap on an unread entry gets through; taps on an entry already
                // marked read (isRead 1) and repeat taps return at once.
                if (null == blackBoardEntity || blackBoardEntity.getIsRead() == 1 || clickReadBtn) {
                    return;
                }
                clickReadBtn = true;
                // Local display update only: a read count of 12 shows 13, while the entity itself
                // keeps 12.
                int readNum = blackBoardEntity.getReadNum() + 1;
                tvReadNum.setText(readNum + "人已读");
                tvReadBtn.setAlpha(0.5f);
                String classId = blackBoardEntity.getClassId();
                // These id checks come after the visual update, so with a missing class or
                // blackboard id the dialog still looks read but neither the request nor the event
                // is sent.
                if (TextUtils.isEmpty(classId)) {
                    return;
                }
                String blackBoardId = blackBoardEntity.getBlackboardId();
                if (TextUtils.isEmpty(blackBoardId)) {
                    return;
                }
                ClassGroupBll classGroupBll = new ClassGroupBll(mContext);
                classGroupBll.getReadBlackboard(blackBoardEntity.getClassId(), blackBoardEntity.getBlackboardId());
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("class_id", blackBoardEntity.getClassId());
                stringStringHashMap.put("blackboardid", blackBoardEntity.getBlackboardId());
                // The event carries both ids plus the fixed blackboard_status value of 2.
                stringStringHashMap.put("blackboard_status", "2");
                XrsBury.clickBury4id("click_05_125_024", stringStringHashMap);
            }
        });
        // Initial button state is half opacity for an entry already read and full opacity
        // otherwise, matching the dim applied after a tap.
        if (1 == blackBoardEntity.getIsRead()) {
            tvReadBtn.setAlpha(0.5f);
        } else {
            tvReadBtn.setAlpha(1f);
        }

    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Fades the colour layer from transparent to opaque over 600 ms after the base class has
        // shown the dialog.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        background.startAnimation(alphaAnimation);
    }

    @Override
    protected View initDialogLayout(int type) {
        return mInflater.inflate(R.layout.dialog_black_board_view, null);
    }

    @Override
    protected void createDialog(View alertView, boolean isSystem) {
        // Width fraction and fill-height flag are set before createFullScreenDialog so the base
        // class can use them; the cast needs mContext to be an Activity, otherwise it throws
        // ClassCastException.
        mDialogWidth = 1.0F;
        mIsFillHeight = true;
        super.createFullScreenDialog((Activity) mContext, alertView);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            Window window = mAlertDialog.getWindow();
            setLightStatusBar(window, true);
        }
    }


    //设置透明状态栏，并按需使用深色状态栏图标
    private void setLightStatusBar(Window window, boolean darkIcon) {
        // Clears the translucent flag and lays content out behind the status bar with stable
        // insets; the dark-icon flag is added only when darkIcon is set and the SDK is above M.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcon && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
        //由Window绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏为透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setOnBlackBrandListener(ClassBlackBoardController.OnBlackBrandListener blackBrandListener) {
        this.blackBrandListener = blackBrandListener;

    }
}
