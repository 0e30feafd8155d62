/*
 * Holds a VAST ad's data as the workflow collects it: the ad-call query, the impression,
 * tracking-event and click-tracking urls, the chosen media file and its duration, the downloaded
 * video file, the raw XML, and remote-to-local asset substitutions. The lists only grow and are
 * returned live, so callers read and add through the same objects. The class stores what it is
 * given and neither parses nor checks it.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.impl.EncodedKeyValues;
import com.pelmevex.android.service.manifest.VastAdSource;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of a VAST video ad: the ad call, the parsed VAST document and what wrappers added to it.
 */
public class VastAdState extends AdState {

    /**
     * Holds one url. The constructor is package-private, so code outside the package gets these
     * nodes only from the lists.
     */
    public static class ImpressionNode {
        private final String url;

        ImpressionNode(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Pairs the VAST event name with the url to call for it, exactly as passed to
     * addTrackingEvent.
     */
    public static class TrackingEventNode {
        private final String eventType;
        private final String eventUrl;

        TrackingEventNode(String eventType, String eventUrl) {
            this.eventType = eventType;
            this.eventUrl = eventUrl;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEventUrl() {
            return eventUrl;
        }
    }

    public static class ClickTrackingNode {
        private final String url;

        ClickTrackingNode(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Has no setter; callers fill it in place through getAdCallQuery.
     */
    private final EncodedKeyValues adCallQuery = new EncodedKeyValues();
    private final List<ImpressionNode> impressions = new ArrayList<ImpressionNode>();
    private final List<TrackingEventNode> trackingEvents = new ArrayList<TrackingEventNode>();
    private final List<ClickTrackingNode> clickTracking = new ArrayList<ClickTrackingNode>();
    /**
     * Insertion-ordered. Putting the same remote url again replaces its local url but keeps its
     * first position.
     */
    private final Map<String, String> staticAssetSubstitution = new LinkedHashMap<String, String>();
    private String mediaFile;
    private String duration;
    private File videoFile;
    private String xml;

    public VastAdState(AdLoadRequestEvent request, String type) {
        super(request, type);
    }

    public EncodedKeyValues getAdCallQuery() {
        return adCallQuery;
    }

    /**
     * Casts whatever source the base state holds, so it throws ClassCastException when that source
     * is not a VastAdSource.
     */
    public VastAdSource getVastAdSource() {
        return (VastAdSource) getAdSource();
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    /**
     * Whole seconds, as text.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public String getXML() {
        return xml;
    }

    public void setXML(String xml) {
        this.xml = xml;
    }

    public void addImpression(String url) {
        impressions.add(new ImpressionNode(url));
    }

    public List<ImpressionNode> getImpressions() {
        return impressions;
    }

    /**
     * The list keeps duplicates and order, so the same url added twice appears twice.
     */
    public void addTrackingEvent(String event, String url) {
        trackingEvents.add(new TrackingEventNode(event, url));
    }

    public List<TrackingEventNode> getTrackingEvents() {
        return trackingEvents;
    }

    public void addClickTracking(String url) {
        clickTracking.add(new ClickTrackingNode(url));
    }

    public List<ClickTrackingNode> getClickTracking() {
        return clickTracking;
    }

    public void addStaticAssetSubstitution(String url, String localUrl) {
        staticAssetSubstitution.put(url, localUrl);
    }

    public Map<String, String> getStaticAssetSubstitution() {
        return staticAssetSubstitution;
    }

    @Override
    public String getReplacedHtml() {
        return replacedHtml;
    }
}
