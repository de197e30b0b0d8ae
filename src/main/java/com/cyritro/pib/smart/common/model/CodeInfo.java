/*
 * Parcelable record of a numeric code with a name, a label and a raw argument string, plus a fixed
 * set of codes that isKnownCode checks against. splitValues turns the argument into values, and
 * the parcel methods carry all five fields in one fixed order.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class CodeInfo implements Parcelable {
    private static final Set codes = new HashSet();
    public static final Parcelable.Creator CREATOR = new CodeInfoCreator();
    public int code;
    public String name;
    public String label;
    public String argument;
    public String[] values;

    static {
        codes.add(61);
        codes.add(62);
        codes.add(63);
        codes.add(64);
        codes.add(66);
        codes.add(67);
        codes.add(68);
        codes.add(69);
        codes.add(71);
        codes.add(72);
        codes.add(73);
        codes.add(74);
        codes.add(76);
        codes.add(77);
        codes.add(78);
        codes.add(79);
        codes.add(81);
        codes.add(83);
        codes.add(85);
        codes.add(90);
        codes.add(98);
        codes.add(11);
    }

    /**
     * The int is boxed to Integer for the set lookup, matching the Integers autoboxed in the
     * static block.
     */
    public static boolean isKnownCode(int code) {
        return CodeInfo.codes.contains(code) ? true : false;
    }

    // Splits the argument on the \u0012 separator character.
    public String[] splitValues() {
        if (this.argument == null) {
            this.values = null;
        } else {
            String temp = this.argument;
            // String.split drops trailing empty strings, so a trailing separator gets a ';'
            // appended to keep the count: a, separator, b, separator splits to [a, b, ;] instead
            // of [a, b].
            if (temp.endsWith(String.valueOf('\u0012'))) {
                temp = new StringBuilder(String.valueOf(temp)).append(';').toString();
            }
            this.values = temp.split("\\\u0012");
        }
        return this.values;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.name);
        dest.writeString(this.label);
        dest.writeString(this.argument);
        dest.writeStringArray(this.values);
    }

    public CodeInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * breaks unparcelling.
     */
    public CodeInfo(Parcel in) {
        this.code = in.readInt();
        this.name = in.readString();
        this.label = in.readString();
        this.argument = in.readString();
        this.values = in.createStringArray();
    }
}
