package torrador.RepublicDayLWP;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's part of showing a live wallpaper, which Robolectric leaves out: binds Sky, gives the
 * engine's own surface holder a Surface that draws on a Bitmap, allows drawing, and calls onCreate,
 * onSurfaceChanged and onVisibilityChanged(true) as the system does. Every frame gets a new Bitmap,
 * whose shadow records what was drawn on it, in order.
 */
final class WallpaperHost {
    final Sky sky;
    final WallpaperService.Engine engine;
    final BaseSurfaceHolder holder;
    int frames;
    private Bitmap lastFrame;

    WallpaperHost(int width, int height) {
        sky = Robolectric.setupService(Sky.class);
        engine = sky.onCreateEngine();
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                frames++;
                Rect frame = holder.getSurfaceFrame();
                lastFrame = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
                return new Canvas(lastFrame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        holder.setSurfaceFrameSize(width, height);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
    }

    /** What the last frame drew, a line a draw. */
    String lastFrame() {
        return shadowOf(lastFrame).getDescription();
    }
}
