/*
 * Shows one chat hint line for a teacher's message. The line is a colored role tag, then a gray
 * name prefix, then the message body, whose emoji markup is turned into spans at the message text
 * size. initViews binds the TextView from the layout named by getLayoutId, and it must run before
 * setShowMsg. Each setShowMsg call builds the whole text again and hands it to EmojiLoader, which
 * fills the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;

public class TutorMsgHintPager extends BaseMsgHintView {

	private TextView tvTutorMsg;

	public TutorMsgHintPager(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		tvTutorMsg = findViewById(R.id.tv_live_business_tutor_msg);
	}

	@Override
	public void initParams(int padTop) {
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
		// The cast requires a ConstraintLayout parent. The view sits 1dp below the given top
		// padding, so with padTop 20 and 1dp equal to 3px, topMargin becomes 23px.
		lp.topMargin = padTop + XesDensityUtils.dp2px(1.0F);
		setLayoutParams(lp);
	}

	@Override
	public void setShowMsg(String nickName, String msg, int type) {
		SpannableStringBuilder spann = new SpannableStringBuilder();
		String typeStr = "【主讲】";
		// Only type 4 switches to the second role tag. Every other type value keeps the default
		// tag.
		if (type == 4) {
			typeStr = "【班主任】";
		}
		SpannableString styleStr0 = new SpannableString(typeStr);
		styleStr0.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_D16B28)), 0,
				typeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// the name color covers the name and the colon
		SpannableString styleStr1 = new SpannableString(nickName + ": ");
		// The end index nickName.length() + 1 stops before the trailing space. For "Amy" the span
		// covers indices 0 to 3, which is "Amy:", and leaves the space uncolored.
		styleStr1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_999999)), 0,
				nickName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// The raw message first goes through chatSendContentDeal. Then convertToHtml turns the
		// result into spans sized by getMsgSize.
		SpannableStringBuilder ssb = LiveMessageEmojiParser
				.convertToHtml(XesRegexUtils.chatSendContentDeal(msg), mContext, getMsgSize());
		spann.append(styleStr0).append(styleStr1).append(ssb);
		EmojiLoader.with(mContext).load(spann).into(tvTutorMsg);
	}

	@Override
	public int getLayoutId() {
		return R.layout.live_business_tutor_msg_hint_new;
	}
}
