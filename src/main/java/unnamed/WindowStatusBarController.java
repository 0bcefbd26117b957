package unnamed;

import android.view.View;
import android.view.Window;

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
            w.clearFlags(67108864);
            w.addFlags(Integer.MIN_VALUE);
            View decorView = w.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        } else {
            View decorView = w.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
        }
    }
}
