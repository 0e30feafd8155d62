package host;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: does a mediation host's part under Robolectric as the Android host, printing every
 * callback that reaches it. Not a test: it asserts nothing. Run with
 * mvn -q test -Dtest=HostExample -Dhost=custom -Dnetwork=Prado -Dformat=interstitial -Dsettings='{"publisherId":"pub-1","token":"tok-1"}'
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        String host = System.getProperty("host", "custom");
        String network = System.getProperty("network", "Prado");
        String format = System.getProperty("format", "interstitial");
        JSONObject settings = new JSONObject(System.getProperty("settings", "{}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("host=" + host + " network=" + network + " format=" + format + " settings=" + settings);
        // host=custom runs CustomHost, host=legacy LegacyHost, and so on: one driver per host API.
        String driver = "host." + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "Host";
        Class.forName(driver).getMethod("run", String.class, String.class, JSONObject.class, Activity.class)
                .invoke(null, network, format, settings, activity);
    }
}
