package com.alsalix.android.Model;

/** Progress of the first sync, posted to the screens. */
public class OnBoardModel {
    private int reqCode;
    private long progressVal;

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public long getProgressVal() {
        return progressVal;
    }

    public void setProgressVal(long progressVal) {
        this.progressVal = progressVal;
    }
}
