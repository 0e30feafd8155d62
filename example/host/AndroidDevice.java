package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Android system's part that Robolectric leaves out, for the components the project's AndroidManifest.xml
 * files declare (as on a device, no other component runs): it starts the services the code asks for (each
 * intent to onStartCommand of one running instance, whose binder answers bindService), launches the
 * activities it starts and ends those that finish. It waits while the code's own threads work, i.e. until
 * for a while nothing has reached the main looper and no other thread has run the app's code.
 * Robolectric's WebView runs no script: a page shown in a launched activity is played as a user who watches
 * it to the end: the bridge calls its scripts make (pelmevex.NAME(); as mbrix://command?cmd=pelmevex.NAME),
 * then a tap on its mbrix://close link.
 */
public final class AndroidDevice {
    private static final long QUIET_MILLIS = 500;
    private static final long MAX_MILLIS = 20000;
    private static final Pattern COMPONENT = Pattern.compile("<(service|activity)\\b[^>]*android:name=\"([^\"]+)\"");
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*package=\"([^\"]+)\"");
    private static final Pattern BRIDGE_CALL = Pattern.compile("\\bpelmevex\\.(\\w+)\\(\\s*\\)\\s*;");

    private static Set<String> declared;
    private static final Set<String> packages = new HashSet<>();
    private static Application application;
    private static final Map<String, Service> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final Set<Activity> played = new HashSet<>();
    private static int startId;
    private static int bound;

    private AndroidDevice() {
    }

    /** Service and activity classes declared in the NNN_x/src/main/AndroidManifest.xml files. */
    private static synchronized Set<String> declared() {
        if (declared == null) {
            declared = new HashSet<>();
            File[] folders = new File(System.getProperty("user.dir")).listFiles();
            for (File folder : folders == null ? new File[0] : folders) {
                File manifest = new File(folder, "src/main/AndroidManifest.xml");
                if (manifest.isFile()) {
                    try {
                        String xml = new String(Files.readAllBytes(manifest.toPath()), "UTF-8");
                        Matcher m = COMPONENT.matcher(xml);
                        while (m.find()) {
                            declared.add(m.group(2));
                        }
                        m = PACKAGE.matcher(xml);
                        if (m.find()) {
                            packages.add(m.group(1) + ".");
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return declared;
    }

    private static boolean isDeclared(Intent intent) {
        return intent != null && intent.getComponent() != null && declared().contains(intent.getComponent().getClassName());
    }

    /** Runs the main looper, then what the app's code started, until it has been quiet for a while. */
    public static void idle() {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            services.clear();
            activities.clear();
            bound = shadowOf(app).getBoundServiceConnections().size();
            played.clear();
        }
        ShadowApplication shadow = shadowOf(app);
        if (!isDeclared(shadow.peekNextStartedService()) && !isDeclared(shadow.peekNextStartedActivity()) && activities.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - start < MAX_MILLIS) {
            boolean busy = !ShadowLooper.getShadowMainLooper().isIdle() || appThreadsWorking();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            // Robolectric records a bindService as a started service too: as many intents without an action as
            // there were new binds are binds (the binder answers them), not starts.
            int binds = shadow.getBoundServiceConnections().size() - bound;
            bound += binds;
            while (shadow.peekNextStartedService() != null) {
                Intent intent = shadow.getNextStartedService();
                if (binds > 0 && intent.getAction() == null) {
                    binds--;
                } else if (isDeclared(intent)) {
                    startService(app, intent);
                }
                busy = true;
            }
            while (shadow.peekNextStartedActivity() != null) {
                Intent intent = shadow.getNextStartedActivity();
                if (isDeclared(intent)) {
                    launch(intent);
                    busy = true;
                }
            }
            busy |= endFinished();
            if (busy) {
                last = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - last > QUIET_MILLIS) {
                if (!playPages()) {
                    return;
                }
                last = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Whether another thread is running the app's code (a class of a manifest's package), not counting a
     * thread's frames below a Looper, where it only waits for work.
     */
    private static boolean appThreadsWorking() {
        declared();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("android.os.Looper")) {
                    break;
                }
                for (String pkg : packages) {
                    if (frame.getClassName().startsWith(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void startService(Application app, Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (services.isEmpty()) {
            // a device with its (external) storage mounted and its own ANDROID_ID
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", new SecureRandom().nextLong()));
            // and an app with a version name, as one built from a project template
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            if (info.versionName == null) {
                info.versionName = "1.0";
            }
        }
        if (service == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
            IBinder binder = service.onBind(intent);
            ComponentName component = new ComponentName(app, name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    private static void launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // An activity may install a process-wide handler that ends the process: not in this JVM.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            activities.add(Robolectric.buildActivity(type, intent).setup());
            Thread.setDefaultUncaughtExceptionHandler(handler);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses, stops and destroys the launched activities that finished; true if there was one. */
    private static boolean endFinished() {
        boolean ended = false;
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                played.remove(controller.get());
                it.remove();
                ended = true;
            }
        }
        return ended;
    }

    /** Plays each shown page not played yet; true if there was one. */
    private static boolean playPages() {
        boolean any = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            WebView webView = findWebView(activity.getWindow().getDecorView());
            if (webView == null || played.contains(activity)) {
                continue;
            }
            ShadowWebView page = shadowOf(webView);
            if (page.getLastLoadDataWithBaseURL() == null) {
                continue;
            }
            played.add(activity);
            any = true;
            String html = page.getLastLoadDataWithBaseURL().data;
            WebViewClient client = page.getWebViewClient();
            Matcher call = BRIDGE_CALL.matcher(html);
            while (call.find()) {
                client.shouldOverrideUrlLoading(webView, "mbrix://command?cmd=pelmevex." + call.group(1));
                ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            }
            if (html.contains("\"mbrix://close\"")) {
                client.shouldOverrideUrlLoading(webView, "mbrix://close");
            }
        }
        return any;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
