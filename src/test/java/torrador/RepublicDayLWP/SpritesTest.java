/*
 * Checks the two sprite types on their own against a 320 by 470 screen. For FallingSprite it
 * covers entry and exit edges, move, reset and touch popping. For DriftingBalloon it covers the
 * slow sideways drift, the wrap and the proportional reset. Each draw goes onto a fresh bitmap,
 * whose shadow description names the drawable that was drawn.
 */
package torrador.RepublicDayLWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Point screen = new Point(320, 470);

    /** A rising 40 x 52 balloon, with its pop frames when popping is wanted. */
    private FallingSprite balloon(boolean withFrames) {
        // The pop frames are b2, b3 and b4, in that order.
        Drawable[] frames = {context.getDrawable(R.drawable.b2), context.getDrawable(R.drawable.b3),
                context.getDrawable(R.drawable.b4)};
        // Passing null frames gives a balloon that cannot pop. As the tests show, a third argument
        // of true starts the sprite below the screen and false starts it above. A fourth argument
        // of true gives a 40 by 52 size and false gives 30 by 39.
        return new FallingSprite(screen, context.getDrawable(R.drawable.b), withFrames ? frames : null, true, true);
    }

    /** The name of the drawable that one draw call drew. */
    private String drawOnce(FallingSprite sprite) {
        // A new bitmap per call means its description holds only this one draw, and the last path
        // segment is the drawable name.
        Bitmap bitmap = Bitmap.createBitmap(screen.x, screen.y, Bitmap.Config.ARGB_8888);
        sprite.draw(new Canvas(bitmap));
        String description = shadowOf(bitmap).getDescription();
        return description.substring(description.lastIndexOf('/') + 1);
    }

    private static void assertColumn(FallingSprite sprite, int width) {
        // The x position must fall in a column from 0 up to, but not including, the screen width.
        assertTrue(sprite.position.x >= 0 && sprite.position.x < width);
    }

    @Test
    public void fallingSpriteMovesWrapsAtItsExitEdgeAndResetsToItsEntryEdge() {
        FallingSprite rising = balloon(false);
        // A rising sprite starts just below the screen, at 470 plus its 52-pixel height.
        assertEquals(470 + 52, rising.position.y);
        assertEquals(new Point(30, 39), new FallingSprite(screen, context.getDrawable(R.drawable.b), null, true, false).size);

        rising.position.set(100, 200);
        rising.velocity.set(1, -2);
        // move adds velocity to position: (100, 200) plus (1, -2) gives (101, 198).
        rising.move();
        assertEquals(new Point(101, 198), rising.position);
        // Moving from -51 by -2 reaches -53, above the top edge at -52. So the sprite wraps back
        // to 470 + 52, in a new column.
        rising.position.y = -51;
        rising.move();
        assertEquals(470 + 52, rising.position.y);
        assertColumn(rising, 320);

        // A falling sprite starts at -52, one height above the top.
        FallingSprite falling = new FallingSprite(screen, context.getDrawable(R.drawable.b), null, false, true);
        assertEquals(-52, falling.position.y);
        falling.velocity.set(0, 3);
        // 520 + 3 = 523 is past 470 + 52 = 522, so the sprite wraps back to -52.
        falling.position.y = 470 + 50;
        falling.move();
        assertEquals(-52, falling.position.y);

        // reset takes the new screen and restarts the sprite at that screen's entry edge, 940 +
        // 52, in a column within 640.
        rising.reset(new Point(640, 940));
        assertEquals(new Point(640, 940), rising.screenSize);
        assertEquals(940 + 52, rising.position.y);
        assertColumn(rising, 640);
    }

    @Test
    public void touchPopsWithinThresholdPlusRadiusAndNeedsFrames() {
        // Radius 20 (half of 40) plus threshold 10: a hit is nearer than 30 pixels.
        FallingSprite near = balloon(true);
        // A point 29 pixels away pops the balloon, so the following draws show b2 and then b3.
        near.onTouch(new Point(near.position.x + 29, near.position.y), 10);
        assertEquals("b2", drawOnce(near));
        assertEquals("b3", drawOnce(near));

        FallingSprite far = balloon(true);
        // Exactly 30 pixels is not nearer than 30, so there is no pop and the plain b is drawn.
        far.onTouch(new Point(far.position.x, far.position.y - 30), 10);
        assertEquals("b", drawOnce(far));

        FallingSprite noFrames = balloon(false);
        // Without pop frames, even a touch at the exact centre draws the plain b.
        noFrames.onTouch(new Point(noFrames.position), 10);
        assertEquals("b", drawOnce(noFrames));
    }

    @Test
    public void driftingBalloonDriftsOnePixelEveryFewFramesWrapsAndKeepsItsRelativePlaceOnReset() {
        // Drifting right starts just off the left edge at minus its width, in the top half of the
        // screen.
        DriftingBalloon right = new DriftingBalloon(screen, context.getDrawable(R.drawable.cloud), true);
        assertEquals(-right.size.x, right.position.x);
        assertTrue(right.position.y >= 0 && right.position.y < 235);
        right.velocity.x = 3;
        // With velocity 3, three moves leave x unchanged and the fourth moves it by one pixel. So
        // here velocity counts frames per pixel.
        for (int frame = 0; frame < 3; frame++) {
            right.move();
        }
        assertEquals(-right.size.x, right.position.x);
        right.move();
        assertEquals(1 - right.size.x, right.position.x);

        // Past the right edge at 320 plus the width, the next one-pixel step (the fourth move)
        // wraps it back to minus the width.
        right.position.x = 320 + right.size.x;
        for (int frame = 0; frame < 4; frame++) {
            right.move();
        }
        assertEquals(-right.size.x, right.position.x);

        // Drifting left starts at 320 plus the width and wraps back there at minus the width. With
        // velocity 0, that step happens on the very next move.
        DriftingBalloon left = new DriftingBalloon(screen, context.getDrawable(R.drawable.cloud), false);
        assertEquals(320 + left.size.x, left.position.x);
        left.position.x = -left.size.x;
        left.velocity.x = 0;
        left.move();
        assertEquals(320 + left.size.x, left.position.x);

        // reset scales the position with the screen: (160, 100) on 320 by 470 becomes (320, 200)
        // on 640 by 940.
        right.setPosition(new Point(160, 100));
        right.reset(new Point(640, 940));
        assertEquals(new Point(320, 200), right.getPosition());
        // Writing through getPosition changes the sprite, so it returns the live Point. A y of 900
        // is outside the top half of 940, and reset picks a fresh y below 470 instead.
        right.getPosition().y = 900;
        right.reset(new Point(640, 940));
        assertTrue(right.position.y >= 0 && right.position.y < 470);
    }
}
