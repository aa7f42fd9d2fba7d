package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

/**
 * State shared by the fragments of the landscape recording screen: the plan being recorded,
 * whether a recording is running and which page should show. The host activity observes
 * {@link #getState()} and swaps fragments.
 * <p>
 * Handed to fragments through their arguments. Within one process the same object is read
 * back; after a process restart only the page state value survives.
 */
public class OratorPageState implements Parcelable {

    /** Show the recording page. */
    public static final int STATE_RECORD = 0;
    /** Show the result page of an uploaded video. */
    public static final int STATE_RESULT = 1;
    /** The uploaded video is gone or cancelled: record again. */
    public static final int STATE_RECORD_AGAIN = 256;

    private final MutableLiveData<OrationPlanEntity> planInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recording = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> state = new MutableLiveData<>(STATE_RECORD);

    public OratorPageState() {
    }

    protected OratorPageState(Parcel in) {
        state.setValue(in.readInt());
        recording.setValue(in.readInt() == 1);
    }

    public MutableLiveData<OrationPlanEntity> getPlanInfo() {
        return planInfo;
    }

    /** Publishes the plan; safe from any thread. */
    public void setPlanInfo(OrationPlanEntity plan) {
        planInfo.postValue(plan);
    }

    public MutableLiveData<Boolean> getRecording() {
        return recording;
    }

    public boolean isRecording() {
        Boolean value = recording.getValue();
        return value != null && value;
    }

    /** Safe from any thread. */
    public void setRecording(boolean isRecording) {
        recording.postValue(isRecording);
    }

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public void setState(int newState) {
        state.postValue(newState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Integer value = state.getValue();
        dest.writeInt(value == null ? STATE_RECORD : value);
        dest.writeInt(isRecording() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OratorPageState> CREATOR = new Creator<OratorPageState>() {
        @Override
        public OratorPageState createFromParcel(Parcel in) {
            return new OratorPageState(in);
        }

        @Override
        public OratorPageState[] newArray(int size) {
            return new OratorPageState[size];
        }
    };
}
