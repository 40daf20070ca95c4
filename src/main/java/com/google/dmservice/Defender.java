/*
 * Serializes a flat record of six strings, six ints and one Bitmap into a Parcel, so it can travel
 * in an Intent extra or a Binder call. The creator must read back the exact sequence that
 * writeToParcel emits, so both sides have to change together.
 */
package com.google.dmservice;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A record of six texts, six numbers and a bitmap, read back from a Parcel by DefenderCreator.
 */
public class Defender implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DefenderCreator();

    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String fifthText;
    public String sixthText;
    public int firstNumber;
    public int secondNumber;
    public int thirdNumber;
    public int fourthNumber;
    public int fifthNumber;
    public int sixthNumber;
    public Bitmap bitmap;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order and types that DefenderCreator.fromParcel reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is not field order: texts one and two, numbers one to five, texts three to
        // six, the bitmap, then number six last. A mismatch with the reader shifts every later
        // value.
        parcel.writeString(firstText);
        parcel.writeString(secondText);
        parcel.writeInt(firstNumber);
        parcel.writeInt(secondNumber);
        parcel.writeInt(thirdNumber);
        parcel.writeInt(fourthNumber);
        parcel.writeInt(fifthNumber);
        parcel.writeString(thirdText);
        parcel.writeString(fourthText);
        parcel.writeString(fifthText);
        parcel.writeString(sixthText);
        parcel.writeParcelable(bitmap, flags);
        parcel.writeInt(sixthNumber);
    }
}
