/*
 * Mutable record of one scene effect. It holds sticker and filter names, beauty and face-shape
 * amounts, resource and audio locations with checksums, and local download state. Every field is
 * public, and every setter stores its value as given, with no range, null or format check. The
 * fields carry no Gson annotations, so any JSON mapping must match the field names exactly,
 * including the lower-case installdir. BaseEffect holds one of these, and its ordering reads only
 * id and downloadTimeStamp.
 */
package com.quavolin.selfie.camera.beauty.common.bean.netbean;

public class SceneDetail  {

    /**
     * Boxed so it can be null; BaseEffect orders by it only when both sides are non-null, and a
     * null on either side gives a tie.
     */
    public Long id;
    public String stickerName;
    public boolean needBeauty;
    /**
     * The double fields default to 0.0 when unset, and no scale or range is enforced anywhere in
     * this class.
     */
    public double strength;
    public double eyeEnlarging;
    public String filterName;
    public double forehead;
    public double cheekThinning;
    public double adjustColor;
    /**
     * Kept as one string; nothing here parses it or checks its format.
     */
    public String supportedAspectRatios;
    public boolean sharpen;
    public int particleType;
    public String introduction;
    public double whiten;
    public double nose;
    public boolean strokeOnly;
    public boolean grayScale;
    public double sharp;
    public String resUrl;
    public boolean cartoon;
    public double intensity;
    public double mouth;
    /**
     * The checksum strings are stored but never compared against any file in this class.
     */
    public String resMd5;
    public boolean showNotify;
    public boolean needBeautyShape;
    /**
     * A String here, while MakeUpNetDownloadDetail uses an int, so the two cannot be compared
     * directly.
     */
    public String version;
    /**
     * uid, name, imageUrl, resUrl, status, promptType, showAd and showNotify repeat fields of
     * BaseEffect; nothing in either class keeps the two copies in step.
     */
    public String uid;
    public String imageUrl;
    /**
     * Set independently of downloadTimeStamp; BaseEffect's ordering consults only the timestamp.
     */
    public boolean hasDownloaded;
    /**
     * A plain int; nothing here limits it to BaseEffect's status constants.
     */
    public int status;
    public String name;
    /**
     * downloadPath and installdir are separate strings, and nothing here derives one from the
     * other.
     */
    public String downloadPath;
    public String installdir;
    public int promptType;
    public String sampleUrl;
    public String applyFilterId;
    public boolean showAd;
    /**
     * Null means no download time; BaseEffect places such scenes after those that have one, and
     * among timed scenes the larger value comes first.
     */
    public Long downloadTimeStamp;
    public String audioUrl;
    public String audioMd5;
    public String promptText;


    public double getAdjustColor() {
        return adjustColor;
    }

    public String getApplyFilterId() {
        return applyFilterId;
    }

    public String getAudioMd5() {
        return audioMd5;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean getCartoon() {
        return cartoon;
    }

    public double getCheekThinning() {
        return cheekThinning;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to a long at the call site would
     * throw NullPointerException.
     */
    public Long getDownloadTimeStamp() {
        return downloadTimeStamp;
    }

    public double getEyeEnlarging() {
        return eyeEnlarging;
    }

    public String getFilterName() {
        return filterName;
    }

    public double getForehead() {
        return forehead;
    }

    public boolean getGrayScale() {
        return grayScale;
    }

    public boolean getHasDownloaded() {
        return hasDownloaded;
    }

    /**
     * May also return null, with the same unboxing risk as getDownloadTimeStamp.
     */
    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInstalldir() {
        return installdir;
    }

    public double getIntensity() {
        return intensity;
    }

    public String getIntroduction() {
        return introduction;
    }

    public double getMouth() {
        return mouth;
    }

    public String getName() {
        return name;
    }

    public boolean getNeedBeauty() {
        return needBeauty;
    }

    public boolean getNeedBeautyShape() {
        return needBeautyShape;
    }

    public double getNose() {
        return nose;
    }

    public int getParticleType() {
        return particleType;
    }

    public String getPromptText() {
        return promptText;
    }

    public int getPromptType() {
        return promptType;
    }

    public String getResMd5() {
        return resMd5;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public double getSharp() {
        return sharp;
    }

    public boolean getSharpen() {
        return sharpen;
    }

    public boolean getShowAd() {
        return showAd;
    }

    public boolean getShowNotify() {
        return showNotify;
    }

    public int getStatus() {
        return status;
    }

    public String getStickerName() {
        return stickerName;
    }

    public double getStrength() {
        return strength;
    }

    public boolean getStrokeOnly() {
        return strokeOnly;
    }

    public String getSupportedAspectRatios() {
        return supportedAspectRatios;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public double getWhiten() {
        return whiten;
    }

    public void setAdjustColor(double adjustColor) {
        this.adjustColor = adjustColor;
    }

    public void setApplyFilterId(String applyFilterId) {
        this.applyFilterId = applyFilterId;
    }

    public void setAudioMd5(String audioMd5) {
        this.audioMd5 = audioMd5;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCartoon(boolean cartoon) {
        this.cartoon = cartoon;
    }

    public void setCheekThinning(double cheekThinning) {
        this.cheekThinning = cheekThinning;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Passing null moves this scene behind every timestamped scene in BaseEffect's download
     * ordering.
     */
    public void setDownloadTimeStamp(Long downloadTimeStamp) {
        this.downloadTimeStamp = downloadTimeStamp;
    }

    public void setEyeEnlarging(double eyeEnlarging) {
        this.eyeEnlarging = eyeEnlarging;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setForehead(double forehead) {
        this.forehead = forehead;
    }

    public void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    /**
     * Changes only the flag; downloadTimeStamp, which drives BaseEffect's ordering, must be set
     * separately.
     */
    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    /**
     * A null here makes BaseEffect's id comparison return a tie.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInstalldir(String installdir) {
        this.installdir = installdir;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMouth(double mouth) {
        this.mouth = mouth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBeauty(boolean needBeauty) {
        this.needBeauty = needBeauty;
    }

    public void setNeedBeautyShape(boolean needBeautyShape) {
        this.needBeautyShape = needBeautyShape;
    }

    public void setNose(double nose) {
        this.nose = nose;
    }

    public void setParticleType(int particleType) {
        this.particleType = particleType;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    public void setResMd5(String resMd5) {
        this.resMd5 = resMd5;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setSharp(double sharp) {
        this.sharp = sharp;
    }

    public void setSharpen(boolean sharpen) {
        this.sharpen = sharpen;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        this.strokeOnly = strokeOnly;
    }

    public void setSupportedAspectRatios(String supportedAspectRatios) {
        this.supportedAspectRatios = supportedAspectRatios;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhiten(double whiten) {
        this.whiten = whiten;
    }

    /**
     * Takes all 41 fields by position, in declaration order. Long runs of parameters share a type,
     * such as the doubles forehead, cheekThinning and adjustColor or the booleans strokeOnly and
     * grayScale, so a swapped argument still compiles and silently lands in the wrong field.
     */
    public SceneDetail(Long id, String stickerName, boolean needBeauty, double strength, double eyeEnlarging, String filterName, double forehead, double cheekThinning, double adjustColor, String supportedAspectRatios, boolean sharpen, int particleType, String introduction, double whiten, double nose, boolean strokeOnly, boolean grayScale, double sharp, String resUrl, boolean cartoon, double intensity, double mouth, String resMd5, boolean showNotify, boolean needBeautyShape, String version, String uid, String imageUrl, boolean hasDownloaded, int status, String name, String downloadPath, String installdir, int promptType, String sampleUrl, String applyFilterId, boolean showAd, Long downloadTimeStamp, String audioUrl, String audioMd5, String promptText) {
        this.id = id;
        this.stickerName = stickerName;
        this.needBeauty = needBeauty;
        this.strength = strength;
        this.eyeEnlarging = eyeEnlarging;
        this.filterName = filterName;
        this.forehead = forehead;
        this.cheekThinning = cheekThinning;
        this.adjustColor = adjustColor;
        this.supportedAspectRatios = supportedAspectRatios;
        this.sharpen = sharpen;
        this.particleType = particleType;
        this.introduction = introduction;
        this.whiten = whiten;
        this.nose = nose;
        this.strokeOnly = strokeOnly;
        this.grayScale = grayScale;
        this.sharp = sharp;
        this.resUrl = resUrl;
        this.cartoon = cartoon;
        this.intensity = intensity;
        this.mouth = mouth;
        this.resMd5 = resMd5;
        this.showNotify = showNotify;
        this.needBeautyShape = needBeautyShape;
        this.version = version;
        this.uid = uid;
        this.imageUrl = imageUrl;
        this.hasDownloaded = hasDownloaded;
        this.status = status;
        this.name = name;
        this.downloadPath = downloadPath;
        this.installdir = installdir;
        this.promptType = promptType;
        this.sampleUrl = sampleUrl;
        this.applyFilterId = applyFilterId;
        this.showAd = showAd;
        this.downloadTimeStamp = downloadTimeStamp;
        this.audioUrl = audioUrl;
        this.audioMd5 = audioMd5;
        this.promptText = promptText;
    }

    /**
     * Leaves id and downloadTimeStamp null, every other object field null, numbers zero and
     * booleans false, so BaseEffect treats the scene as never downloaded and without an id.
     */
    public SceneDetail() {
    }
}
