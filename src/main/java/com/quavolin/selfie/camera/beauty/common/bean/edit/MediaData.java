/*
 * Describes one media entry: display name, a millisecond timestamp in data, id, relative path,
 * duration, type and a PathQBean, with public flags for playing, camera and ad entries. getDate
 * renders the timestamp using a pattern from the resources.
 */
package com.quavolin.selfie.camera.beauty.common.bean.edit;

import android.content.res.Resources;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaData implements Serializable {
    private String displayName;
    private long data;
    public boolean isPlaying;
    private int id;
    private String relativePath;
    private long duration;
    /**
     * Stays 0 until setType is called.
     */
    private int type = 0;
    public boolean isCamera;
    public boolean isAd;
    private PathQBean bean;
    private String mediaDes;

    public long getData() {
        return data;
    }

    /**
     * Loads the pattern on each call and formats with Locale.CHINA, so month or day names follow
     * that locale rather than the device's; the time zone stays the device default.
     */
    public String getDate() {
        Resources resources = NoxApplication.getInstance().getResources();
        String formatStr = resources.getString(R.string.ugc_date_format);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
        return sdf.format(new Date(this.data));
    }

    /**
     * Never returns null; a null name comes back as an empty string.
     */
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getMediaDes() {
        return mediaDes;
    }

    public PathQBean getPathQBean() {
        return bean;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public int getType() {
        return type;
    }

    public void setData(long data) {
        this.data = data;
    }

    /**
     * Stores null as an empty string, so the field is null only if it was never set.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaDes(String des) {
        this.mediaDes = des;
    }

    public void setPathQBean(PathQBean bean) {
        this.bean = bean;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The int overload widens into the long field, so setDuration(5) and setDuration(5L) store the
     * same value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
