/*
 * Tracks one ad slot: a fixed id and ad code plus a status. The status starts at Init and changes
 * only through the setters, so getStatus gives the last outcome reported for the slot.
 */
package com.norneVio;

import android.util.Log;

/**
 * One ad request from the host app: its id, the ad code and the state an agent has left it in.
 */
public class ADParam {

    static final String TAG = "ADParam";

    /**
     * Status codes run from 0 to 5. Both openSuccess and setStatusOpened give Opened, and no
     * method sets Init again.
     */
    public static final int ADItemStaus_Init = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_Opened = 3;
    public static final int ADItemStaus_OpenFail = 4;
    public static final int ADItemStaus_Closed = 5;

    private int id;
    private String code;
    private int status = ADItemStaus_Init;

    public ADParam(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
    }

    public void setStatusLoadFail() {
        status = ADItemStaus_LoadFail;
    }

    public void setStatusOpened() {
        status = ADItemStaus_Opened;
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
    }

    public void openSuccess() {
        setStatusOpened();
    }

    public void openFail() {
        status = ADItemStaus_OpenFail;
    }

    /**
     * Only logs the id and code under tag ADParam; the status is left as it was.
     */
    public void onClicked() {
        Log.i(TAG, "onClicked id:" + id + " code:" + code);
    }
}
