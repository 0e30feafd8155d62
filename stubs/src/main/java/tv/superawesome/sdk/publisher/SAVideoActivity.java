// Stand-in for the SuperAwesome SDK's full-screen video activity (an ad service, not rebuilt).
package tv.superawesome.sdk.publisher;

import android.app.Activity;

public class SAVideoActivity extends Activity {
}
