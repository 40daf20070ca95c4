/*
 * Rebuilds Defender objects from a Parcel for the Parcelable framework and supplies typed arrays.
 * The untyped overrides delegate to typed helpers.
 */
package com.google.dmservice;

import android.os.Parcel;
import android.os.Parcelable;

final class DefenderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newDefenderArray(size);
    }

    /**
     * The read sequence is the wire format: anything that writes Defender data must write these
     * strings, ints and the bitmap in exactly this order, or every later field is misread.
     */
    public Defender fromParcel(Parcel parcel) {
        Defender defender = new Defender();
        defender.firstText = parcel.readString();
        defender.secondText = parcel.readString();
        defender.firstNumber = parcel.readInt();
        defender.secondNumber = parcel.readInt();
        defender.thirdNumber = parcel.readInt();
        defender.fourthNumber = parcel.readInt();
        defender.fifthNumber = parcel.readInt();
        defender.thirdText = parcel.readString();
        defender.fourthText = parcel.readString();
        defender.fifthText = parcel.readString();
        defender.sixthText = parcel.readString();
        defender.bitmap = parcel.readParcelable(null);
        defender.sixthNumber = parcel.readInt();
        return defender;
    }

    public Defender[] newDefenderArray(int size) {
        return new Defender[size];
    }
}
