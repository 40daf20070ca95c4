/*
 * Round-trips a Defender through a bare Parcel and through an Intent extra, and checks that every
 * field comes back in its own slot.
 */
package com.google.dmservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefenderTest {

    private static Defender defender() {
        Defender defender = new Defender();
        defender.firstText = "a";
        defender.secondText = "b";
        defender.thirdText = "c";
        defender.fourthText = "d";
        defender.fifthText = "e";
        defender.sixthText = "f";
        defender.firstNumber = 1;
        defender.secondNumber = 2;
        defender.thirdNumber = 3;
        defender.fourthNumber = 4;
        defender.fifthNumber = 5;
        defender.sixthNumber = 6;
        // A 3x2 bitmap with one red pixel at (1,1) shows that both the size and the pixel data
        // survive, not just a blank bitmap.
        defender.bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        defender.bitmap.setPixel(1, 1, Color.RED);
        return defender;
    }

    private static void assertFields(Defender back) {
        // Distinct values make any swapped slot visible. Exchanging the first and third texts
        // would read cbadef, and swapped numbers would change the digits of 123456.
        assertEquals("abcdef", back.firstText + back.secondText + back.thirdText + back.fourthText + back.fifthText + back.sixthText);
        assertEquals(123456, back.firstNumber * 100000 + back.secondNumber * 10000 + back.thirdNumber * 1000
                + back.fourthNumber * 100 + back.fifthNumber * 10 + back.sixthNumber);
        assertEquals(3, back.bitmap.getWidth());
        assertEquals(2, back.bitmap.getHeight());
        assertEquals(Color.RED, back.bitmap.getPixel(1, 1));
    }

    @Test
    public void everyFieldSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        defender().writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is rewound to zero.
        parcel.setDataPosition(0);
        assertFields((Defender) Defender.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void everyFieldSurvivesAnIntentExtra() {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("defender", defender()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras Bundle needs a loader that can find Defender when it unparcels the extra.
        received.setExtrasClassLoader(Defender.class.getClassLoader());
        assertFields(received.getParcelableExtra("defender"));
    }
}
