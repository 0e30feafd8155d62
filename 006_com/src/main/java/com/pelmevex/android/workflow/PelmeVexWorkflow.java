/*
 * Turns a fetched HTML ad into one that plays from local files. process pulls ids from the markup
 * with regexes and may resolve an embedded VAST tag through VastWorkflow, rewriting the video
 * config lines. It then copies manifest ad variables for the ad's product and zone into that
 * zone's ad state and queues the creative's assets, plus any VAST video, for download. When the
 * download set succeeds, enrichHtml swaps remote URLs for local paths and injects script before
 * reporting success. Failure paths end in workflowFailed or workflowHardFailure. The vastAdState
 * field carries the VAST result from process to fetchAssets, so the two must run in that order on
 * one instance.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.manifest.AdVariable;
import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.manifest.VastAdSource;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.service.scripting.ScriptManager;
import com.pelmevex.android.trackers.Macros;
import com.rollbar.android.mbrx.Rollbar;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public class PelmeVexWorkflow extends WorkflowBase {

	public static final String TYPE="pelmevex";
	/**
	 * Group 1 is the id attribute of the html tag. The greedy (.*) takes everything up to the last
	 * quote before the closing bracket.
	 */
	public static final String AD_ID_MATCHER_PATTERN = "<html\\s*id=\"(.*)\"\\s*>";
	
	/**
	 * The lazy (.*?) stops at the first closing quote, so only the value after "adid": is
	 * captured.
	 */
	private static final String LINE_ID_MATCHER_PATTERN = "adid\"\\s*:\\s*\"(.*?)\"";
	private static final String ORDER_ID_MATCHER_PATTERN = "euui\"\\s*:\\s*\"(.*?)\"";

	
	private static final String VAST_ID_PATTERN = "Config\\.video\\.vast\\s=\\s\"(.*)\";";
	/**
	 * Used with replaceAll to overwrite the whole Config.video.mp4 assignment with the VAST media
	 * file URL.
	 */
	private static final String VIDEO_MP4="Config\\.video\\.mp4\\s*=\\s*\"(.*)\";";
	private static final String VIDEO_DURATION ="Config\\.video\\.duration\\s*=\\s*\"(.*)\";";
	private static final String ADVERTISER_ID_PATTERN = "advertiserID\"\\s*:\\s*\"(.*?)\"";
	private static final String PRODUCT_TYPE = "product_type" ;
	
	
	public PelmeVexWorkflow() {
		super(TYPE);
	}
	
	/**
	 * Holds the VAST result of the current process call; it is shared with fetchAssets, which
	 * queues its video.
	 */
	private VastAdState vastAdState = null;
	
	@Override
	public AdState process(AdState ad, final PelmeVexRuntime runtime)  {
		
		final PelmeVexAdState state = (PelmeVexAdState) ad;
		
		try {
			String html = state.getHtml();
			String adUrl = state.getURL();
			String adId = PelmeVexRuntime.getRegEx(html, AD_ID_MATCHER_PATTERN, 1);
			String vast = PelmeVexRuntime.getRegEx(html, VAST_ID_PATTERN, 1);
			String advertiserID = PelmeVexRuntime.getRegEx(html, ADVERTISER_ID_PATTERN,1);
			
			// Without a creative id, assets cannot be looked up from the manifest, so the ad fails
			// at once.
			if (adId == null) {
				Loggy.service("could not extract creative id from url: " + adUrl);
				Loggy.service("html: " + html);				
				workflowFailed(state, runtime);
				return state;
			}

			// Reset so a VAST result from an earlier ad on this instance is not downloaded again
			// by fetchAssets.
			vastAdState = null;
			if (vast != null && !vast.isEmpty()) {
				VastAdSource vastAdSource = new VastAdSource();
				vastAdSource.setAdCallUri(vast);
				AdState vastState = AdStateFactory.getInstance().createVastAdState(state.getRequestEvent());
				vastState.setHtml(html);
				vastState.setAdSource(vastAdSource);
				
				VastWorkflow vastWorkflow  = new VastWorkflow();
				// Both a media file and a duration are required; if either is missing, the whole
				// ad fails.
				vastAdState  = vastWorkflow.getVASTinfo(vast, vastState, runtime);
				
				if (vastAdState.getMediaFile() != null ) {
					html = html.replaceAll(VIDEO_MP4, "Config.video.mp4 = \"" + vastAdState.getMediaFile()+ "\";");
					Loggy.workflow( "vast video = "+ "Config.video.mp4 = \"" + vastAdState.getMediaFile()+ "\";");
				}
				else {
					workflowFailed(state, runtime);
					return state;
				}
				
				if (vastAdState.getDuration() != null ){
					String seconds = vastAdState.getDuration();
					html = html.replaceAll(VIDEO_DURATION, "Config.video.duration = \"" + seconds + "\";");
					Loggy.workflow( "vast duration = "+ "Config.video.duration = \"" + seconds + "\";");
				}
				else {
					workflowFailed(state, runtime);
					return state;
				}
				
				
			}
			
			// urlSet is only logged; nothing else reads it.
			String[] urlSet = adUrl.split("/");
			Loggy.workflow("mbset = " + Arrays.toString(urlSet));
			Loggy.workflow("mbzone = " + state.getZone());
			String productZone = state.getZone() ;
			
			state.setLocalAdId(adId);		
			state.setCreativeId(adId) ;
			state.setOrderId(PelmeVexRuntime.getRegEx(html, ORDER_ID_MATCHER_PATTERN,1));
			state.setLineItemId(PelmeVexRuntime.getRegEx(html, LINE_ID_MATCHER_PATTERN,1));
			state.setAdId(advertiserID);
			
			// Registered only after the ids above are set on the state.
			Macros.getInstance().addStateforZone(state);
			// read the product_type from the html to populate the mbrix vars of the ad state
			int prodIdIndex;
			String productType = null ;
			// Worked example: from html containing "product_type": "video", the text after the
			// colon is : "video", and the comma is at index 9, so substring(3, 8) gives video.
			// Only a match after the first character of the html counts.
			prodIdIndex = html.indexOf(PRODUCT_TYPE);
			if(prodIdIndex > 0){
				String productHtml = html.substring(prodIdIndex );
				prodIdIndex = productHtml.indexOf(":");
				productHtml = productHtml.substring(prodIdIndex);
				int newLineIndex = productHtml.indexOf(",");
				productType = productHtml.substring(3, newLineIndex -1);
			}
			// A missing or empty product type fails the ad before any manifest variables or
			// downloads are touched.
			if(productType == null || productType.length() < 1){
				Loggy.service("could not extract product from htlm: " + html);				
				workflowFailed(state, runtime);
				return state;
			}
			updateSocialVars(productType, productZone);
		
			// The map keys are used by fetchAssets as local file names.
			Map<String, Asset> assets = runtime.getManifestManager().getAssetsForCreativeId(adId);
							
			if (assets == null) {
				Rollbar.reportMessage("PelmeVexWorkflow: Could not get assets for creative with id: " + adId);
				workflowFailed(state, runtime);
				return state;
			}

			
			fetchAssets(state, runtime, assets);
			
			// Stores the html with the VAST edits only when an SD card is present; otherwise the
			// ad hard-fails with code 10.
			if (Utils.isSdCardPresent()) {
				state.setHtml(html);
			}
			else workflowHardFailure(state, runtime, 10,
					"SD card is not available");

			
		} catch (Exception e) {
			// Any exception in the steps above, such as a failed substring in the product parse,
			// is reported and ends the workflow as failed.
			Rollbar.reportException(e, "critical", "MBW Ad Failed: caught exception");
			Loggy.service("loadDone() failed", e);
			workflowFailed(state, runtime);
		}
		
		return state;		
	}
	/**
	 * this method is used to update the new Social Variables for the specific
	 * product and zone ID in the MBRIXvars.
	 * 
	 * @param productType
	 * @param zone
	 */
	
	private void updateSocialVars(String productType,String zone ) {
		// Walks every manifest zone entry, every AdVariable and every product key that matches
		// productType, ignoring case. It copies the product's vars into the zone's mbrixVars only
		// when the manifest zone equals zone, also ignoring case, so later matches overwrite
		// earlier keys. Nothing is written back if the manager, manifest or ad variables are null.
		AdState adState = PelmeVex.getAdController(zone);
		HashMap <String ,String> mbrixVars = adState.getMbrixVars();		
		ManifestManager manager = ManifestManagerImpl.getInstance();
		if(manager != null) {
		Manifest manifest = manager.getManifest();
		if( manifest != null) {
		ConcurrentMap<String, List<AdVariable>> ad_variables = manifest.getAd_variables();
	
		if (ad_variables != null) {
		Iterator it = ad_variables.entrySet().iterator();
		ad_variables.entrySet().size();
		while(it.hasNext()){
			Map.Entry pair = (Map.Entry)it.next();
			String zoneFromManifest = (String) pair.getKey();
			List<AdVariable> advar = (List<AdVariable>) pair.getValue();
			
			for(AdVariable av : advar) {
				if(av.productVars != null){
					Iterator it2 = av.productVars.entrySet().iterator();
					while(it2.hasNext()){
						Map.Entry pair2 = (Map.Entry)it2.next();
						String product = (String) pair2.getKey();
						if(product.equalsIgnoreCase(productType)){
							@SuppressWarnings("unchecked")
							HashMap <String ,String> vars = (HashMap<String, String>) pair2.getValue();
							Iterator it3 = vars.entrySet().iterator();
							while(it3.hasNext()){
								Map.Entry pair3 = (Map.Entry)it3.next();
							
								String key3 = (String) pair3.getKey();
								String value3 = (String) pair3.getValue();
								if(zone.equalsIgnoreCase(zoneFromManifest)){
									mbrixVars.put(key3, value3);				
									}
								
							}
						}
					}
				}

			}
		}
		adState.setMbrixVars(mbrixVars);
		}
	}
	}

	}
	/**
	 * An empty baseDir is treated as a missing SD card. The success continuation runs enrichHtml
	 * and the failure continuation runs workflowFailed, both through the DownloadSet.
	 */
	private void fetchAssets(final PelmeVexAdState state, final PelmeVexRuntime runtime, Map<String, Asset> assets) {
		
		final StorageManager storage = runtime.getStorageManager();
		
		final String baseDir = storage.baseDir();
		if ("".equals(baseDir)){
			workflowHardFailure(state, runtime, 10, "SD card is not available");
			return;
		}
		Continuation success = new Continuation() {
			@Override
			public void proceed() {
				enrichHtml(state, runtime);
				
			}
		};
		
		Continuation failure = new Continuation() {
			@Override
			public void proceed() {
				workflowFailed(state, runtime);	
			}
		};
		
		DownloadSet items = new DownloadSet(success, failure);
		
		for (String filename : assets.keySet()) {
			Asset asset = assets.get(filename);
		
			// A null asset is logged and skipped, so it neither fails the ad nor gets a
			// substitution.
			if (asset == null) {
				Loggy.storage("unable to find asset with id " + filename);
			} else {
				String url = asset.getUrl();
				
				
				File f = new File(baseDir, filename).getAbsoluteFile();
				DownloadItem item = new DownloadItem(url, f.getAbsolutePath(), asset.getSize());
				
				// The remote URL is mapped to the local path before download, so enrichHtml can
				// rewrite references to it.
				state.addSubstitution(url, f.getAbsolutePath());
				
				items.add(item);
				}
					
		}
		// Adding the VAST video asset as well, so it gets downloaded with the others.
		if(vastAdState != null ){
			try{
			String url = vastAdState.getMediaFile();
			String fileName = Manifest.createIdFromURL(vastAdState.getMediaFile());
			// Long ids are shortened: a 200-character name becomes its first 100 characters plus
			// .mp4, 104 characters in all.
			if(fileName.length()> 160){
				fileName = fileName.substring( 0, 100) + (".mp4");
			}
			File video =  new File(baseDir, fileName);
			vastAdState.setVideoFile(video);
			// The VAST video has no known size, so 0 is passed.
			DownloadItem item = new DownloadItem(url, video.getAbsolutePath(), 0L);
			state.addSubstitution(url, video.getAbsolutePath());
			items.add(item);
			}

			catch(Exception e) {
				Rollbar.reportException(e, "critical", "MBW AdFailed: VastAdState could not get video to download");
				workflowFailed(state, runtime);
				return;
			}
		}
	
		// Every item, VAST video included, is handed to storage in one set, whose continuations
		// decide the ad's outcome.
		storage.fetch(items);
	}
	
	/**
	 * Reads the state's current html, so it sees whatever process stored with setHtml by the time
	 * the download set succeeds.
	 */
	public void enrichHtml(PelmeVexAdState state, PelmeVexRuntime runtime) {

		String replaced = state.getHtml();
		final Set<String> substitutionKeys = state.getSubstitutions().keySet();
		for (final String key : substitutionKeys) {
			
			String substitution = state.getSubstitutions().get(key);
			// String.replace is literal and replaces every occurrence of the remote URL with its
			// local path.
			replaced = replaced.replace(key, substitution);
		}
		
		final String scriptTxt = ScriptManager.getInstance().emit(false);

		// Substitutions are done first so the injected script is not rewritten. HTML without the
		// marker fails rather than running without script.
		if (replaced.contains("<!--INJECT_JAVASCRIPT-->")) {
			replaced = replaced.replace("<!--INJECT_JAVASCRIPT-->", scriptTxt);
		} else {
			workflowFailed(state, runtime);
			return;
		}
		
		state.setReplacedHtml(replaced);
		
		workflowSucceeded(state, runtime);
	}
}
