/*
 * Streams the XML once with a pull parser. While it reads, it keeps the text of the current
 * element and the MediaFile, Companion or Tracking element still being filled in. At each end tag
 * the text goes to the entity or to local lists, and after the document those lists are set on the
 * entity in one step. When previous is given, its trackers come first in every list and its
 * createId is reused, so a chain of wrapper documents builds one entity. Success means a wrapper
 * named its next tag URI, or an inline document gave a playable media file.
 */
package com.talvirio.sdk.agreement.vast;

import com.talvirio.sdk.agreement.AgreementAdSize;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Reads a VAST document (InLine or Wrapper) into a VastEntity: ad system/title, impressions,
 * linear duration, media files, click-through and click trackers, tracking events and companion
 * ads. For a wrapper's next document, the trackers gathered so far (impressions, click trackers,
 * tracking events) are carried over. The media file chosen is an mp4 closest to the requested
 * size (the first one when no size is asked).
 */
public class VastParser {

    /**
     * The text is trimmed first because an XML declaration has to open the document. Its bytes are
     * passed as UTF-8, and the parser works out the encoding.
     */
    public VastEntity parse(AgreementAdSize adSize, VastEntity previous, String xml) throws Exception {
        return parse(adSize, previous, new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    public VastEntity parse(AgreementAdSize adSize, VastEntity previous, InputStream in) throws Exception {
        VastEntity entity = new VastEntity();
        ArrayList<String> impressions = new ArrayList<>();
        ArrayList<String> clickTrackings = new ArrayList<>();
        HashMap<String, ArrayList<String>> events = new HashMap<>();
        ArrayList<VideoAdMediaFileEntity> mediaFiles = new ArrayList<>();
        ArrayList<VideoAdCompanionAdEntity> companions = new ArrayList<>();
        // The previous entity's trackers are copied first, so this document's entries are appended
        // after them; event lists with the same name merge into one.
        if (previous != null) {
            addAll(impressions, previous.getImptrackers());
            addAll(clickTrackings, previous.getClickTrackings());
            if (previous.getTrackingEvents() != null) {
                for (String key : previous.getTrackingEvents().keySet()) {
                    events.computeIfAbsent(key, k -> new ArrayList<>()).addAll(previous.getTrackingEvents().get(key));
                }
            }
        }

        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        // A null encoding makes the parser detect it from the declaration or the bytes.
        xpp.setInput(in, null);
        VideoAdMediaFileEntity mediaFile = null;
        VideoAdCompanionAdEntity companion = null;
        String trackingEvent = null;
        // Holds the TEXT events since the last start tag. next() also reports CDATA sections as
        // TEXT, so URLs wrapped in CDATA are read like plain text.
        StringBuilder text = new StringBuilder();
        int type = xpp.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            String name = xpp.getName();
            if (type == XmlPullParser.START_TAG) {
                text.setLength(0);
                if ("Wrapper".equals(name)) {
                    entity.setWrapperAds(true);
                } else if ("MediaFile".equals(name)) {
                    // Attributes can only be read at the start tag; the file URL arrives as text
                    // and is set at the end tag.
                    mediaFile = new VideoAdMediaFileEntity();
                    mediaFile.setType(xpp.getAttributeValue(null, "type"));
                    mediaFile.setWidth(xpp.getAttributeValue(null, "width"));
                    mediaFile.setHeight(xpp.getAttributeValue(null, "height"));
                    String bitrate = xpp.getAttributeValue(null, "bitrate");
                    // A missing or non-numeric bitrate becomes 0. Width and height stay strings
                    // until choose parses them.
                    mediaFile.setBitrate(bitrate == null ? 0 : parseInt(bitrate));
                } else if ("Companion".equals(name)) {
                    companion = new VideoAdCompanionAdEntity();
                    companion.setWidth(xpp.getAttributeValue(null, "width"));
                    companion.setHeight(xpp.getAttributeValue(null, "height"));
                } else if ("Tracking".equals(name)) {
                    // The event is kept until the matching end tag; a Tracking element without an
                    // event attribute is ignored there.
                    trackingEvent = xpp.getAttributeValue(null, "event");
                }
            } else if (type == XmlPullParser.TEXT) {
                text.append(xpp.getText());
            } else if (type == XmlPullParser.END_TAG) {
                String value = text.toString().trim();
                text.setLength(0);
                if ("AdSystem".equals(name)) {
                    entity.setAdSystem(value);
                } else if ("AdTitle".equals(name)) {
                    entity.setAdTitle(value);
                } else if ("Description".equals(name)) {
                    entity.setDescription(value);
                } else if ("Impression".equals(name) && !value.isEmpty()) {
                    impressions.add(value);
                } else if ("VASTAdTagURI".equals(name)) {
                    entity.setVastAdTagURI(value);
                } else if ("Duration".equals(name)) {
                    entity.setDuration(value);
                } else if ("MediaFile".equals(name) && mediaFile != null) {
                    // The object is added only at its end tag, when its URL is known, and is then
                    // released so the next MediaFile starts fresh.
                    mediaFile.setMediaFile(value);
                    mediaFiles.add(mediaFile);
                    mediaFile = null;
                } else if ("ClickThrough".equals(name)) {
                    entity.setClickThrough(value);
                } else if ("ClickTracking".equals(name) && !value.isEmpty()) {
                    clickTrackings.add(value);
                } else if ("Tracking".equals(name) && trackingEvent != null) {
                    // A creativeView tracker inside an open Companion belongs to that companion.
                    // Every other Tracking, including creativeView outside a companion, goes into
                    // the shared events map under its event name.
                    if (companion != null && "creativeView".equals(trackingEvent)) {
                        if (companion.getCreativeViewTrackingEvent() == null) {
                            companion.setCreativeViewTrackingEvent(new ArrayList<>());
                        }
                        companion.getCreativeViewTrackingEvent().add(value);
                    } else {
                        events.computeIfAbsent(trackingEvent, k -> new ArrayList<>()).add(value);
                    }
                    trackingEvent = null;
                } else if (companion != null && "StaticResource".equals(name)) {
                    companion.setStaticResource(value);
                    companion.setImgUrl(value);
                } else if (companion != null && "HTMLResource".equals(name)) {
                    companion.setHtmlResource(value);
                } else if (companion != null && "IFrameResource".equals(name)) {
                    companion.setiFrameResource(value);
                } else if (companion != null && "CompanionClickThrough".equals(name)) {
                    companion.setCompanionClickThrough(value);
                } else if ("Companion".equals(name) && companion != null) {
                    companions.add(companion);
                    companion = null;
                }
            }
            type = xpp.next();
        }
        in.close();

        // The full lists are set on the entity; the first impression and the first click tracker
        // are also kept as single values, which stay unset when a list is empty.
        entity.setImptrackers(impressions);
        if (!impressions.isEmpty()) {
            entity.setImpression(impressions.get(0));
        }
        entity.setClickTrackings(clickTrackings);
        if (!clickTrackings.isEmpty()) {
            entity.setClickTracking(clickTrackings.get(0));
        }
        entity.setTrackingEvents(events);
        entity.setMediaFiles(mediaFiles);
        entity.setCompanionads(companions);
        if (!companions.isEmpty()) {
            entity.setCurrentCompanionAd(companions.get(0));
        }
        entity.setRequestAdSize(adSize);
        // Every document of a wrapper chain keeps the first document's random UUID, because a
        // previous createId is reused whenever there is one.
        entity.setCreateId(previous != null && previous.getCreateId() != null ? previous.getCreateId() : UUID.randomUUID().toString());
        VideoAdMediaFileEntity chosen = choose(mediaFiles, adSize);
        entity.setCurrentMediaFile(chosen);
        // For example, an InLine ad whose only file is video/webm fails, because choose returns
        // null for it.
        entity.setSuccess(entity.isWrapperAds() ? entity.getVastAdTagURI() != null : chosen != null);
        return entity;
    }

    /**
     * Skips files without a URL, and files whose type lacks "mp4" (a file with no type passes). It
     * then picks the file whose pixel area is closest to the requested one. For a request of
     * 640x360 (230400), 1280x720 differs by 691200 and 854x480 by 179520, so 854x480 wins. On a
     * tie the earlier file stays, because the difference must be strictly smaller.
     */
    private static VideoAdMediaFileEntity choose(ArrayList<VideoAdMediaFileEntity> files, AgreementAdSize size) {
        VideoAdMediaFileEntity best = null;
        long bestDiff = Long.MAX_VALUE;
        for (VideoAdMediaFileEntity file : files) {
            if (file.getMediaFile() == null || file.getMediaFile().isEmpty()) {
                continue;
            }
            if (file.getType() != null && !file.getType().contains("mp4")) {
                continue;
            }
            // With no size, or a size with a zero or negative side, the first file that passes is
            // returned at once.
            if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
                return file;
            }
            // The areas are computed in long, so large dimensions cannot overflow int. A file
            // whose width or height does not parse counts as area 0.
            long diff = Math.abs((long) parseInt(file.getWidth()) * parseInt(file.getHeight()) - (long) size.getWidth() * size.getHeight());
            if (diff < bestDiff) {
                bestDiff = diff;
                best = file;
            }
        }
        // Null when no file passed the filters.
        return best;
    }

    private static void addAll(ArrayList<String> into, ArrayList<String> from) {
        if (from != null) {
            into.addAll(from);
        }
    }

    /**
     * Null, empty or non-numeric text gives 0 instead of throwing.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
