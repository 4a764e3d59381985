/*
 * Plain holder for one media file entry of a VAST ad: its URL, bitrate, width, height and type,
 * plus the boxed similar_numerator and similar_denominator values, exposed through unchecked
 * getters and setters. VastPlayerController reads only getMediaFile, on the entity's current media
 * file, as the source it plays.
 */
package com.talvirio.sdk.agreement.vast;

public class VideoAdMediaFileEntity {
    private Long similar_numerator;
    private Long similar_denominator;
    private String mediaFile;
    /**
     * Only bitrate defaults to 0 rather than null, but setBitrate accepts null, so getBitrate can
     * still return null.
     */
    private Integer bitrate = 0;
    private String width;
    private String height;
    private String type;

    public Long getSimilar_numerator() {
        return similar_numerator;
    }

    public void setSimilar_numerator(Long similar_numerator) {
        this.similar_numerator = similar_numerator;
    }

    public Long getSimilar_denominator() {
        return similar_denominator;
    }

    public void setSimilar_denominator(Long similar_denominator) {
        this.similar_denominator = similar_denominator;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
