/*
 * Holds one parsed VAST ad as a mutable bean. It carries text fields such as title, duration and
 * the ad-tag URI, the candidate media files and companion ads plus the currently chosen one of
 * each, and the tracking URL lists that EventTracker fires. Each field has a plain getter and
 * setter with no validation or copying. The list getters hand out the live collection, so changes
 * a caller makes to it show in every later read. It implements Serializable, so it can travel
 * whole through Java serialization as long as each field's own type supports it.
 */
package com.talvirio.sdk.agreement.vast;

import com.talvirio.sdk.agreement.AgreementAdSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VastEntity implements Serializable{
	
	public VastEntity() {
	}
	
	private String adTitle;
	private String description;
	private String impression;
	private String adSystem;
	private boolean isWrapperAds;
	private String vastAdTagURI;
	private String clickThrough;
	private String clickTracking;
	private String duration;
	private String createId;
	/**
	 * Starts false and stays false until setSuccess is called; nothing here derives it from the
	 * other fields.
	 */
	private boolean isSuccess = false;
	private AgreementAdSize requestAdSize;
	/**
	 * Kept apart from the candidate lists. Setting it does not check that the object is in
	 * companionads, and the same holds for currentMediaFile and mediaFiles.
	 */
	private VideoAdCompanionAdEntity currentCompanionAd;
	private VideoAdMediaFileEntity currentMediaFile;
	/**
	 * The companion, media file and tracking-event containers start empty, so their getters return
	 * non-null until a setter replaces them, possibly with null.
	 */
	private  ArrayList<VideoAdCompanionAdEntity> companionads = new ArrayList<>();

	private ArrayList<VideoAdMediaFileEntity> mediaFiles = new ArrayList<>();

	/**
	 * Looked up by EventTracker.trackTrackingEvent with the event string as the key. A name with
	 * no entry means no requests are sent for that event.
	 */
	private HashMap<String, ArrayList<String>> trackingEvents = new HashMap<>();

	/**
	 * Unlike the containers above, clickTrackings and imptrackers start null, which is why
	 * EventTracker checks both for null before iterating.
	 */
	private ArrayList<String> clickTrackings;

	private  ArrayList<String> imptrackers;


	public String getAdSystem() {
		return adSystem;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public String getClickTracking() {
		return clickTracking;
	}

	public ArrayList<String> getClickTrackings() {
		return clickTrackings;
	}

	public ArrayList<VideoAdCompanionAdEntity> getCompanionads() {
		return companionads;
	}

	public String getCreateId() {
		return createId;
	}

	public VideoAdCompanionAdEntity getCurrentCompanionAd() {
		return currentCompanionAd;
	}

	public VideoAdMediaFileEntity getCurrentMediaFile() {
		return currentMediaFile;
	}

	public String getDescription() {
		return description;
	}

	public String getDuration() {
		return duration;
	}

	public String getImpression() {
		return impression;
	}

	public ArrayList<String> getImptrackers() {
		return imptrackers;
	}

	public ArrayList<VideoAdMediaFileEntity> getMediaFiles() {
		return mediaFiles;
	}

	public AgreementAdSize getRequestAdSize() {
		return requestAdSize;
	}

	/**
	 * Returns the map itself, so entries a caller adds are seen by later tracking calls on this
	 * entity.
	 */
	public HashMap<String, ArrayList<String>> getTrackingEvents() {
		return trackingEvents;
	}

	public String getVastAdTagURI() {
		return vastAdTagURI;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public boolean isWrapperAds() {
		return isWrapperAds;
	}

	public void setAdSystem(String adSystem) {
		this.adSystem = adSystem;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}

	public void setClickTracking(String clickTracking) {
		this.clickTracking = clickTracking;
	}

	public void setClickTrackings(ArrayList<String> clickTrackings) {
		this.clickTrackings = clickTrackings;
	}

	public void setCompanionads(ArrayList<VideoAdCompanionAdEntity> companionads) {
		this.companionads = companionads;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public void setCurrentCompanionAd(VideoAdCompanionAdEntity currentCompanionAd) {
		this.currentCompanionAd = currentCompanionAd;
	}

	public void setCurrentMediaFile(VideoAdMediaFileEntity currentMediaFile) {
		this.currentMediaFile = currentMediaFile;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}

	public void setImptrackers(ArrayList<String> imptrackers) {
		this.imptrackers = imptrackers;
	}

	public void setMediaFiles(ArrayList<VideoAdMediaFileEntity> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	public void setRequestAdSize(AgreementAdSize requestAdSize) {
		this.requestAdSize = requestAdSize;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	public void setTrackingEvents(HashMap<String, ArrayList<String>> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}

	public void setVastAdTagURI(String vastAdTagURI) {
		this.vastAdTagURI = vastAdTagURI;
	}

	public void setWrapperAds(boolean wrapperAds) {
		isWrapperAds = wrapperAds;
	}
}
