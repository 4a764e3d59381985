/*
 * One makeup option: its id, title, resource path and type, a default progress from 0 to 100, a
 * float value range, icon and download URLs, a version and flags for paid and recommended items,
 * plus progress and animation state. Gson fills it from JSON, and as a Parcelable it can cross an
 * Intent carrying a fixed subset of its fields.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import com.google.gson.annotations.SerializedName;

public class MakeUpDataItem implements Parcelable {

    @SerializedName("uid")
    public String uid;

    @SerializedName("title")
    public String name;
    public String path;
    /** Root folder the path is under (the compose-makeup folder). */
    public String nodePath;


    @SerializedName(value = "makeupType")
    public String type;

    /**
     * IntRange only guides lint; nothing checks the value at run time.
     */
    @IntRange(from = 0, to = 100)
    @SerializedName("defaultProgress")
    public int defaultProgress;

    /**
     * 当前progress
     */
    public int progress;
    /**
     * Second progress, which getProgress and setProgress use when isMainProgress is false.
     */
    public int editProgress;
    @SerializedName("minValue")
    public float minValue;

    @SerializedName("maxValue")
    public float maxValue;

    public boolean isFromNet;
    @SerializedName("whiteImageUrl")
    public String iconUrlWhite;

    @SerializedName("resUrl")
    public String zipUrl;

    @SerializedName("version")
    public int versioncode;

    @SerializedName("blackImageUrl")
    public String iconUrlBlack;

    @SerializedName("showNotify")
    public boolean isRecommend;

    /**
     * 是否需要收费
     */
    @SerializedName("isPaid")
    public boolean isPro;

    public String iconRes;
    /**
     * Starts at 1, and Gson keeps that value when the JSON lacks a status key because it uses the
     * no-argument constructor.
     */
    public int status = 1;

    public int animProgress;
    public int circularProgress;

    public boolean startAnimFlag = true;
    public boolean endAnimFlag = false;

    /**
     * Returns progress for the main slider and editProgress otherwise. For example, after
     * setProgress(false, 40), getProgress(false) gives 40 and progress is unchanged.
     */
    public int getProgress(boolean isMainProgress) {
        return isMainProgress ? progress : editProgress;
    }

    public void setProgress(boolean isMainProgress, int progress) {
        if (isMainProgress) {
            this.progress = progress;
        } else {
            editProgress = progress;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // booleans travel as the ints 1 or 0.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.type);
        dest.writeInt(this.defaultProgress);
        dest.writeFloat(this.minValue);
        dest.writeFloat(this.maxValue);
        dest.writeInt(this.isFromNet ? 1 : 0);
        dest.writeString(this.iconUrlWhite);
        dest.writeString(this.zipUrl);
        dest.writeInt(this.versioncode);
        dest.writeString(this.iconUrlBlack);
        dest.writeInt(this.isRecommend ? 1 : 0);
        dest.writeInt(this.isPro ? 1 : 0);
    }

    public MakeUpDataItem() {
    }

    /**
     * uid, nodePath, progress, editProgress, iconRes, status and the animation fields are not read
     * here, so a rebuilt copy holds their initial values, for example status 1.
     */
    protected MakeUpDataItem(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.type = in.readString();
        this.defaultProgress = in.readInt();
        this.minValue = in.readFloat();
        this.maxValue = in.readFloat();
        this.isFromNet = in.readInt() != 0;
        this.iconUrlWhite = in.readString();
        this.zipUrl = in.readString();
        this.versioncode = in.readInt();
        this.iconUrlBlack = in.readString();
        this.isRecommend = in.readInt() != 0;
        this.isPro = in.readInt() != 0;
    }

    /**
     * Used by Parcel to rebuild single items and arrays of them.
     */
    public static final Creator<MakeUpDataItem> CREATOR = new Creator<MakeUpDataItem>() {
        @Override
        public MakeUpDataItem createFromParcel(Parcel source) {
            return new MakeUpDataItem(source);
        }

        @Override
        public MakeUpDataItem[] newArray(int size) {
            return new MakeUpDataItem[size];
        }
    };
}
