/*
 * Supplies ViewPager pages for a banner, building one ImageView per page on demand and removing it
 * when the pager destroys the page. setBannerItemList copies the given list and notifies the
 * pager. When there are two or more items, getCount multiplies the count by LOOP_COUNT and
 * instantiateItem maps a position back with modulo, so the slides repeat. A tap records a click
 * bury event, then opens the item's jump target when the context is an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner. With more than one item the pages repeat endlessly (the page count is large
 * and positions wrap), so the banner can keep scrolling in one direction.
 */
public class BannerItemAdapter extends PagerAdapter {

    /**
     * With 3 slides the pager reports 30000 pages, and position 7 shows slide 7 % 3 = 1.
     */
    private static final int LOOP_COUNT = 10000;

    private final Context context;
    private final List<BannerEntity.ItemListBean> items = new ArrayList<>();

    public BannerItemAdapter(Context context) {
        this.context = context;
    }

    public void setBannerItemList(List<BannerEntity.ItemListBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        // With one item, or none, the count is not multiplied, so the pager cannot be swiped
        // through copies of a single slide.
        return items.size() > 1 ? items.size() * LOOP_COUNT : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every live page on notifyDataSetChanged,
        // so a new list appears at once instead of leaving old images in place.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Any position maps back to a real slide; with 2 items, position 10001 shows slide 10001 %
        // 2 = 1.
        final BannerEntity.ItemListBean item = items.get(position % items.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (item.getItemMsg() != null && item.getItemMsg().getImgUrl() != null) {
            ImageLoader.with(context).load(item.getItemMsg().getImgUrl()).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionBuryHelper.click(item);
                // jumpScheme needs an Activity; with any other context the click is still recorded
                // but nothing opens.
                if (context instanceof Activity) {
                    TemplateUtil.jumpScheme((Activity) context, item.getJumpMsg());
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
