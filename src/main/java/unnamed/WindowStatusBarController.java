/*
 * Turns light status-bar styling on or off for one window by setting or clearing the
 * light-status-bar bit in the decor view's system UI flags.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowStatusBarController extends StatusBarController {
    public final Window window;

    public WindowStatusBarController(Window window) {
        super(28);
        this.window = window;
    }

    @Override
    public final void setLightStatusBar(boolean enabled) {
        Window w = this.window;
        if (enabled) {
            // The light flag only takes effect when the window draws the system bar background and
            // the status bar is not translucent, so both window flags are set first.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = w.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Turning it off clears only this bit; the window flags set when it was turned on are
            // kept.
            View decorView = w.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
