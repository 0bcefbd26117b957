/*
 * Subclasses apply the icon style; minSdk is fixed at construction.
 */
package unnamed;

/**
 * switches the status bar between light and dark icons from Android minSdk on
 */
public abstract class StatusBarController {
    public final int minSdk;

    public StatusBarController(int minSdk) {
        this.minSdk = minSdk;
    }

    public abstract void setLightStatusBar(boolean enabled);
}
