/*
 * Carries an optional AlxOmidBean between Android components by implementing Parcelable, writing
 * and reading that single nested object through a Parcel.
 */
package com.dravavo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlxNativeExtBean implements Parcelable {
    public AlxOmidBean omidBean;

    public AlxNativeExtBean(){}

    /**
     * Reads fields in the same order writeToParcel writes them; the AlxOmidBean class loader is
     * needed so the nested Parcelable can be recreated.
     */
    protected AlxNativeExtBean(Parcel in) {
        omidBean = in.readParcelable(AlxOmidBean.class.getClassLoader());
    }

    public static final Creator<AlxNativeExtBean> CREATOR = new Creator<AlxNativeExtBean>() {
        @Override
        public AlxNativeExtBean createFromParcel(Parcel in) {
            return new AlxNativeExtBean(in);
        }

        @Override
        public AlxNativeExtBean[] newArray(int size) {
            return new AlxNativeExtBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(omidBean, flags);
    }
}
