/*
 * Drives the Sky wallpaper service and its engine through a WallpaperHost of 320 by 470 pixels,
 * then reads each frame back as the list of drawable names it drew, in order. Time is advanced by
 * idling Robolectric's main looper. Settings are changed by committing to the SKY_SETTINGS
 * preferences. The engine's private sprite arrays are read by reflection to check their screen
 * size, position and drawables. Each test builds a fresh host, whose constructor already draws a
 * first frame before the test body runs.
 */
package torrador.RepublicDayLWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SkyTest {
    /**
     * These are the drawable names in the order one frame draws them when colours are mixed. Index
     * i is also the single name expected for BALLOON_COLOR i.
     */
    private static final List<String> COLOURS =
            Arrays.asList("b", "c", "db", "f", "g", "lg", "o", "p", "r", "y");
    /**
     * This is the prefix of each draw line in the bitmap shadow's description; removing it leaves
     * only the drawable's entry name.
     */
    private static final String RESOURCE = "Bitmap for resource:torrador.RepublicDayLWP:drawable/";

    /**
     * JUnit makes a new SkyTest instance per test method, so every test starts from a newly bound
     * service and a visible, drawn engine.
     */
    private final WallpaperHost host = new WallpaperHost(320, 470);

    /** The drawables that the last frame drew, by name, after the fill colour. */
    private List<String> drawn() {
        String[] lines = host.lastFrame().split("\n");
        // The first line must be the canvas fill with this colour. Only the later lines are
        // drawable draws, which is why the loop starts at 1.
        assertTrue(lines[0].endsWith("draw color " + 0xff4fd4ff));
        List<String> names = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            names.add(lines[i].replace(RESOURCE, ""));
        }
        return names;
    }

    private List<String> nextFrame() {
        // Runs the main looper 100 ms forward, the period the tests expect between frames, so the
        // frame read afterwards is a newly drawn one.
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        return drawn();
    }

    private FallingSprite[] sprites(String field) {
        // Reads a private FallingSprite array of the engine by field name; the generic return type
        // supplies the cast.
        return ReflectionHelpers.getField(host.engine, field);
    }

    private SharedPreferences.Editor settings() {
        // Returns an editor on the preferences the wallpaper reads. Callers use commit, which
        // writes synchronously, so the change is in place before the next frame.
        return host.sky.getSharedPreferences("SKY_SETTINGS", Context.MODE_PRIVATE).edit();
    }

    private void tap(Point at) {
        // A down and an up at the same point, ten ms apart, make one tap. Both events go straight
        // to the engine.
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        host.engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    private static String name(Drawable drawable) {
        // Turns a drawable back into its resource entry name through the id its shadow recorded at
        // creation; for example, R.drawable.b gives "b".
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void startRegistersSkyAndItsEngineDrawsDefaultBackgroundInMixedColours() {
        // Robolectric creates the application from the manifest, and the test expects Snowlloons
        // to hold that same instance.
        assertSame(RuntimeEnvironment.getApplication(), Snowlloons.getInstance());
        // Resolving the wallpaper intent finds the manifest's service entry. GET_META_DATA is
        // needed for metaData to be filled in.
        ServiceInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(Sky.class.getName(), service.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
        assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        // The default frame is background n1, then one balloon of each colour in COLOURS order.
        List<String> frame = drawn();
        assertEquals("n1", frame.get(0));
        assertEquals(COLOURS, frame.subList(1, 11));
    }

    @Test
    public void visibleFramesDrawLayersInOrderEvery100MsAndHiddenNone() {
        // A full frame draws 51 layers in order: the background, two rows of ten colours, eight
        // clouds, two more rows of colours and two clouds.
        List<String> layers = new ArrayList<>(Collections.singletonList("n1"));
        layers.addAll(COLOURS);
        layers.addAll(COLOURS);
        layers.addAll(Collections.nCopies(8, "cloud"));
        layers.addAll(COLOURS);
        layers.addAll(COLOURS);
        layers.addAll(Collections.nCopies(2, "cloud"));
        assertEquals(layers, drawn());

        int frames = host.frames;
        // Nothing is drawn after 99 ms and one frame is drawn at the 100th ms, which pins the
        // period to exactly 100 ms.
        idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertEquals(frames, host.frames);
        idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(frames + 1, host.frames);

        // Once the engine is hidden, a further second of looper time draws no frames.
        host.engine.onVisibilityChanged(false);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(frames + 1, host.frames);
    }

    @Test
    public void surfaceChangeRescalesEverySpriteAndRedraws() {
        int frames = host.frames;
        // Doubling both sides must redraw at once and give every sprite in all four arrays the new
        // 640 by 940 size.
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 640, 940);
        assertEquals(frames + 1, host.frames);
        for (String field : new String[] {"backFlakes", "smallBalloons", "frontFlakes", "bigBalloons"}) {
            for (FallingSprite sprite : sprites(field)) {
                assertEquals(new Point(640, 940), sprite.screenSize);
            }
        }
    }

    @Test
    public void surfaceChangeWithoutPositiveSideIsIgnoredAndOneKeepsTheOldSide() {
        int frames = host.frames;
        // Neither side is positive, so no frame is drawn and the sprites keep 320 by 470.
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 0, -1);
        assertEquals(frames, host.frames);
        assertEquals(new Point(320, 470), sprites("frontFlakes")[0].screenSize);

        // With one positive side only that side changes. 0 by 500 gives 320 by 500, then 400 by -5
        // gives 400 by 500.
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 0, 500);
        assertEquals(new Point(320, 500), sprites("frontFlakes")[0].screenSize);
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 400, -5);
        assertEquals(new Point(400, 500), sprites("frontFlakes")[0].screenSize);
    }

    @Test
    public void settingsChangeBalloonColourAndBackgroundAtOnce() {
        // Both keys are committed together, and the very next frame shows both changes: bgvalue 4
        // gives n5, and colour 3 makes every balloon f.
        settings().putInt("BALLOON_COLOR", 3).putInt("bgvalue", 4).commit();
        List<String> frame = nextFrame();
        assertEquals("n5", frame.get(0));
        // removeAll drops every copy of the named entries, leaving exactly the 40 balloon draws
        // from the four rows of ten.
        frame.removeAll(Arrays.asList("n5", "cloud"));
        assertEquals(Collections.nCopies(40, "f"), frame);
    }

    @Test
    public void eachColourIdGivesOneColourWithItsPopFramesTenMixesAndOthersKeepTheLast() {
        // For ids 0 to 9, every balloon in both rows takes COLOURS[id], with pop frames ending in
        // 2 and 4 at indexes 0 and 2. For example, id 2 gives db, db2 and db4.
        for (int id = 0; id < 10; id++) {
            settings().putInt("BALLOON_COLOR", id).commit();
            String colour = COLOURS.get(id);
            for (String field : new String[] {"backFlakes", "frontFlakes"}) {
                for (FallingSprite sprite : sprites(field)) {
                    Drawable[] frames = ReflectionHelpers.getField(sprite, "frames");
                    assertEquals(colour, name(ReflectionHelpers.getField(sprite, "drawable")));
                    assertEquals(colour + "2", name(frames[0]));
                    assertEquals(colour + "4", name(frames[2]));
                }
            }
        }
        // Colour 42 is out of range, so the balloons keep the last colour set, which is y from id
        // 9. Id 10 brings back the mixed order.
        settings().putInt("BALLOON_COLOR", 42).commit();
        assertEquals(Collections.nCopies(10, "y"), nextFrame().subList(1, 11));
        settings().putInt("BALLOON_COLOR", 10).commit();
        assertEquals(COLOURS, nextFrame().subList(1, 11));
    }

    @Test
    public void backgroundValuesZeroToNineGiveN1ToN10AndOthersN11() {
        // Values 0 to 10 give n1 to n11, and -1 also gives n11. So any value outside 0 to 9 shows
        // n11.
        for (int value = 0; value <= 10; value++) {
            settings().putInt("bgvalue", value).commit();
            assertEquals("n" + (value + 1), nextFrame().get(0));
        }
        settings().putInt("bgvalue", -1).commit();
        assertEquals("n11", nextFrame().get(0));
    }

    @Test
    public void tapPopsTheBalloonThenItRestartsAtTheBottom() {
        FallingSprite balloon = sprites("frontFlakes")[0];
        // The tap is at the first front balloon's own position. The Point is copied so the tap
        // point does not move with the sprite.
        tap(new Point(balloon.position));
        // The pop frames b2, b3 and b4 must each appear on three successive frames.
        for (String pop : new String[] {"b2", "b3", "b4"}) {
            assertTrue(nextFrame().contains(pop));
        }
        // After the last pop frame, the balloon is set back just below the screen, at 470 plus its
        // own height. The frame after that shows no pop frames.
        assertEquals(470 + balloon.size.y, balloon.position.y);
        List<String> frame = nextFrame();
        assertFalse(frame.contains("b2") || frame.contains("b3") || frame.contains("b4"));
    }

    @Test
    public void tapIsIgnoredWhileBalloonPopIsSet() {
        // With BALLOON_POP true the tap is ignored, so even the first pop frame never appears.
        settings().putBoolean("BALLOON_POP", true).commit();
        tap(new Point(sprites("frontFlakes")[0].position));
        assertFalse(nextFrame().contains("b2"));
    }

    @Test
    public void nextEngineResumesStoredCloudsAndScreenSize() {
        // A size other than the host's 320 by 470 shows that the next engine takes the stored
        // size.
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 400, 600);
        List<Point> clouds = new ArrayList<>();
        for (String field : new String[] {"bigBalloons", "smallBalloons"}) {
            for (FallingSprite cloud : sprites(field)) {
                // The points are copied so the comparison uses their values as they were when
                // onDestroy ran.
                clouds.add(new Point(cloud.position));
            }
        }
        host.engine.onDestroy();

        // A new engine from the same service gets neither onCreate nor a surface change. It must
        // still restore the destroyed engine's cloud positions, in array order, and its 400 by 600
        // size.
        WallpaperService.Engine next = host.sky.onCreateEngine();
        List<Point> resumed = new ArrayList<>();
        for (String field : new String[] {"bigBalloons", "smallBalloons"}) {
            for (FallingSprite cloud : (FallingSprite[]) ReflectionHelpers.getField(next, field)) {
                resumed.add(cloud.position);
                assertEquals(new Point(400, 600), cloud.screenSize);
            }
        }
        assertEquals(clouds, resumed);
    }
}
