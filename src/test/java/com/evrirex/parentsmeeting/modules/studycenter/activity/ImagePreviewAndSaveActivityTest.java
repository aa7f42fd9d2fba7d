package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the picture preview of downloaded materials the way the materials list does
 * (startImagePreviewActivity with a gallery of local files) and checks the pager and the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewAndSaveActivityTest {

    @Test
    public void galleryOfDownloadedPicturesIsPaged() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : Arrays.asList("a.png", "b.png", "c.png")) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        ImageGalleryEntity gallery = new ImageGalleryEntity();
        gallery.setNormalImgUrls(paths);
        gallery.setOriginalImgUrls(paths);
        gallery.setCurrentPosition(1);
        gallery.setType(ImageGalleryEntity.TYPE_IMAGE);
        gallery.setTitleName("讲义");
        gallery.setLocalPath(paths.get(1));
        ImageGallerySaveEntity save = new ImageGallerySaveEntity();
        save.setGradeId("3");
        save.setSubjectId("2");
        save.setCourseId("c1");

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePreviewAndSaveActivity.startImagePreviewActivity(list, gallery, save, true, true);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);

        ImagePreviewAndSaveActivity activity = Robolectric.buildActivity(ImagePreviewAndSaveActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.vp_image_gallery_content);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView count = activity.findViewById(R.id.tv_count);
        assertEquals("2/3", count.getText().toString());
    }
}
