/*
 * Holds the configuration passed to SdkManager.initSDK (app id, app key, orientation, debug flag,
 * floating-button status and extra text) and is Parcelable, so it can travel in intents and
 * bundles.
 */
package com.zy.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ZySdkSetting implements Parcelable {

    private int orientation;
    private String appid;
    private String appkey;
    private boolean debug;
    /**
     * Has no accessor here; only createFromParcel sets it, and it is carried only through the
     * parcel.
     */
    private String extra;
    /**
     * SdkManager reads 1 as showing its own floating window and 2 as showing the platform SDK's;
     * any other value shows neither.
     */
    private int lockFloatingCannelStatus;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public boolean isDEBUG() {
        return debug;
    }

    public void setDEBUG(boolean DEBUG) {
        this.debug = DEBUG;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * The write order must match createFromParcel: the debug byte, appid, appkey, orientation,
     * floating-window status, then extra.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The boolean is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (debug ? 1 : 0));
        parcel.writeString(this.appid);
        parcel.writeString(this.appkey);
        parcel.writeInt(this.orientation);
        parcel.writeInt(this.lockFloatingCannelStatus);
        parcel.writeString(this.extra);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; it builds an empty object and
     * fills its fields directly, reading them in write order.
     */
    public static final Parcelable.Creator<ZySdkSetting> CREATOR
            = new Parcelable.Creator<ZySdkSetting>() {
        @Override
        public ZySdkSetting createFromParcel(Parcel in) {
            ZySdkSetting zySetting = new ZySdkSetting();
            zySetting.debug = in.readByte() != 0;
            zySetting.appid = in.readString();
            zySetting.appkey = in.readString();
            zySetting.orientation = in.readInt();
            zySetting.lockFloatingCannelStatus = in.readInt();
            zySetting.extra = in.readString();
            return zySetting;
        }

        @Override
        public ZySdkSetting[] newArray(int size) {
            // Returns an array of the given size filled with nulls, which Parcelable arrays need
            // before their elements are read.
            return new ZySdkSetting[size];
        }
    };
}
