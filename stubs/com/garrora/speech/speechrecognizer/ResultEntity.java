// Stand-in for ResultEntity: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** An evaluation result; parcelled as its JSON form (Gson). */
public class ResultEntity implements Parcelable {
    private static final Gson GSON = new Gson();

    private int status;
    private int curStatus;
    private int errorNo;
    private int score;
    private int pronScore;
    private int level;
    private int contScore;
    private int partScore;
    private int newSenIdx;
    private int result;
    private int reciteHint;
    private int[] scores = new int[0];
    private double speechDuration;
    private boolean multRef;
    private String curString;
    private String curPos;
    private String sid;
    private List<PhoneScore> lstPhonemeScore = new ArrayList<>();
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();
    private SoketErrorExtra soketErrorExtra;

    public ResultEntity() {
    }

    public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
        @Override
        public ResultEntity createFromParcel(Parcel in) {
            ResultEntity e = GSON.fromJson(in.readString(), ResultEntity.class);
            return e == null ? new ResultEntity() : e;
        }

        @Override
        public ResultEntity[] newArray(int size) {
            return new ResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString());
    }

    /** Reads the fields back from a parcel written by {@link #writeToParcel}. */
    public void readFromParcel(Parcel in) {
        ResultEntity e = GSON.fromJson(in.readString(), ResultEntity.class);
        if (e == null) {
            return;
        }
        status = e.status;
        curStatus = e.curStatus;
        errorNo = e.errorNo;
        score = e.score;
        pronScore = e.pronScore;
        level = e.level;
        contScore = e.contScore;
        partScore = e.partScore;
        newSenIdx = e.newSenIdx;
        result = e.result;
        reciteHint = e.reciteHint;
        scores = e.scores;
        speechDuration = e.speechDuration;
        multRef = e.multRef;
        curString = e.curString;
        curPos = e.curPos;
        sid = e.sid;
        lstPhonemeScore = e.lstPhonemeScore;
        lastOut = e.lastOut;
        soketErrorExtra = e.soketErrorExtra;
    }

    public String jsonString() {
        return GSON.toJson(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPronScore() {
        return pronScore;
    }

    public void setPronScore(int pronScore) {
        this.pronScore = pronScore;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getContScore() {
        return contScore;
    }

    public void setContScore(int contScore) {
        this.contScore = contScore;
    }

    public int getPartScore() {
        return partScore;
    }

    public void setPartScore(int partScore) {
        this.partScore = partScore;
    }

    public int getNewSenIdx() {
        return newSenIdx;
    }

    public void setNewSenIdx(int newSenIdx) {
        this.newSenIdx = newSenIdx;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getReciteHint() {
        return reciteHint;
    }

    public void setReciteHint(int reciteHint) {
        this.reciteHint = reciteHint;
    }

    public int[] getScores() {
        return scores;
    }

    public void setScores(int[] scores) {
        this.scores = scores;
    }

    public double getSpeechDuration() {
        return speechDuration;
    }

    public void setSpeechDuration(double speechDuration) {
        this.speechDuration = speechDuration;
    }

    public boolean isMultRef() {
        return multRef;
    }

    public void setMultRef(boolean multRef) {
        this.multRef = multRef;
    }

    public String getCurString() {
        return curString;
    }

    public void setCurString(String curString) {
        this.curString = curString;
    }

    public String getCurPos() {
        return curPos;
    }

    public void setCurPos(String curPos) {
        this.curPos = curPos;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSid(UUID sid) {
        this.sid = sid == null ? null : sid.toString();
    }

    public List<PhoneScore> getLstPhonemeScore() {
        return lstPhonemeScore;
    }

    public void setLstPhonemeScore(List<PhoneScore> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public ArrayList<TimeSpeechOut> getLastOut() {
        return lastOut;
    }

    public void setLastOut(ArrayList<TimeSpeechOut> lastOut) {
        this.lastOut = lastOut;
    }

    public SoketErrorExtra getSoketErrorExtra() {
        return soketErrorExtra;
    }

    public void setSoketErrorExtra(SoketErrorExtra soketErrorExtra) {
        this.soketErrorExtra = soketErrorExtra;
    }

    /** Why the evaluation web socket closed. */
    public static class SoketErrorExtra {
        public int code;
        public String reason;
        public boolean remote;
        public transient Exception e;
    }
}
