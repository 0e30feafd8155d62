package com.pelmevex.android.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.Orientation;
import com.pelmevex.android.service.impl.Delegate;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.UserProfile;
import com.pelmevex.android.service.player.PelmeVexVideoView;
import com.pelmevex.android.service.player.PlaybackListener;
import com.pelmevex.android.service.scripting.ScriptManager;
import com.pelmevex.android.trackers.TrackerManager;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.PelmeVexRuntime;
import com.moat.analytics.mobile.mbrx.MoatAdEvent;
import com.moat.analytics.mobile.mbrx.MoatAdEventType;
import com.moat.analytics.mobile.mbrx.MoatFactory;
import com.moat.analytics.mobile.mbrx.NativeVideoTracker;
import com.moat.analytics.mobile.mbrx.WebAdTracker;

import java.util.HashMap;

/**
 * initWebView turns JavaScript on, so this annotation keeps lint from flagging that for the whole
 * class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdViewActivity extends Activity implements DisplayHost {

    /**
     * Set by the close link and by the back-button close, and cleared in onResume. While it is
     * true, the finish notifier also collapses the video frame to zero size, which hides the video
     * view.
     */
    private boolean mCloseVideo;
    /**
     * Becomes true once play() has attached a non-audio video view. For audio URLs it stays false,
     * so each play() clears the layout, re-adds the view and starts it again.
     */
    private boolean mVideoViewAdded;
    /**
     * True when newPlayer gets an empty URL or one whose last dot-separated piece is "mp3" in any
     * letter case.
     */
    private boolean mVideoViewAudioFile;
    private boolean mOnFocusFlag = false;
    /**
     * The extra code that, paired with MEDIA_ERROR_UNKNOWN, the error listener treats as handled
     * by returning true.
     */
    public static final int ERROR_SURFACE_HAS_BEEN_RELEASED = 0;
    /**
     * Keys for the saved instance state. onSaveInstanceState writes all three, but onCreate reads
     * back only the finished flag and the time.
     */
    private static final String KEY_PLAYBACK_FINISHED = "playback-finished";
    private static final String KEY_CURRENT_PLAYBACK_TIME = "current-playback-time";
    private static final String KEY_IS_PLAYING = "is-playing";


    private WebView webView;
    private PelmeVexWebViewClient client;
    private RelativeLayout relativeLayout;
    private PelmeVexVideoView videoView;
    private FrameLayout rootLayout;
    private boolean boundToService;
    private PelmeVexService service;
    private AdState ad;
    private int seekTime = 0;
    /**
     * Set to true by the completion listener and cleared at the end of play(). While it is true,
     * getInternalPlaybackTime reports the full duration, and onResume and play() skip resuming and
     * seeking.
     */
    private volatile boolean playbackFinished;
    /**
     * Position in milliseconds, captured in onPause or restored from saved state. play() seeks
     * here when the value is above zero.
     */
    private volatile int currentPlaybackTime;
    /**
     * The last millisecond value computed by getCurrentPlaybackTime. It is the seek target when
     * window focus returns, and play() falls back to it when currentPlaybackTime is zero.
     */
    private int lastCurrentPlaybackTime = 0;
    // Moat Analytics
    private MoatFactory moatFactory;
    private NativeVideoTracker moatVideoTracker;
    private WebAdTracker adTracker;
    /**
     * Guards trackVideoAd so the video tracker is attached at most once per activity. Without it,
     * attaching would repeat, because onWindowFocusChanged registers the prepared listener again
     * on every focus gain.
     */
    private boolean moatinit = false;
    /**
     * Stays false until the first onResume, so the page's foreground callback fires only on later
     * resumes and never on the initial show.
     */
    private boolean firstResume = false;
    /**
     * Set just before finish() on a deliberate close, and passed to
     * PelmeVex.appWillEnterBackground in onPause to tell a close apart from a plain backgrounding.
     */
    private boolean closingAd = false;
    private boolean backButtonEnabled = false;
    private boolean backPressed = false;

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName className) {
            service = null;
            boundToService = false;
        }

        // Builds the UI only when webView is still null. onStop unbinds and onStart binds again
        // every time the activity becomes visible, so later connections only refresh the service
        // reference. Without the null check, every rebind would replace the views and reload the
        // ad.
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            PelmeVexService.PelmeVexServiceBinder binder = (PelmeVexService.PelmeVexServiceBinder) localBinder;
            service = binder.getService();
            boundToService = true;

            if (AdViewActivity.this.webView == null) {
                createUI();
                initWebView();

                // Uses the same API 14 gate as the native video tracker created in onCreate.
                if (Build.VERSION.SDK_INT >= 14) {
                    if (AdViewActivity.this.webView == null) {
                        Loggy.activity("adTracker Webview null");
                    }
                    Loggy.activity("adTracker Webview not null");
                    // Attaches a Moat web tracker to the WebView that was just created and starts
                    // it. The result of track() is only logged.
                    adTracker = MoatFactory.create(AdViewActivity.this).createWebAdTracker(webView);
                    boolean tracking = adTracker.track();
                    Loggy.activity("adTracker " + Boolean.toString(tracking));
                }
            }

            Loggy.activity("onServiceConnected");
        }
    };

    private int lastOrientation = -1;

    private boolean changedOrientation = false;

    // ExternalJS strings
    private static final String MODEL_KEY = "model";
    private static final String UDID_KEY = "udid";
    private static final String SID_KEY = "sid";
    private static final String APPID_KEY = "appid";
    private static final String BUNDLE_KEY = "bundleIdentifier";
    private static final String OPTOUT_KEY = "trk";
    private static final String LAT_KEY = "lat";
    private static final String LONG_KEY = "long";
    private static final String CARRIER_KEY = "carrier";
    private static final String MANU_KEY = "manu";
    private static final String OSVER_KEY = "osver";
    private static final String SDKVER_KEY = "sdkver";
    private static final String VIBRATE_KEY = "vibrate";
    private static final String CAMERA_KEY = "camera";
    private static final String CALENDAR_KEY = "calendar";
    private static final String PUBLIC_IP_ADDRESS = "public_ip_address";

    /**
     * Milliseconds per second. For example, getCurrentPlaybackTime turns a position of 12500 into
     * 12.5.
     */
    private static final int TIME_FACTOR = 1000;

    /**
     * Media URL saved by newPlayer. initVideoView reads it about 500 ms later, when it creates the
     * view.
     */
    private String url;

    /**
     * Player state as written by the PlaybackListener: 0 stopped, 1 playing, 2 paused, 4 seeking
     * forward, 5 seeking backward.
     */
    private volatile int playbackState;

    /**
     * 0 means no MediaController, and any other value adds one and stretches the view to fill the
     * layout. The value is stored so initVideoView can apply it to a view that setControlStyle ran
     * ahead of.
     */
    private volatile int controlStyle;

    private volatile int duration;

    /**
     * x, y, width and height keep the last frame passed to setFrame, so initVideoView can apply it
     * to a view created later.
     */
    private volatile int x;

    private volatile int y;

    private volatile int width;

    private volatile int height;

    @Override
    @SuppressLint( "NewApi" )
	protected void onCreate(Bundle savedInstanceState) {
        // Installs a crash handler that chains to the previous one, and registers this activity as
        // the display host for DelegateFuncs and VideoFuncs. It then resolves the ad and restores
        // the playback flags. If getAdController calls finish(), onCreate still runs to the end,
        // because finish() does not return early from this method.
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        mVideoViewAdded = false;
        mVideoViewAudioFile = false;
        mOnFocusFlag = false;

        DelegateFuncs.setDisplayHost(this);
        VideoFuncs.setDisplayHost(this);
        Loggy.activity("onCreate");

        getAdController();

        if (null == savedInstanceState) {
            playbackFinished = false;
            currentPlaybackTime = 0;
        }else{
            playbackFinished = savedInstanceState.getBoolean(KEY_PLAYBACK_FINISHED);
            currentPlaybackTime = savedInstanceState.getInt(KEY_CURRENT_PLAYBACK_TIME);
        }

        changedOrientation = false;
        // The native Moat tracker is created here, but it is bound to a MediaPlayer only later, in
        // onPrepared.
        if (Build.VERSION.SDK_INT >= 14) {
        	moatFactory = MoatFactory.create(this);
            moatVideoTracker = moatFactory.createNativeVideoTracker("mediabrixinappvideo67247775842");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When playback has finished, the saved time is 0 rather than the last position.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_PLAYBACK_FINISHED, playbackFinished);
        if (null != videoView) {
            outState.putBoolean(KEY_IS_PLAYING, videoView.isPlaying());
        }
        if (playbackFinished) {
            outState.putInt(KEY_CURRENT_PLAYBACK_TIME, 0);
        } else {
        	Loggy.activity("onPauseSaveInstance = " + currentPlaybackTime);
            outState.putInt(KEY_CURRENT_PLAYBACK_TIME, currentPlaybackTime);
        }
    }

    /**
     * Each notify helper starts its own thread to run one ScriptManager JavaScript callback, so
     * the caller never waits for it. Because each callback runs on a separate thread, callbacks
     * fired close together are not guaranteed to reach the page in order.
     */
    private void notifyOnWillClose() {
        new Thread(new Runnable() {
            public void run() {
            	onOnWillClose();
            }
        }).start();
    }

    /**
     * This is the only notifier that catches exceptions thrown by its callback.
     */
    private void notifyPlayerDurationAvailable() {
        new Thread(new Runnable() {
            public void run() {
            	try{
            		playerDurationAvailable();
            	}
            	catch (Exception e){
            		Loggy.activity("error : in notifyPlayerDuration", e);
            	}
            }
        }).start();
    }

    /**
     * After the page's finish callback, a pending close zeroes the frame. setupVideoViewPosition
     * posts its work to the UI thread itself, so calling it from this worker thread still changes
     * the views on the UI thread.
     */
    private void notifyPlayerPlaybackDidFinish() {
        new Thread(new Runnable() {
            public void run() {
            	playerPlaybackDidFinish();
            	if(mCloseVideo == true)
            	{
            		setupVideoViewPosition( 0, 0, 0, 0);
            	}
            }
        }).start();
    }

    private void notifyPlayerPlaybackStateDidChange() {
        new Thread(new Runnable() {
            public void run() {
            	playerPlaybackStateDidChange();
            }
        }).start();
    }

    private void notifyOrientationDidChange(final int orientation, final int width, final int height) {
        new Thread(new Runnable() {
            public void run() {
            	orientationDidChange(orientation, width, height);
            }
        }).start();
    }

    private void notifyApplicationWillEnterForeground() {
        new Thread(new Runnable() {
            public void run() {
            	applicationWillEnterForeground();
            }
        }).start();
    }

    private void notifyApplicationDidEnterBackground() {
    	Loggy.activity("Did Enter background");
        new Thread(new Runnable() {
            public void run() {
            	applicationDidEnterBackground();
            }
        }).start();
    }

    /**
     * The image string reaches the page as the argument of onShouldRotateToOrientation, wrapped in
     * single quotes.
     */
    private void notifyPhotoCaptured(final String image) {
        new Thread(new Runnable() {
            public void run() {
            	shouldRotateToOrientation(image);
            }
        }).start();
    }

    /**
     * A successful direct calendar insert is reported to the page through the
     * onOrientationWillChange() callback.
     */
    private void notifyCalendarEvent() {
        new Thread(new Runnable() {
            public void run() {
            	orientationWillChange();
            }
        }).start();
    }

    /**
     * Resolves the ad from the static PelmeVexService registry by the "adunit" zone. On any
     * failure, such as a missing intent, missing extras, a missing key or an unknown zone, it
     * calls finish() and leaves ad null.
     */
    private void getAdController() {
        Intent intent = getIntent();
        if (null == intent) {
        	Loggy.activity("finish: intent is null");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
        	Loggy.activity("finish: intent.getExtras is null");
            finish();
            return;
        }
        if (!bundle.containsKey("adunit")) {
        	Loggy.activity("finish: intent.getExtras.containsKey(AD_UNIT) is null");
            finish();
            return;
        }
        String zone = bundle.getString("adunit");
        ad = PelmeVexService.getByZone(zone);
        if (null == ad) {
        	Loggy.activity("finish: adController is null");
            finish();
            return;
        }
    }

    private ViewGroup.LayoutParams createMatchParentLayoutParams() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    private ViewGroup.LayoutParams createWrapContentLayoutParams() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    @SuppressLint( "NewApi" )
	private void createUI() {
        rootLayout = new FrameLayout(getApplicationContext());
        rootLayout.setLayoutParams(createMatchParentLayoutParams());

        webView = new WebView(this);
        // Remote WebView debugging is turned on only for debuggable builds running API 19 or
        // newer.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        	WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setLayoutParams(createMatchParentLayoutParams());
        rootLayout.addView(webView);

        relativeLayout = new RelativeLayout(getApplicationContext());
        relativeLayout.setLayoutParams(createMatchParentLayoutParams());
        rootLayout.addView(relativeLayout);

        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The content view is set only here, after binding, so the activity shows nothing until
        // the service connects.
        setContentView(rootLayout);
    }

    private class PelmeVexWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mbrix://calendar_")) {
            	String[] parts = url.split("_", 6);
            	if (parts.length < 6) {
            		return true;
            	}
            	try {
            		addCalendarEvent( Long.valueOf(parts[1]), Long.valueOf(parts[2]),
            			          parts[3], parts[4], parts[5]);
            	} catch (NumberFormatException e) {
            		Loggy.activity("Calendar link has invalid times", e);
            	}
            } else if (url.equals("mbrix://camera")) {
                dispatchTakePictureIntent();
            } else if (url.startsWith("mbrix://vibrate_")) {
            	vibrateDevice(Long.valueOf(url.split("_")[1]));
            } else if (url.startsWith("mbrix://videotop")) {
            	Loggy.activity("VideoStop");
            	if(AdViewActivity.this.relativeLayout == null) {
            		return true;
            	}
            	AdViewActivity.this.relativeLayout.bringToFront();
            	if(AdViewActivity.this.relativeLayout != null) {
            		AdViewActivity.this.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            	}
            	if(Build.VERSION.SDK_INT < 19) {
            		AdViewActivity.this.rootLayout.requestLayout();
            		AdViewActivity.this.rootLayout.invalidate();
            	}
            } else if (url.startsWith("mbrix://webviewtop")) {
            	if(view == null) {
            		return true;
            	}
            	view.bringToFront();
            	if (AdViewActivity.this.relativeLayout != null) {
            		AdViewActivity.this.relativeLayout.setBackgroundColor(Color.BLACK);
            	}
            	if(Build.VERSION.SDK_INT < 19) {
            		AdViewActivity.this.rootLayout.requestLayout();
                    AdViewActivity.this.rootLayout.invalidate();
            	}
            } else if (url.equals("mbrix://landscape")) {
            	Loggy.log("mbrix-url-calls", "setLandscape orientation");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (url.equals("mbrix://portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (url.equals("mbrix://sensor")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else if (url.startsWith("mbrix://command")) {
            	// Strips the fixed prefix and passes the rest to ScriptManager exactly as it is,
            	// with no URL decoding.
            	String cmd = url.replace("mbrix://command?cmd=", "");
                ScriptManager.getInstance().execCommand(cmd);
            } else if (url.equals("mbrix://allow-back")){
            	backButtonEnabled = true;
            } else if (url.equals("mbrix://close")) {
            	Loggy.activity("AdViewCloseEvent");
                mCloseVideo = true;
                ad.notifyClose();
                if (null != videoView ) {
                    videoView.stopPlayback();
                }

            	notifyPlayerPlaybackDidFinish();

            	UserProfile up = new UserProfile(AdViewActivity.this);
				up.addRecordForAd(ad.getZone(), ad.getOrderId(), ad.getLineItemId(), ad.getLocalAdId());
				up.updateBackendIfNeeded();
                Loggy.activity("finish: closed properly");
				closingAd = true;
                finish();
                return false;
            }
            return true;
        }

    }

    private void initWebView() {
        // Registers the WebView with ScriptManager so every execJS callback targets it. The HTML
        // loads only while bound, which is always the case at its one call site in
        // onServiceConnected. The local URL is the base, so relative paths in the ad resolve
        // against it, and caching is off.
        ScriptManager.getInstance().setView(webView);
        client = new PelmeVexWebViewClient();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 17) {
            Log.d("Pelmevex web", "HTML5");
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(client);

        // Set the web chrome client
        webView.setWebChromeClient(new WebChromeClient());

        if (boundToService) {
        	Loggy.activity("webView: " + webView);
        	Loggy.activity("service: " + service);
        	Loggy.activity("adController: " + ad);

            String html = ad.getReplacedHtml();
            Loggy.activity("we are about to show: " + html);

            String localUrl = ad.getLocalUrl();

            webView.loadDataWithBaseURL(localUrl, html, "text/html", "UTF-8", null);
        }
    }

    private void initVideoView() {
    	// Runs on the UI thread 500 ms after newPlayer. It creates and configures the view but
    	// does not attach it; play() adds it to relativeLayout. The stored control style and frame
    	// are applied in that order, so a non-zero control style's full-size params are replaced
    	// by the stored frame.
    	Loggy.activity("initVideoView()");
    	videoView = new PelmeVexVideoView(getApplicationContext());
    	videoView.setLayoutParams(createWrapContentLayoutParams());

        setupVideoViewListener();
        String videoUrl = url;
        videoView.setVideoURI(Uri.parse(videoUrl));

        setupVideoViewControlStyle(controlStyle);
        setupVideoViewPosition(x, y, width, height);

        // Swallows move events so the content behind the video doesn't scroll.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed, so taps still reach the page.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    private void setupVideoViewControlStyle(int newControlStyle) {
        // Style 0 removes the controls, and any other value adds a MediaController and full-size
        // layout params. A later setFrame replaces those params again.
        switch (newControlStyle) {
            case 0:
            	if(null != videoView){
            		videoView.setMediaController(null);
            	}
                break;
            default:
            	if(null != videoView){
            		videoView.setMediaController(new MediaController(this));
            		setupFullscreenVideoView();
            	}
                break;
        }
    }

    private void setupFullscreenVideoView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        Loggy.activity("setupFullscreenVideoView()");
        videoView.setLayoutParams(lp);
    }

    private void setupVideoViewPosition(final int x, final int y, final int width, final int height) {
    	// Zero width or height hides the view: at once for "vast" ads, and otherwise after a 1 s
    	// delay, when the type is checked again. Any other size places the view at width by height
    	// with margins x and y. For example, setFrame(10, 20, 320, 180) gives a 320x180 view at
    	// left 10, top 20, with its surface above the window.
    	Loggy.activity("setupVideoViewPosition");
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (0 == width || 0 == height) {
					Loggy.activity("hiding video view");
					Loggy.activity("video view is 0");
					if( videoView != null ) {
    					videoView.setBackgroundColor(Color.BLACK);
			    		Loggy.activity("AdState = " + ad.getType());
			    		if(ad.getType().equals("vast"))
			    		{
							try {
								videoView.setVisibility( View.GONE );
							} catch (Exception e) {
								Loggy.API("problem encountered in user code", e);
							}
			    		}
			    		else
			    		{
			    			Loggy.activity("VideoComplete = " + playbackState);
			    			// Created inside the UI-thread runnable, so the delayed hide also runs
			    			// on the main looper.
			    			Handler handler = new Handler();
	    			        handler.postDelayed(new Runnable() {
	    			            @Override
	    			            public void run() {
	    			            	if (videoView != null && ! ad.getType().equals("vast")) {
	    			            		try {
	        								videoView.setVisibility( View.GONE );
										} catch (Exception e) {
											Loggy.API("problem encountered in user code", e);
										}
	    			            	}
	    			            	}
	    			        }, 1000);
	
			    		}
					}
				}else{
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
					lp.leftMargin = x;
					lp.topMargin = y;
					if(videoView != null) {
						videoView.setLayoutParams(lp);
						videoView.setZOrderOnTop(true);
						videoView.setVisibility( View.VISIBLE );
					}
				}
			}
		});
    }

    private void setupVideoViewListener() {
        // Registered in initVideoView and again on every window focus gain, because onStop clears
        // these listeners. The error listener is not cleared by onStop and is simply replaced each
        // time.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                Loggy.player("onPrepared");
                if (Build.VERSION.SDK_INT >= 14) {
                    if (!moatinit) {
                        Loggy.activity("onPrepared");

                        String crid = null;
                        String orderId = null;
                        String lineItemId = null;
                        String adverID = null;
                        String zone = null;
                        String prop = null;

                        try {
                        	
                            String html = ad.getHtml();
                            
                            // Extracts ids from the raw ad HTML with regexes. Any id still null,
                            // whether from no match or from an exception swallowed below, becomes
                            // "0", while zone and code become empty strings.
                            crid = PelmeVexRuntime.getRegEx(html, "crid\"\\s*:\\s\"(.*?)\"*,", 1);
                            orderId = PelmeVexRuntime.getRegEx(html, "euui\"\\s*:\\s\"(.*?)\"*,", 1);
                            lineItemId = PelmeVexRuntime.getRegEx(html, "adid\"\\s*:\\s\"(.*?)\"*,", 1);
                            adverID = PelmeVexRuntime.getRegEx(html, "advertiserID\"\\s*:\\s\"(.*?)\"*,", 1);

                            zone = ad.getZone();

                            prop = ad.getCode();
                        } catch (Exception e) {

                        }

                        if (null == crid) {
                            crid = "0";
                        }
                        if (null == orderId) {
                            orderId = "0";
                        }
                        if (null == lineItemId) {
                            lineItemId = "0";
                        }
                        if (null == adverID) {
                            adverID = "0";
                        }

                        if (null == zone) {
                            zone = "";
                        }

                        if (null == prop) {
                            prop = "";
                        }

                        // Ad hierarchy for Moat: advertiser, order, line item and creative as
                        // levels 1 to 4, then code and zone as slicers.
                        HashMap<String, String> adIds = new HashMap<String, String>();
                        adIds.put("level1", adverID);
                        adIds.put("level2", orderId);
                        adIds.put("level3", lineItemId);
                        adIds.put("level4", crid);
                        adIds.put("slicer1", prop);
                        adIds.put("slicer2", zone);

                        moatVideoTracker.trackVideoAd(adIds, mp, videoView);

                        moatinit = true;
                    }
                }

                // Stores the duration and tells the page. The seek-complete listener restarts
                // playback after any seekTo, which is how play() and a focus gain resume from a
                // saved position.
                duration = videoView.getDuration();
                Loggy.activity("duration" + Integer.toString(duration));
                notifyPlayerDurationAvailable();
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer seekedPlayer) {
                       videoView.start();
                    }
                });

            }

        });


        // Marks playback finished, sends Moat its complete event and fires the page's finish
        // callback.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                playbackFinished = true;
                Loggy.player("onCompletion");
                if (Build.VERSION.SDK_INT >= 14) {
                    Loggy.activity("adTracker onCompletion");

                    MoatAdEvent event = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE);
                    moatVideoTracker.dispatchEvent(event);
                }
                notifyPlayerPlaybackDidFinish();
            }

        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Loggy.activity("VideoView.onError(" + mp + ", " + what + ", "
                    + extra);
                Loggy.activity("VideoView onError");

                // Returning true marks this one error as handled. Other errors return false and
                // are left to VideoView's default error handling.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                    && extra == ERROR_SURFACE_HAS_BEEN_RELEASED) {
                    return true;
                }

                return false;
            }
        });

        videoView.setPlaybackListener(new PlaybackListener() {
            // Holds the state from before a seek, so onSeekStopped can restore it.
            // onPlaybackStarted sets state 1 without notifying the page.
            private int lastState;

            @Override
            public void onSeekForwardStarted() {
            	Loggy.player("playbackState onSeekForwardStarted()");
            	lastState = playbackState;
            	playbackState = 4;
            	notifyPlayerPlaybackStateDidChange();
            }
            @Override
            public void onSeekBackwardStarted() {
            	Loggy.player("playbackState onSeekBackwardStarted()");
            	lastState = playbackState;
            	playbackState = 5;
            	notifyPlayerPlaybackStateDidChange();
            }
            @Override
            public void onSeekStopped() {
            	Loggy.player("playbackState onSeekStopped()");
            	playbackState = lastState;
            	notifyPlayerPlaybackStateDidChange();
            }

            @Override
            public void onPlaybackStopped() {
            	Loggy.player("playbackState onPlaybackStopped");
                playbackState = 0;
                notifyPlayerPlaybackStateDidChange();
            }
            @Override
            public void onPlaybackStarted() {

                Loggy.player("playbackState onPlaybackStarted()");
                playbackState = 1;

            }

            @Override
            public void onPlaybackPaused() {
            	Loggy.player("playbackState onPlaybackPaused()");
                playbackState = 2;
                notifyPlayerPlaybackStateDidChange();
            }

        });
    }

    private void removeVideoViewListener() {
        // Clears the prepared, completion and playback listeners so no callbacks reach this
        // activity while it is stopped. The error listener is left in place.
        if (null != videoView) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setPlaybackListener(null);
        }
    }

    /**
     * The previous default handler is captured when the instance is created. Crashes are logged
     * and handed to that handler, and the process is killed with exit code 10 only when there was
     * no previous handler. onDestroy uses myContext to recognise its own handler.
     */
    public class ExceptionHandler implements Thread.UncaughtExceptionHandler
    {
		private final Activity myContext;
		private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        public ExceptionHandler(Activity context) {
            myContext = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
        	Loggy.activity("uncought excpetion",exception);
        	if (previous != null) {
        		previous.uncaughtException(thread, exception);
        		return;
        	}
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    public void vibrateDevice(long time) {
    	// Vibrates only when the service reports vibration is allowed. Any exception is logged
    	// instead of propagating.
    	try
    	{
	    	if(PelmeVexService.canVibrate()) {
	    		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	    		v.vibrate(time);
	    	}
    	}
    	catch(Exception e) {
    		Loggy.activity("Vibrate Exception", e);
    	}
	}

    private void dispatchTakePictureIntent() {

		// Request code 0 is what onActivityResult checks. When no camera app resolves the intent,
		// the page is told "error".
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, 0);
		} else {
			Loggy.activity("No camera avail");
			notifyPhotoCaptured("error");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Saves the thumbnail Bitmap from the "data" extra to MediaStore and sends the page its
		// content URI string. The page gets "error" when the insert returns null, and "null" for a
		// cancel, another request code or a missing result.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), imageBitmap, null, null);

			notifyPhotoCaptured(path != null ? Uri.parse(path).toString() : "error");
		}else{
			notifyPhotoCaptured("null");
		}
	}

	@SuppressLint( "NewApi" )
	public void addCalendarEvent(long startMillis, long endMillis, String title, String description, String location) {

		if ( !PelmeVexService.canWriteCalendar() ) { //It won't work without these permissions

			Intent intent = new Intent(Intent.ACTION_INSERT)
			        .setData(Events.CONTENT_URI)
			        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
			        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
			        .putExtra(Events.TITLE, title)
			        .putExtra(Events.DESCRIPTION, description)
			        .putExtra(Events.EVENT_LOCATION, location)
			        .putExtra(Events.SELF_ATTENDEE_STATUS, 1)
			        .putExtra(Events.EVENT_TIMEZONE, "UTC");
			startActivity(intent);

		} else {

			try {

				ContentValues event = new ContentValues();
				event.put(Events.DTSTART, startMillis);
				event.put(Events.DTEND, endMillis);
				event.put(Events.TITLE, title);
				event.put(Events.DESCRIPTION, description);
				event.put(Events.EVENT_LOCATION, location);
				event.put(Events.CALENDAR_ID, 1);
				event.put(Events.SELF_ATTENDEE_STATUS, 1);
				event.put(Events.EVENT_TIMEZONE, "UTC");

				if (Build.VERSION.SDK_INT >= 14) {
					getContentResolver().insert(Events.CONTENT_URI, event);
				}else{
					Uri EVENTS_URI = Uri.parse("content://calendar/events");
					getContentResolver().insert(EVENTS_URI, event);
				}

				notifyCalendarEvent();

			} catch (Exception e) {
				Loggy.activity("Calendar permission issue", e);
			}

		}
	}

	private void handleConfigurationChange() {
        // Maps the display rotation to an Orientation value, falling back to PORTRAIT for an
        // unmatched value. It reports that value with the display's current width and height to
        // the page's onOrientationDidChange.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        Orientation currentOrientation = Orientation.PORTRAIT;

        int width = display.getWidth();
        int height = display.getHeight();

        switch (rotation) {
            case Surface.ROTATION_90:
            	Loggy.activity("Rotation 90");
                currentOrientation = Orientation.LANDSCAPE_LEFT;
                break;
            case Surface.ROTATION_270:
            	Loggy.activity("Rotation 270");
                currentOrientation = Orientation.LANDSCAPE_RIGHT;
                break;
            case Surface.ROTATION_180:
            	Loggy.activity("Rotation 180");
                currentOrientation = Orientation.PORTRAIT_UPSIDE_DOWN;
            	break;
            case Surface.ROTATION_0:
            	Loggy.activity("Rotation 0");
                currentOrientation = Orientation.PORTRAIT;
            	break;
        }

        Loggy.activity("Rotation w:" + width + "  h:" + height);

        notifyOrientationDidChange(currentOrientation.getValue(), width, height);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Loggy.activity("onConfigurationChanged");
		handleConfigurationChange();
	}

    @Override
	protected void onStart() {
		super.onStart();
		Loggy.activity("onStart");
        Intent intent = new Intent(this, PelmeVexService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_POWER)
        {
        	  Intent i = new Intent();
			  i.setAction(Intent.ACTION_MAIN);
			  i.addCategory(Intent.CATEGORY_HOME);
			  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  startActivity(i);  
              return true;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
	@Override
	protected void onStop() {
		super.onStop();
        removeVideoViewListener();
        if (null != videoView) {
			videoView.suspend();
			if( mOnFocusFlag )
			{
			}
		}
		if (boundToService) {
			Loggy.activity("unbind");
			unbindService(connection);
		}

		Loggy.activity("onStop()");
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (null != webView && null != videoView && !playbackFinished ) {
        	videoView.setVisibility( View.VISIBLE );

    		videoView.setEnabled(true);
            videoView.start();
            videoView.resume();
        }

        mOnFocusFlag = false;
        mCloseVideo = false;
        if( firstResume )
        	notifyApplicationWillEnterForeground();
        else {
        	firstResume = true;
        }

        PelmeVex.appWillEnterForeground(this);

        Loggy.activity("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if( videoView != null ) {
        	currentPlaybackTime = videoView.getCurrentPosition();
        	seekTime = videoView.getCurrentPosition();
        	videoView.pause();
        	Loggy.activity("onPause()= " + videoView.getCurrentPosition());
        }

        PelmeVex.appWillEnterBackground(this, closingAd);

        notifyApplicationDidEnterBackground();
        Delegate.setListener(null);
        Loggy.activity("onPause()");
    }

    @Override
    public void onBackPressed() {
    	Loggy.activity("onBackPressed()");
    	if( backButtonEnabled && !backPressed ) {
    		backPressed = true;
    		TrackerManager.getInstance().postEvent("OnBackPressed", "Closed", this.ad);
    		notifyOnWillClose();

    		mCloseVideo = true;
    		ad.notifyClose();
    		if (null != videoView ) {
    			videoView.stopPlayback();
    		}
    		notifyPlayerPlaybackDidFinish();

    		UserProfile up = new UserProfile(AdViewActivity.this);
    		up.addRecordForAd(ad.getZone(), ad.getOrderId(), ad.getLineItemId(), ad.getLocalAdId());
    		up.updateBackendIfNeeded();

    		Loggy.activity("finish: closed properly");
    		closingAd = true;
    		finish();
    	}
    }

    @Override
    protected void onDestroy() {
    	Loggy.activity("onDestroy()");
    	Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    	if (current instanceof ExceptionHandler && ((ExceptionHandler) current).myContext == this) {
    		Thread.setDefaultUncaughtExceptionHandler(((ExceptionHandler) current).previous);
    	}
    	try{
    		rootLayout.removeAllViews();
    		if(webView != null) {
    			webView.destroy();
    		}
    	}catch(Exception e) {

    	}
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	mOnFocusFlag = hasFocus;
    	Loggy.activity("onWindowFocusChanged("+hasFocus+")");

    	if(hasFocus) {
    		Loggy.activity("onWindowFocus from resume");
            if( videoView != null )
            {
                setupVideoViewListener();
                Loggy.activity("onPause() seek= " + lastCurrentPlaybackTime + "=" + currentPlaybackTime);
	    		videoView.requestFocus();
	    		videoView.seekTo(lastCurrentPlaybackTime);
            }
        }
    }

	@Override
	public void rewardConfirmation() {
		Loggy.log("DisplayHost", "rewardConfirmation()");
		ad.notifyRewardConfirmation(getApplicationContext());
	}

	@Override
	public void newPlayer(String url) {
		Loggy.log("DisplayHost", "newPlayer('" + url + "')");

		this.url = url;

		mVideoViewAudioFile = false;
		String[] dots = url.split("\\.");
		int dot = dots.length;
		if(url.length() == 0) {
			mVideoViewAudioFile = true;
		}
		else if (dot > 0) {
			String suffix = dots[dot-1];
			if( suffix.equalsIgnoreCase("mp3") )
				mVideoViewAudioFile = true;
		}

		// delay videoView start
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	Loggy.activity("onNewPlayer()");
		            	initVideoView();
		            }
                }, 500);
			}
		});

	}

	@Override
	public void openURL(String url) {
		Loggy.log("DisplayHost", "openURL('" + url + "')");

		ad.clicked = true;
		// Start a new activity that views the given URI
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setData( Uri.parse( url ) );

		startActivity( intent );
	}

	@Override
	public HashMap<String, String> getSession() {
		Loggy.log("DisplayHost", "getSession()");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put( UDID_KEY, PelmeVexService.getDeviceID() );
		map.put( SID_KEY, PelmeVexService.getSessionId() );
		map.put( APPID_KEY, PelmeVexService.getAppId() );
		map.put( BUNDLE_KEY, PelmeVexService.getAppBundle() );
		map.put( OPTOUT_KEY, PelmeVexService.getAdTrackingOptOutFlag() + "" );
		map.put( LAT_KEY, PelmeVexService.getLatitude() + "" );
		map.put( LONG_KEY, PelmeVexService.getLongitude() + "" );
		map.put( CARRIER_KEY, PelmeVexService.getCarrier() );
		map.put( MODEL_KEY, Build.MODEL );
		map.put( MANU_KEY, Build.MANUFACTURER );
		map.put( OSVER_KEY, Build.VERSION.RELEASE );
		map.put( SDKVER_KEY, "1.8.0" );
		map.put( VIBRATE_KEY, PelmeVexService.canVibrate() + "");
		map.put( CAMERA_KEY, PelmeVexService.canTakePhoto() + "");
		map.put( CALENDAR_KEY, PelmeVexService.canWriteCalendar() + "");
		map.put( PUBLIC_IP_ADDRESS, PelmeVexService.getPublicIpAddress() + "");

		Loggy.delegate("sessionMap: " + map);
		return map;
	}

	@Override
	public HashMap<String, String> getSocialVars() {
		Loggy.log("DisplayHost", "getSocialVars()");
		return ad.getMbrixVars();
	}

	@Override
	public float getCurrentPlaybackTime() {
		Loggy.log("DisplayHost", "getCurrentPlaybackTime()");

    	lastCurrentPlaybackTime = getInternalPlaybackTime();
        Loggy.player("currentPlaybackTime(" + (float) lastCurrentPlaybackTime / TIME_FACTOR + ")");
        if (lastCurrentPlaybackTime < 0.00001) {
            return 0;
        }
        return (float) lastCurrentPlaybackTime / TIME_FACTOR;
	}

	@Override
	public void setControlStyle(int styleType) {
		Loggy.log("DisplayHost", "setControlStyle('" + styleType + "')");
		controlStyle = styleType;
		setupVideoViewControlStyle(styleType);

	}

	@Override
	public int getControlStyle() {
		Loggy.log("DisplayHost", "getControlStyle()");
		return 0;
	}

	@Override
	public void play() {
		Loggy.log("DisplayHost", "play()");

		try {
        	Thread.sleep(1000);
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Loggy.log("DisplayHost", "play() in activity");
	        	if( ! mVideoViewAdded ) {
	        		relativeLayout.removeAllViews();
	        		relativeLayout.addView( videoView );
	        		if( ! mVideoViewAudioFile)
	        			mVideoViewAdded = true;

	        		videoView.start();
	        	}

	        	if( currentPlaybackTime > 0 && !playbackFinished ) {
	        		Loggy.activity("onPause current = " + currentPlaybackTime);
	        		videoView.seekTo(currentPlaybackTime);
	        	}
	        	else if(!playbackFinished) {
	        		Loggy.activity("onPause currentLast = " + lastCurrentPlaybackTime);
	        		videoView.seekTo(lastCurrentPlaybackTime);
	        	}
	        	playbackFinished = false;
	    		if( playbackState != 2 && playbackState != 1 )
	    			Loggy.activity("PlayVideo " + videoView.getCurrentPosition());
			}
        });
	}

	/**
	 * After completion, returns the full duration. With a saved position, returns the live
	 * position while playing, and otherwise the saved one. Before any pause, returns the live
	 * position while playing and clears the black background set when the view was hidden; when
	 * not playing, it returns lastCurrentPlaybackTime. For example, not finished, 5000 saved and
	 * paused returns 5000.
	 */
	private int getInternalPlaybackTime() {
		if (playbackFinished) {
            return videoView.getDuration();
        } else if (currentPlaybackTime > 0) {
            if (videoView.isPlaying()) {
                return videoView.getCurrentPosition();
            } else {
                return currentPlaybackTime;
            }
        } else {
            if (videoView.isPlaying()) {
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        	        	videoView.setBackgroundColor(Color.TRANSPARENT);
        			}
        		});
                return videoView.getCurrentPosition();
            }
        }
        return lastCurrentPlaybackTime;
	}

	@Override
	public void pause() {
		Loggy.log("DisplayHost", "pause()");
		videoView.pause();

	}

	@Override
	public void stop() {
		Loggy.log("DisplayHost", "stop()");
		if(playbackFinished == false)
			videoView.stopPlayback();
	}

	@Override
	public void setFrame(int x, int y, int width, int height) {
		Loggy.log("DisplayHost", "setFrame('" + x + "', '" + y + "', '" + width + "', '" + height + "')");
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setupVideoViewPosition(x, y, width, height);

	}

	/**
	 * Each of these helpers runs one fixed JavaScript function on the ad page through
	 * ScriptManager.
	 */
	private void orientationWillChange() {
		ScriptManager.getInstance().execJS("onOrientationWillChange()");
    }

	private void orientationDidChange(int orientation, int width, int height) {
        ScriptManager.getInstance().execJS("onOrientationDidChange(" + orientation + ", " + width + ", " + height + ")" );
    }
    private void applicationDidEnterBackground() {
        ScriptManager.getInstance().execJS("onApplicationDidEnterBackground()");
    }

    private void applicationWillEnterForeground() {
        ScriptManager.getInstance().execJS("onApplicationWillEnterForeground()");
    }

    private void playerPlaybackDidFinish() {
        ScriptManager.getInstance().execJS("onPlayerPlaybackDidFinish()");
    }

    private void playerPlaybackStateDidChange() {
        ScriptManager.getInstance().execJS("onPlayerPlaybackStateDidChange()");
    }

    private void playerDurationAvailable() {
        ScriptManager.getInstance().execJS("onPlayerDurationAvailable()");
    }

    private void onOnWillClose() {
        ScriptManager.getInstance().execJS("onWillClose()");
    }

    /**
     * The image string is placed between single quotes as the function's argument.
     */
    private void shouldRotateToOrientation(String image) {
        ScriptManager.getInstance().execJS("onShouldRotateToOrientation('" + image + "')");
    }
}
