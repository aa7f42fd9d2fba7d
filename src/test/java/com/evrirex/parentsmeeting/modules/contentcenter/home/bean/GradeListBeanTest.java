/*
 * Writes a GradeListBean whose default grade is an empty GradeBean to a Parcel, rewinds the
 * parcel, rebuilds the bean through CREATOR and requires the default grade to come back non-null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grade list handed on in an intent comes back with its default grade. */
@RunWith(RobolectricTestRunner.class)
public class GradeListBeanTest {

    @Test
    public void theDefaultGradeComesBackFromTheParcel() {
        GradeListBean bean = new GradeListBean();
        bean.setDefaultGrade(new GradeBean());
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise reading would begin where writing ended.
        parcel.setDataPosition(0);
        GradeListBean rebuilt = GradeListBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotNull(rebuilt.getDefaultGrade());
    }
}
