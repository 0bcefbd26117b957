// Stand-in for the Flutter host's activity, which MainActivity extends: the Flutter engine is not
// held here, so this is a plain Android activity.
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
