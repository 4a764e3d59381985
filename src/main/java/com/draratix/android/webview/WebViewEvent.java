package com.draratix.android.webview;

import com.draratix.android.bus.Event;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for commands and notices addressed to one webView by its id.
 */
public abstract class WebViewEvent extends Event {

    /**
     * The id goes to Event; every subclass except LoadScriptsEvent also keeps it in its own viewId
     * field.
     */
    public WebViewEvent(String viewId) {
        super(viewId);
    }

    /**
     * Value equality over viewId, url and userAgent; viewId and url must be non-null for hashCode,
     * userAgent may be null.
     */
    public static final class LoadUrlEvent extends WebViewEvent {

        public final String viewId;
        public final String url;
        public final String userAgent;

        /**
         * Instantiate an event that loads the specified [url] into the webView specified by
         * the [viewId]
         * @param viewId a unique identifier of the webView
         * @param url the url to load
         * @param userAgent the user agent used to load the [url]
         */
        public LoadUrlEvent(String viewId, String url, String userAgent) {
            super(viewId);
            this.viewId = viewId;
            this.url = url;
            this.userAgent = userAgent;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // An instanceof check is enough because each event class is final.
            if (!(o instanceof LoadUrlEvent)) return false;

            LoadUrlEvent that = (LoadUrlEvent)o;

            // Intrinsics.areEqual treats two nulls as equal, so equals tolerates null fields that
            // hashCode would not.
            if (!Intrinsics.areEqual(this.viewId, that.viewId)) return false;
            if (!Intrinsics.areEqual(this.url, that.url)) return false;
            return Intrinsics.areEqual(this.userAgent, that.userAgent);
        }

        @Override
        public int hashCode() {
            // hash = 31*(31*h(viewId) + h(url)) + h(userAgent), with 0 for a null user agent; int
            // overflow wraps silently.
            int result = this.viewId.hashCode();
            result = 31 * result + this.url.hashCode();
            result = 31 * result + (this.userAgent != null ? this.userAgent.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "LoadUrlEvent(id=" + this.viewId + ", url=" + this.url + ", userAgent=" + this.userAgent + ')';
        }
    }

    /**
     * All five fields take part in equality and must all be non-null, since hashCode dereferences
     * each one.
     */
    public static final class LoadDataEvent extends WebViewEvent {

        public final String viewId;
        public final String url;
        public final String data;
        public final String mimeType;
        public final String encoding;

        /**
         * Instantiate an event that loads generated HTML content into the webView specified by
         * the [viewId]
         * @param viewId a unique identifier of the webView
         * @param url the url associated with the [data]
         * @param data the content to load
         * @param mimeType the mime type of the [data]
         * @param encoding the encoding of the [data]
         */
        public LoadDataEvent(String viewId, String url, String data, String mimeType, String encoding) {
            super(viewId);
            this.viewId = viewId;
            this.url = url;
            this.data = data;
            this.mimeType = mimeType;
            this.encoding = encoding;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LoadDataEvent)) return false;

            LoadDataEvent that = (LoadDataEvent) o;

            if (!Intrinsics.areEqual(viewId, that.viewId)) return false;
            if (!Intrinsics.areEqual(url, that.url)) return false;
            if (!Intrinsics.areEqual(data, that.data)) return false;
            if (!Intrinsics.areEqual(mimeType, that.mimeType)) return false;
            return Intrinsics.areEqual(encoding, that.encoding);
        }

        @Override
        public int hashCode() {
            int result = viewId.hashCode();
            result = 31 * result + url.hashCode();
            result = 31 * result + data.hashCode();
            result = 31 * result + mimeType.hashCode();
            result = 31 * result + encoding.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // Prints the whole data content, which may be long.
            return "LoadDataEvent(id=" + viewId + ", url=" + url + ", data=" + data + ", mimeType=" + mimeType + ", encoding=" + encoding + ')';
        }
    }

    /**
     * Equality and hash depend on viewId alone, so two back requests for the same view are equal.
     */
    public static final class NavigateBackEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that navigates backwards in the webView history of the webView
         * specified by the [viewId]
         * @param viewId a unique identifier of the webView
         */
        public NavigateBackEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NavigateBackEvent)) return false;

            NavigateBackEvent that = (NavigateBackEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "NavigateBack(id=" + viewId + ')';
        }
    }

    /**
     * Same rules as NavigateBackEvent: equal exactly when viewId matches.
     */
    public static final class NavigateForwardEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that navigates forwards in the webView history of the webView
         * specified by the [viewId]
         * @param viewId a unique identifier of the webView
         */
        public NavigateForwardEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NavigateForwardEvent)) return false;

            NavigateForwardEvent that = (NavigateForwardEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "NavigateForward(id=" + viewId + ')';
        }
    }

    /**
     * Overrides no equals, hashCode or toString here and keeps no own viewId field; the array is
     * kept as passed, so later edits by the caller show through.
     */
    public static final class LoadScriptsEvent extends WebViewEvent {

        public final String[] scripts;

        /**
         * Instantiate an event that loads JS into the webView specified by the
         * [viewId].
         * @param viewId a unique identifier of the webView
         * @param scripts the JS scripts to be loaded into the webView
         */
        public LoadScriptsEvent(String viewId, String[] scripts) {
            super(viewId);
            this.scripts = scripts;
        }
    }

    /**
     * Equal when viewId matches; the toString label drops the Event suffix.
     */
    public static final class AddJavascriptInterfaceEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that adds a Javascript interface to the webView specified by the
         * [viewId].
         * @param viewId a unique identifier of the webView
         */
        public AddJavascriptInterfaceEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AddJavascriptInterfaceEvent)) return false;

            AddJavascriptInterfaceEvent that = (AddJavascriptInterfaceEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "AddJavascriptInterface(id=" + viewId + ')';
        }
    }

    /**
     * Equal when viewId matches; the toString label drops the Event suffix.
     */
    public static final class RemoveJavascriptInterfaceEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that removes a Javascript interface to the webView specified by the
         * [viewId].
         * @param viewId a unique identifier of the webView
         */
        public RemoveJavascriptInterfaceEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RemoveJavascriptInterfaceEvent)) return false;

            RemoveJavascriptInterfaceEvent that = (RemoveJavascriptInterfaceEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "RemoveJavascriptInterface(id=" + viewId + ')';
        }
    }

    /**
     * Equal when viewId matches; the toString label reads PauseJavascriptExecution, not the class
     * name.
     */
    public static final class PauseJavascriptEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that pauses Javascript execution on the webView specified by the
         * [viewId].
         * @param viewId a unique identifier of the webView
         */
        public PauseJavascriptEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PauseJavascriptEvent)) return false;

            PauseJavascriptEvent that = (PauseJavascriptEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "PauseJavascriptExecution(id=" + viewId + ')';
        }
    }

    /**
     * Equal when viewId matches; the toString label reads ResumeJavascriptExecution, not the class
     * name.
     */
    public static final class ResumeJavascriptEvent extends WebViewEvent {

        public final String viewId;

        /**
         * Instantiate an event that resumes Javascript execution on the webView specified by the
         * [viewId].
         * @param viewId a unique identifier of the webView
         */
        public ResumeJavascriptEvent(String viewId) {
            super(viewId);
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ResumeJavascriptEvent)) return false;

            ResumeJavascriptEvent that = (ResumeJavascriptEvent) o;

            return Intrinsics.areEqual(viewId, that.viewId);
        }

        @Override
        public int hashCode() {
            return viewId.hashCode();
        }

        @Override
        public String toString() {
            return "ResumeJavascriptExecution(id=" + viewId + ')';
        }
    }

    /**
     * Two responses are equal only when view, answer and permissionId all match.
     */
    public static final class PermissionResponseEvent extends WebViewEvent {

        public final String viewId;
        public final boolean granted;
        public final int permissionId;

        /**
         * Instantiate an event that responds to the permission request specified by the
         * [permissionId].
         * @param viewId a unique identifier of the webView
         * @param granted if [permissionId] was granted
         * @param permissionId the id of the permission request that is being
         * responded to.
         */
        public PermissionResponseEvent(String viewId, boolean granted, int permissionId) {
            super(viewId);
            this.viewId = viewId;
            this.granted = granted;
            this.permissionId = permissionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PermissionResponseEvent)) return false;

            PermissionResponseEvent that = (PermissionResponseEvent) o;

            if (!Intrinsics.areEqual(viewId, that.viewId)) return false;
            // Primitive fields compare with ==; booleans hash as 1 or 0.
            if (granted != that.granted) return false;
            return permissionId == that.permissionId;
        }

        @Override
        public int hashCode() {
            // With h the viewId hash, granted true and permissionId 5: (31h + 1)*31 + 5 = 961h +
            // 36.
            int result = viewId.hashCode();
            result = 31 * result + (granted ? 1 : 0);
            result = 31 * result + permissionId;
            return result;
        }

        @Override
        public String toString() {
            return "PermissionResponse(id=" + viewId + ", granted=" + granted + ", permissionId=" + permissionId + ')';
        }
    }

    public static final class ImageCapturedEvent extends WebViewEvent {

        public final String viewId;
        public final String url;

        /**
         * Instantiate an event that indicates an image has been captured.
         * @param viewId a unique identifier of the webView
         * @param url the url to the image that was captured
         */
        public ImageCapturedEvent(String viewId, String url) {
            super(viewId);
            this.viewId = viewId;
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ImageCapturedEvent)) return false;

            ImageCapturedEvent that = (ImageCapturedEvent) o;

            if (!Intrinsics.areEqual(viewId, that.viewId)) return false;
            return Intrinsics.areEqual(url, that.url);
        }

        @Override
        public int hashCode() {
            // hash = 31*h(viewId) + h(url); both must be non-null.
            int result = viewId.hashCode();
            result = 31 * result + url.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ImageCaptured(id=" + viewId + ", url=" + url + ')';
        }
    }

    /**
     * Fields mirror the parameters of WebViewContract.applyConfig in the same order, with viewId
     * in front.
     */
    public static final class WebViewConfigUpdateEvent extends WebViewEvent {

        public final String viewId;
        public final boolean scrollable;
        public final boolean bounceEnable;
        public final boolean allowPinchGesture;
        public final boolean linkPreview;
        public final boolean javascriptEnabled;
        public final boolean domStorageEnabled;
        public final boolean loadWithOverviewMode;
        public final boolean useWideViewPort;
        public final boolean displayZoomControls;
        public final boolean builtInZoomControls;
        public final boolean supportMultiWindow;
        public final String backgroundColor;
        public final String customUserAgent;
        public final boolean playbackRequiresUserAction;

        /**
         * Instantiate an event containing updates to the webView configuration.
         * @param viewId a unique identifier of the webView
         * @param scrollable if the view is scrollable
         * @param bounceEnable if the view can bounce
         * @param allowPinchGesture if pinch to zoom gestures are allowed
         * @param linkPreview if link previews are enabled
         * @param javascriptEnabled if the webView can execute Javascript
         * @param domStorageEnabled if the webView can use DOM storage
         * @param loadWithOverviewMode if the webView loads pages in overview mode
         * @param useWideViewPort if the webView uses a wide view port
         * @param displayZoomControls if the webView displays controls to zoom in and out
         * @param builtInZoomControls if the webView uses its built-in zoom controls
         * @param supportMultiWindow if the webView supports multiple windows
         * @param backgroundColor the webView background color
         * @param customUserAgent the custom user agent
         * @param playbackRequiresUserAction if media playback requires a user action first
         */
        public WebViewConfigUpdateEvent(String viewId, boolean scrollable, boolean bounceEnable, boolean allowPinchGesture, boolean linkPreview, boolean javascriptEnabled, boolean domStorageEnabled, boolean loadWithOverviewMode, boolean useWideViewPort, boolean displayZoomControls, boolean builtInZoomControls, boolean supportMultiWindow, String backgroundColor, String customUserAgent, boolean playbackRequiresUserAction) {
            super(viewId);
            this.viewId = viewId;
            this.scrollable = scrollable;
            this.bounceEnable = bounceEnable;
            this.allowPinchGesture = allowPinchGesture;
            this.linkPreview = linkPreview;
            this.javascriptEnabled = javascriptEnabled;
            this.domStorageEnabled = domStorageEnabled;
            this.loadWithOverviewMode = loadWithOverviewMode;
            this.useWideViewPort = useWideViewPort;
            this.displayZoomControls = displayZoomControls;
            this.builtInZoomControls = builtInZoomControls;
            this.supportMultiWindow = supportMultiWindow;
            this.backgroundColor = backgroundColor;
            this.customUserAgent = customUserAgent;
            this.playbackRequiresUserAction = playbackRequiresUserAction;
        }

        /**
         * Compares all fifteen fields; a field added to the constructor must also be added here,
         * in hashCode and in toString, so equal events keep equal hashes.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WebViewConfigUpdateEvent)) return false;

            WebViewConfigUpdateEvent that = (WebViewConfigUpdateEvent) o;

            if (!Intrinsics.areEqual(viewId, that.viewId)) return false;
            if (scrollable != that.scrollable) return false;
            if (bounceEnable != that.bounceEnable) return false;
            if (allowPinchGesture != that.allowPinchGesture) return false;
            if (linkPreview != that.linkPreview) return false;
            if (javascriptEnabled != that.javascriptEnabled) return false;
            if (domStorageEnabled != that.domStorageEnabled) return false;
            if (loadWithOverviewMode != that.loadWithOverviewMode) return false;
            if (useWideViewPort != that.useWideViewPort) return false;
            if (displayZoomControls != that.displayZoomControls) return false;
            if (builtInZoomControls != that.builtInZoomControls) return false;
            if (supportMultiWindow != that.supportMultiWindow) return false;
            if (!Intrinsics.areEqual(backgroundColor, that.backgroundColor)) return false;
            if (!Intrinsics.areEqual(customUserAgent, that.customUserAgent)) return false;
            return playbackRequiresUserAction == that.playbackRequiresUserAction;
        }

        @Override
        public int hashCode() {
            int result = viewId.hashCode();
            result = 31 * result + (scrollable ? 1 : 0);
            result = 31 * result + (bounceEnable ? 1 : 0);
            result = 31 * result + (allowPinchGesture ? 1 : 0);
            result = 31 * result + (linkPreview ? 1 : 0);
            result = 31 * result + (javascriptEnabled ? 1 : 0);
            result = 31 * result + (domStorageEnabled ? 1 : 0);
            result = 31 * result + (loadWithOverviewMode ? 1 : 0);
            result = 31 * result + (useWideViewPort ? 1 : 0);
            result = 31 * result + (displayZoomControls ? 1 : 0);
            result = 31 * result + (builtInZoomControls ? 1 : 0);
            result = 31 * result + (supportMultiWindow ? 1 : 0);
            // backgroundColor and customUserAgent must be non-null here, though equals accepts
            // null for both.
            result = 31 * result + backgroundColor.hashCode();
            result = 31 * result + customUserAgent.hashCode();
            result = 31 * result + (playbackRequiresUserAction ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "WebViewConfigUpdate(id=" + viewId + ", scrollable=" + scrollable + ", bounceEnable=" + bounceEnable + ", allowPinchGesture=" + allowPinchGesture + ", linkPreview=" + linkPreview + ", javascriptEnabled=" + javascriptEnabled + ", domStorageEnabled=" + domStorageEnabled + ", loadWithOverviewMode=" + loadWithOverviewMode + ", useWideViewPort=" + useWideViewPort + ", displayZoomControls=" + displayZoomControls + ", builtInZoomControls=" + builtInZoomControls + ", supportMultiWindow=" + supportMultiWindow + ", backgroundColor=" + backgroundColor + ", customUserAgent=" + customUserAgent + ", playbackRequiresUserAction=" + playbackRequiresUserAction + ')';
        }
    }

    public static final class EmptyEvent extends WebViewEvent {

        /**
         * Shared instance; the public constructor still allows separate ones.
         */
        public static final EmptyEvent INSTANCE = new EmptyEvent();

        /**
         * Instantiate an empty event
         */
        public EmptyEvent() {
            // Passes an empty id to Event and adds no fields of its own.
            super("");
        }

    }

}
