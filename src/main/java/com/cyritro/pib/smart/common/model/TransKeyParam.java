package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One input field of the secure keypad screens (CustomTransKeyActivity, SecurityCardTransKeyActivity). type is the field kind (P, C, C2, K1, K2, S, S1-S3, M, KC, O); icCertMode 1 derives the keypad key from the secure key; rndNo is the security-card position. The screens sort the fields by seqNo.
 */
public class TransKeyParam implements Parcelable, Comparable {
    public static final Parcelable.Creator CREATOR = new TransKeyParamCreator();
    public int seqNo;
    public String type;
    public int icCertMode;
    public int rndNo;
    public String inputId;
    public int keypadType;
    public String labelName;
    public String labelValue;
    public String hint;
    public int minLength;
    public int maxLength;
    public boolean displayInputSize;
    public String icCertYn;
    public String encryptType;
    public int state;

    public TransKeyParam() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public TransKeyParam(Parcel in) {
        seqNo = in.readInt();
        type = in.readString();
        icCertMode = in.readInt();
        rndNo = in.readInt();
        inputId = in.readString();
        keypadType = in.readInt();
        labelName = in.readString();
        labelValue = in.readString();
        hint = in.readString();
        minLength = in.readInt();
        maxLength = in.readInt();
        displayInputSize = in.readInt() != 0;
        icCertYn = in.readString();
        encryptType = in.readString();
        state = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seqNo);
        dest.writeString(type);
        dest.writeInt(icCertMode);
        dest.writeInt(rndNo);
        dest.writeString(inputId);
        dest.writeInt(keypadType);
        dest.writeString(labelName);
        dest.writeString(labelValue);
        dest.writeString(hint);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
        dest.writeInt(displayInputSize ? 1 : 0);
        dest.writeString(icCertYn);
        dest.writeString(encryptType);
        dest.writeInt(state);
    }

    public int compareTo(Object other) {
        return Integer.compare(seqNo, ((TransKeyParam) other).seqNo);
    }
}
