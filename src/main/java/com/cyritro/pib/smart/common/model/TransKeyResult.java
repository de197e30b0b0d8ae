package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the secure keypad returns for one field; seqNo is the seqNo of its TransKeyParam and errorCode 1 means the input was completed.
 */
public class TransKeyResult implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TransKeyResultCreator();
    public int seqNo;
    public String encData;
    public int dataLength;
    public String dummyData;
    public int errorCode;
    public String errorMessage;
    public String icCertSign;
    public String icCertFlag;
    public String smartOtpAuthNo;
    public String sscTrnCd;

    public TransKeyResult() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public TransKeyResult(Parcel in) {
        seqNo = in.readInt();
        encData = in.readString();
        dataLength = in.readInt();
        dummyData = in.readString();
        errorCode = in.readInt();
        errorMessage = in.readString();
        icCertSign = in.readString();
        icCertFlag = in.readString();
        smartOtpAuthNo = in.readString();
        sscTrnCd = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seqNo);
        dest.writeString(encData);
        dest.writeInt(dataLength);
        dest.writeString(dummyData);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(icCertSign);
        dest.writeString(icCertFlag);
        dest.writeString(smartOtpAuthNo);
        dest.writeString(sscTrnCd);
    }
}
