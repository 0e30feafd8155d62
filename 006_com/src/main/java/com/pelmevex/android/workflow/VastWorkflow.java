/*
 * Runs the VAST ad workflow: it builds the ad-call query, fetches and parses the VAST XML, loads
 * template HTML, downloads the video and template assets, and then produces the final HTML.
 * process calls the steps in a fixed order, and the VastAdState passed along carries every result
 * between them. loadVAST follows wrapper redirects recursively, collecting tracking URLs into the
 * state, and injects them into the final inline document that parseVAST reads. fetchAssets hands a
 * download set with success and failure continuations to storage, and enrichHtml runs on success.
 * The redirectPost and staticAd fields keep values between calls.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.EncodedKeyValues;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.VastAdProvider;
import com.pelmevex.android.service.manifest.AdCallParams;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.manifest.Template;
import com.pelmevex.android.service.manifest.VastAdSource;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.service.scripting.ScriptManager;
import com.pelmevex.android.trackers.Macros;
import com.rollbar.android.mbrx.Rollbar;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VastWorkflow extends WorkflowBase {

    /**
     * Workflow type name passed to WorkflowBase by the constructor.
     */
    public static final String TYPE 		= "vast";

    public VastWorkflow() {
        super(TYPE);
    }

    // VAST XML Keywords parsing
    public boolean redirectPost = false;
    /**
     * Only assigned by setMediationFailed, which must be called before process so that the catch
     * block has a listener to notify.
     */
    private MediationFailed failed;

    /**
     * Holds the state most recently completed by parseVAST, across all instances.
     */
    public static VastAdState staticAd;

    @Override
    public AdState process(final AdState ad, final PelmeVexRuntime rt) {
        // The ad-call URL must be set by setVastKeywords before the overrides add query items, and
        // the query must be complete before query.toURI() builds the request. fetchAssets needs
        // the media file that parseVAST sets inside loadVAST, so the order of these steps matters.
        VastAdState state = (VastAdState)ad;
        EncodedKeyValues query;

        try {
            // 1. grab query items from state
            query       = state.getAdCallQuery();

            // 2. build the ad call and load the VAST document
            setVastKeywords(state, rt);
            setVastKeywordOverrides(state, query);

            loadVAST(query.toURI(), state, rt, 1);

            // 3. fetch template html and local url
            fetchTemplate(state,rt);
            // 4. set additional macros for click and impressions
            setIdInformation(state,rt);

            // 5. enter asset fetching "pack" mode
            fetchAssets(state,rt);
        } catch (Exception e) {

            // Any failure in any step is logged, reported as critical, and passed to the mediation
            // listener. The state is still returned to the caller.
            Loggy.service("loadDone() failed", e);
            Rollbar.reportException(e, "critical", "");
            failed.MediationHasFailed();
        }

        return state;
    }

    /**
     * Resets all ids to "0" before registering the state with Macros, so click and impression
     * macros for this zone see zeroed ids rather than values from an earlier ad.
     */
    private void setIdInformation(VastAdState state, PelmeVexRuntime rt) {
        state.adId = "0";
        state.setOrderId("0");
        state.setLineItemId("0");
        state.setCreativeId("0");

        Macros.getInstance().addStateforZone(state);


    }

    /**
     * The HTML comes from the provider configured with this ad source. The local URL gets the
     * global keywords appended as a query string.
     */
    private void fetchTemplate(VastAdState state, PelmeVexRuntime rt) throws Exception
    {
        VastAdProvider provider = new VastAdProvider();

        provider.setAdSourceProperties(state.getVastAdSource());
        String html             = provider.getAd(null, null);
        String localUrl         = provider.getUrl(state.getCode(), state.getZone());

        localUrl =  appendToUrl(localUrl, PelmeVexService.getKeywords());
        state.setLocalUrl(localUrl);
        state.setHtml(html);
    }

    /**
     * Builds "key=value&" for each entry, with the value URL-encoded as UTF-8 and the key left as
     * is. For example, {a: "b c"} on "x" gives "x?a=b+c&". An empty map still yields "x?". Entries
     * whose encoding throws are skipped.
     */
    private String appendToUrl(String localUrl, Map<String, String> keys)
    {

        String query = "";

        for(Map.Entry<String, String> e : keys.entrySet()) {
            try {
                query += (e.getKey() + "=" +
                        URLEncoder.encode(e.getValue(), "UTF-8")  + "&");
            } catch (UnsupportedEncodingException ex) {

            }

        }

        return  localUrl + "?" + query;
    }

    private void fetchAssets(VastAdState state,
                             PelmeVexRuntime rt) throws Exception {

        // 1. ensure that SD card is available
        StorageManager storage = rt.getStorageManager();
        // An empty base directory means no storage is available, and the workflow fails hard with
        // code 10.
        String baseDir           = storage.baseDir();

        // 2. check if SD card is available for storage
        if (baseDir == "") {
            workflowHardFailure(state, rt, 10, "SD card is not available");
            return;
        }

        // 3. create downloadset with success continuation.
        Continuation success = new Continuation() {
            @Override
            public void proceed() {

                Loggy.log("workflow", "proceeding with enrichhtml vastworkflow!");
                enrichHtml(state, rt);
            }
        };

        Continuation failure = new Continuation() {
            @Override
            public void proceed() {
                Loggy.log("workflow", "workflowFailed, skip  enrichhtml!");
                workflowFailed(state, rt);
            }
        };

        DownloadSet items = new DownloadSet(success, failure);

        // 6. add video to download set
        String[] parts = state.getMediaFile().split("/");

        // split only returns an empty array for strings made of slashes, such as "/". An empty
        // media URL gives [""], which passes this check.
        if(parts.length < 1) {
            Loggy.log("vast", "could not split media file url into parts");
            workflowFailed(state, rt);
            return;
        }

        // Names longer than 160 characters are cut to their first 100 characters plus ".mp4", so a
        // 200-character name becomes 104 characters.
        String fileName = Manifest.createIdFromURL(state.getMediaFile());
        if(fileName.length() > 160)
            fileName = fileName.substring(0,100) +".mp4";

        File video = new File(baseDir, fileName);
        state.setVideoFile(video);
        Loggy.log("workflow", "videofile name is: " + video.getAbsolutePath());
        // The video is always the first item in the set, and this path is what enrichHtml later
        // puts in place of the video placeholder.
        items.add(new DownloadItem(state.getMediaFile(), video.getAbsolutePath(), 0L));

        Long templateId = state.getVastAdSource().getTemplateId();
        Template template = rt.getManifestManager().getManifest().getTemplate(templateId);

        // When the template is missing, the method returns before storage.fetch, so nothing queued
        // so far is fetched.
        if(template == null) {
            Loggy.log("vast", "could not find template for id " + templateId);
            Rollbar.reportMessage("VAST could not find template for id " + templateId);
            workflowFailed(state,rt);
            return;
        }

        List<String> assets = template.getAssets();

        if(assets != null) {
            for(String url : assets) {

                String fname = Manifest.createIdFromURL(url);
                File file = new File(baseDir, fname);
                // Records the remote-to-local mapping that enrichHtml uses to rewrite asset URLs
                // in the final HTML.
                state.addStaticAssetSubstitution(url, "file://" + file.getAbsolutePath());
                items.add(new DownloadItem(url, file.getAbsolutePath(), 0L));
            }
        }

        storage.fetch(items);
    }

    /**
     * Invoked from the download success continuation, after the video and assets are on disk.
     */
    public void enrichHtml(VastAdState state, PelmeVexRuntime rt) {
        Loggy.log("vast", "performing enrich html step of the vast ad call process");
        String replaced = state.getHtml();

        // The zone, site and video placeholders are regex patterns, so the caret characters are
        // escaped. The XML placeholder below uses a literal replace.
        replaced = replaced.replaceAll("\\^#zone#\\^", state.getZone());
        replaced = replaced.replaceAll("\\^#site#\\^", rt.getManifestManager().getManifest().getDeveloper().getCode());

        String videoFileReplacement = state.getVideoFile().getAbsolutePath();

        Loggy.log("vast", "VideoFile Location: file://" + videoFileReplacement);

        replaced = replaced.replaceAll("\\^#video#\\^", "file://" + videoFileReplacement);
        replaced = replaced.replace("^#xml_doc#^", state.getXML());

        Map<String, String> assets = state.getStaticAssetSubstitution();

        if(assets != null) {
            for(Map.Entry<String, String> entry : assets.entrySet()) {
                replaced = replaced.replace(entry.getKey(), entry.getValue());
            }
        }

        // Scripts are injected last, so placeholder and asset replacement never touch the emitted
        // script text.
        String scriptTxt = ScriptManager.getInstance().emit(false);
        replaced = replaced.replace("<!--INJECT_JAVASCRIPT-->", scriptTxt);

        state.setReplacedHtml(replaced);

        workflowSucceeded(state, rt);
    }

    /**
     * Each arg value names a macro. Resolution tries, in order, the Macros registry, then the ad
     * state, then the value itself. "%RAND%" becomes a random value. A literal that is empty or
     * wrapped in % signs, such as "%FOO%", is dropped. A literal such as "abc" is sent as given.
     */
    private void buildHeaders(Map<String, String> headers, Map<String, String> args, AdState state) {
        for(Map.Entry<String, String> entry : args.entrySet()) {
            String v = Macros.getInstance().get(entry.getValue());

            if(v != null) {
                headers.put(entry.getKey(), v);
            }
            else{
                v = state.get(entry.getValue());

                if (v != null) {
                    headers.put(entry.getKey(), v);
                }
                else {
                    v = entry.getValue();

                    if("%RAND%".equals(v)) {
                        v = Macros.random();
                    }

                    int length = v.length();

                    if(length == 0 || (v.charAt(0) == '%' && v.charAt(length - 1) == '%')) {
                        Loggy.log("vast", "ignoring macro parameter value " + v +
                                " for key " + entry.getKey() + " " +
                                "could not find match");
                    }
                    else {
                        headers.put(entry.getKey(), v);
                    }
                }
            }
        }
    }

    /**
     * Downloads and parses one VAST document. wrapperCounter is 1 for the first call and grows by
     * one with each redirect, so it is the depth in the wrapper chain.
     */
    public void loadVAST(URI url, VastAdState state,
                         PelmeVexRuntime rt, int wrapperCounter) throws Exception {

        Loggy.log("vast", "ad call url: "+url);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // the VAST document comes from the network; do not resolve external entities
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            Loggy.log("vast", "parser does not support disabling external entities");
        }
        // This setting applies even when the feature calls above are unsupported and parsing goes
        // on with the parser defaults.
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db= dbf.newDocumentBuilder();

        Map<String, String> headers = new HashMap<String, String>();

        if(state.getVastAdSource().getAdCallHeaders() != null) {
            buildHeaders(headers, state.getVastAdSource().getAdCallHeaders(), state);
        }

        InputStream stream = null;

        // For a mediation source, the document comes from the source's payload stream until a
        // redirect has happened or when there is no payload. Every other source type is fetched
        // with a GET that carries the built headers.
        if(state.getVastAdSource().getSourceType().equals("mediation")){

            if( redirectPost || state.getVastAdSource().getPayload() == null )
                stream = rt.doStreamGet(url, headers);
            else{
                stream = state.getVastAdSource().getPayload();
            }

        }else{
            stream = rt.doStreamGet(url, headers);
        }

        Document xml_doc              = db.parse(new InputSource(stream));
        xml_doc.getDocumentElement().normalize();

        // The check runs after parsing, so the eighth document in a chain is fetched and parsed
        // before the exception is thrown.
        if(wrapperCounter > 7) {
            throw new RuntimeException("VAST wrapper limit exceeded");
        }

        // Either tag marks a wrapper. VASTAdTagURL is checked first, and VASTAdTagURI is used only
        // if the first is absent.
        NodeList redirect = xml_doc.getElementsByTagName("VASTAdTagURL");

        if(redirect.getLength() == 0) {
            redirect = xml_doc.getElementsByTagName("VASTAdTagURI");
        }

        // a wrapper: keep its tracking urls and follow the redirect
        if(redirect.getLength() > 0) {
            String rurl = redirect.item(0).getTextContent();

            if(rurl == null) {
                workflowFailed(state, rt);
            }

            // Only the wrapper's tracking URLs are collected into the state here. The final inline
            // document keeps its own tracking elements in its XML.
            NodeList impressionList = xml_doc.getElementsByTagName("Impression");
            for (int i = 0; i < impressionList.getLength(); i++) {
                Element impression =(Element)impressionList.item(i);
                String impressionUrl = getCharDataFromElement(impression);

                // An empty string from getCharDataFromElement means the element had no
                // non-whitespace text, so nothing is recorded.
                if(impressionUrl != ""){
                    state.addImpression(impressionUrl);
                }
            }

            NodeList trackingList = xml_doc.getElementsByTagName("Tracking");
            for (int i = 0; i < trackingList.getLength(); i++) {
                Element tracking = (Element)trackingList.item(i);
                String trackingUrl = getCharDataFromElement(tracking);
                String trackingEvent = tracking.getAttribute("event");

                if(trackingUrl != ""){
                    state.addTrackingEvent(trackingEvent, trackingUrl);
                }
            }

            NodeList clickTrackingList = xml_doc.getElementsByTagName("ClickTracking");
            for (int i = 0; i < clickTrackingList.getLength(); i++) {
                Element ClickTracking = (Element)clickTrackingList.item(i);
                String clickTrackingUrl = getCharDataFromElement(ClickTracking);

                if(clickTrackingUrl != ""){
                    state.addClickTracking(clickTrackingUrl);
                }
            }

            redirectPost =true;
            // Recurses with the trimmed redirect URL. Because redirectPost is now true, the next
            // mediation load uses a GET instead of the payload.
            loadVAST(new URI(rurl.trim()), state, rt, wrapperCounter + 1);
        }
        else{

            // Each collected impression is inserted before the current first Impression, so the
            // collected ones end up in reverse order. For example, A then B yields B, A, followed
            // by the original ones. They are dropped if the inline document has no Impression
            // element.
            for(VastAdState.ImpressionNode node : state.getImpressions()){
                Element impressionElement = xml_doc.createElement("Impression");
                CDATASection impressionUrl = xml_doc.createCDATASection(node.getUrl());
                impressionElement.appendChild(impressionUrl);

                NodeList impressionList = xml_doc.getElementsByTagName("Impression");

                if (impressionList.getLength() > 0) {

                    impressionList.item(0)
                            .getParentNode()
                            .insertBefore(impressionElement,impressionList.item(0));
                }
            }

            // Follows the same rule as impressions: each is inserted before the first Tracking
            // element under that element's parent, and all are dropped when there is none.
            for(VastAdState.TrackingEventNode node : state.getTrackingEvents()){
                Element trackingEventElement = xml_doc.createElement("Tracking");
                trackingEventElement.setAttribute("event", node.getEventType());
                CDATASection trackingEvent = xml_doc.createCDATASection(node.getEventUrl());
                trackingEventElement.appendChild(trackingEvent);

                NodeList trackingEventList = xml_doc.getElementsByTagName("Tracking");

                if (trackingEventList.getLength() > 0) {

                    trackingEventList.item(0)
                            .getParentNode()
                            .insertBefore(trackingEventElement,trackingEventList.item(0));
                }
            }

            // Collected click-tracking URLs are appended to the end of the first VideoClicks
            // element. They are discarded if none exists.
            for(VastAdState.ClickTrackingNode node : state.getClickTracking()){
                Element clickTrackingElement = xml_doc.createElement("ClickTracking");
                CDATASection clickTracking = xml_doc.createCDATASection(node.getUrl());
                clickTrackingElement.appendChild(clickTracking);

                NodeList videoClicksList = xml_doc.getElementsByTagName("VideoClicks");

                if (videoClicksList.getLength() > 0) {
                    videoClicksList.item(0)
                            .appendChild(clickTrackingElement);
                }

            }

            parseVAST(xml_doc, state);
        }

    }

    /**
     * Reads the duration and the first mp4 media file, then serializes the whole document,
     * including any injected tracking elements, into the state.
     */
    public void parseVAST(Document xml_doc, VastAdState state) throws Exception
    {
        NodeList vl = xml_doc.getElementsByTagName("MediaFile");
        NodeList du = xml_doc.getElementsByTagName("Duration");

        if(du.item(0) == null)
            throw new RuntimeException("no video duration!");
        Element duration = ((Element)du.item(0));
        String duration_string = duration.getTextContent().toString();
        // Parsed as a time of day in UTC, so the epoch millis equal the length. For example,
        // "00:00:30" gives 30000 ms, stored as "30" seconds.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = df.parse(duration_string);
        int size = (int) ( d.getTime() / 1000 );
        state.setDuration(Integer.toString(size));
        Loggy.workflow("Duration = " + Integer.toString(size));


        //currently we only take the first video per creative called
        ArrayList<String> vu    = new ArrayList<String>();

        for(int i = 0; i < vl.getLength(); i++) {
            Element current_video = ((Element)vl.item(i));
            // A MediaFile is chosen when its type attribute contains "mp4", as in "video/mp4".
            // Among those, only the first in document order is used.
            if(current_video.getAttribute("type").contains("mp4")){
                // Removes control characters and anything outside printable ASCII, such as line
                // breaks around the URL, before trimming.
                String currentVideoContent = current_video.getTextContent().toString()
                        .replaceAll("\\p{Cntrl}", "")
                        .replaceAll( "[^\\p{Print}]", "" ).trim();
                vu.add( new String( currentVideoContent ) );
            }
        }
        if(vu.size() == 0)
            throw new RuntimeException("no video found!");

        if(vu.get(0) == null)
            throw new RuntimeException("no video found!");
        state.setMediaFile(vu.get(0));

        Transformer tf;

        tf = TransformerFactory.newInstance().newTransformer();

        // Output has no XML declaration, and line breaks are removed afterwards. The string
        // replaces ^#xml_doc#^ in enrichHtml, where it must sit on one line inside the HTML.
        tf.setOutputProperty("indent", "no");
        tf.setOutputProperty("method", "xml");
        tf.setOutputProperty("omit-xml-declaration", "yes");

        StringWriter writer = new StringWriter();
        tf.transform(new DOMSource(xml_doc), new StreamResult(writer));
        String result = writer.getBuffer().toString().replaceAll("\n|\r", "");
        state.setXML(result);

        staticAd = state;
    }

    /**
     * Fills the query in two passes. Request args are resolved with the same macro, then state,
     * then literal order as buildHeaders. Then the extra ad-call params are resolved through
     * Macros.findAndReplace and added, skipping null results.
     */
    public void setVastKeywordOverrides(VastAdState state, EncodedKeyValues query) {

        VastAdSource source = state.getVastAdSource();

        if(source == null) {
            Loggy.log("vast", "warn... cannot map additional vast request args source is null");
            return;
        }

        Map<String, String> args = source.getAdCallRequestArgs();

        for(Map.Entry<String, String> entry : args.entrySet()) {
            String value = Macros.getInstance().get(entry.getValue());
            Loggy.workflow("VastWorkflow pair =" + entry.getKey() + "=" + entry.getValue());

            if(value != null) {
                query.setItem(entry.getKey(), value);
            }
            else{
                value = state.get(entry.getValue());

                if (value != null) {
                    query.setItem(entry.getKey(), value);
                }
                else {
                    value = entry.getValue();

                    if("%RAND%".equals(value)) {
                        value = Macros.random();
                    }

                    int length = value.length();

                    if(length == 0 || (value.charAt(0) == '%' && value.charAt(length - 1) == '%')) {
                        Loggy.log("vast", "ignoring macro parameter value " + value +
                                " for key " + entry.getKey() + " " +
                                "could not find match");
                    }
                    else {
                        query.setItem(entry.getKey(), value);
                    }
                }
            }
        }

        // These params are set after the request args above.
        for(Map.Entry<String, AdCallParams> adCallEntry : source.getExtraAdCallParams().entrySet()) {
            Map<String, String> params = adCallEntry.getValue().getParams();

            for(Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = Macros.getInstance().findAndReplace(entry.getValue());

                if(value != null) {
                    query.setItem(key, value);
                }
            }
        }

        Loggy.workflow("VastWorkflow VastWorkflow_setVastKeywordOverrides finishing setKeyVastOverrides");
    }

    /**
     * Only sets the base ad-call URL. The source is cast to VastAdSource, so any other ad source
     * type fails here.
     */
    public void setVastKeywords(VastAdState state, PelmeVexRuntime rt) {
        EncodedKeyValues query    = state.getAdCallQuery();
        VastAdSource source=  (VastAdSource)state.getAdSource();

        query.setUrl(source.getAdCallUri());
    }

    /**
     * Returns the first text or CDATA child with any non-whitespace content, untrimmed. For "\n
     * <![CDATA[url]]>\n", the whitespace text node is skipped and "url" is returned. It returns ""
     * when no such child exists.
     */
    public static String getCharDataFromElement(Element e) {
        NodeList childList = e.getChildNodes();
        String charData = "";

        for(int counter = 0; counter < childList.getLength(); counter++) {
            if(childList.item(counter) instanceof CharacterData) {
                CharacterData child =
                        (CharacterData) childList.item(counter);
                charData  = child.getData();

                // Check if the node has non-whitespace
                // data, and return it, if true
                if(charData != null
                        && charData.trim().length() > 0)
                    return child.getData();
            }
        }
        return "";
    }

    /**
     * Loads a VAST URL directly at wrapper depth 1 without building a query, and returns the
     * filled state.
     */
    public VastAdState getVASTinfo(String vastURL, AdState adState,
                                   PelmeVexRuntime rt) throws Exception{
        VastAdState state = (VastAdState)adState;
        URI uri           = new URI(vastURL);

        loadVAST(uri, state, rt, 1);

        return state;
    }

    /**
     * Must be set before process runs so that failures can reach the listener.
     */
    public void setMediationFailed(MediationFailed fail) {
        this.failed = fail;
    }
}
