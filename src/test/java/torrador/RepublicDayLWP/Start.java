package torrador.RepublicDayLWP;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, as the host, creates Snowlloons from the manifest and binds Sky; the
 * wallpaper is shown for about a second on its own 100 ms schedule. Not part of the test run:
 * README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void showWallpaper() {
        WallpaperHost host = new WallpaperHost(320, 470);
        idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Sky drew " + host.frames + " frames; the last one drew, in order:");
        System.out.println(host.lastFrame());
    }
}
