/*
 * Renders wallpaper frames onto in-memory 360x640 bitmaps and checks them pixel by pixel. Settings
 * are driven through MainActivity's views, and the engine reads MainActivity's static fields.
 * Touches reach the engine as ACTION_DOWN events. Particle state is read through reflection, and
 * pops are checked through the shadowed SoundPool. The frame loop is judged by whether twinkle1
 * gets replaced as the main looper's clock advances.
 */
package singapore.live.singaporewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingaporeServiceWallpaperTest {

    private MainActivity activity;
    private SingaporeServiceWallpaper.MyWallpaperEngine engine;

    /** Opens MainActivity as a user does, then lets the host show a new engine: its first frame. */
    @Before
    public void showWallpaper() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pinned, so lantern-off movement and the speed-5 step do not depend on earlier tests or
        // dialogs.
        MainActivity.lantern = false;
        MainActivity.speed = 5;
        engine = (SingaporeServiceWallpaper.MyWallpaperEngine)
                Robolectric.setupService(SingaporeServiceWallpaper.class).onCreateEngine();
        // Becoming visible starts drawing; idling the looper runs the first posted frame.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Host's touch on the wallpaper. */
    private void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Counts exact colour matches in rows from top, inclusive, to bottom, exclusive, across the
     * full width.
     */
    private static int count(Bitmap bitmap, int color, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private int colorOf(int mipmap) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), mipmap);
        // The centre pixel is taken as the image's colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void frameDrawsBackgroundBandsAndTwinkles() {
        activity.findViewById(R.id.rain).performClick();
        activity.findViewById(R.id.switch2).performClick();
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(frame));

        int background = colorOf(R.mipmap.singa0);
        // Rows 214 to 639 hold 426 x 360 = 153,360 pixels; more than 144,000 in the background
        // colour means the lower band is nearly all background. The top 214 rows must carry over
        // 18,000 rainbow pixels and some moonlight.
        assertTrue(count(frame, background, 214, 640) > 360 * 400);
        assertTrue(count(frame, colorOf(R.mipmap.rainbow), 0, 214) > 360 * 50);
        assertTrue(count(frame, colorOf(R.mipmap.moonlight), 0, 214) > 0);
        int twinkles = 0;
        for (int star : MainActivity.starpng) twinkles += count(frame, colorOf(star), 0, 640);
        assertTrue(twinkles > 0);
    }

    @Test
    public void frameLoopRunsWhileVisibleAndStopsWhenHiddenOrSurfaceDestroyed() {
        // A new twinkle1 object shows that a frame ran; the same object after a second of idling
        // shows that the loop stopped.
        Bitmap sprite = engine.twinkle1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(sprite, engine.twinkle1);
        sprite = engine.twinkle1;
        // An offset change must redraw without waiting for the loop.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 180, 0);
        assertNotSame(sprite, engine.twinkle1);

        engine.onVisibilityChanged(false);
        sprite = engine.twinkle1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(sprite, engine.twinkle1);

        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the surface must stop the loop even while the wallpaper is still visible.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        sprite = engine.twinkle1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(sprite, engine.twinkle1);
    }

    @Test
    public void touchAddsAParticleAndOverlappingParticlesPop() {
        // Two touches at one spot overlap. One draw must show a particle at the touch point and
        // play pop once; a second draw plays no more.
        touch(100, 100);
        touch(100, 100);
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(frame));
        List<Integer> particleColors = new ArrayList<>();
        for (int particle : MainActivity.threeDheart) particleColors.add(colorOf(particle));
        assertTrue(particleColors.contains(frame.getPixel(100, 100)));
        assertEquals(1, shadowOf(engine.soundPool).getResourcePlaybacks(R.raw.pop).size());

        engine.drawFrame(new Canvas(frame));
        assertEquals(1, shadowOf(engine.soundPool).getResourcePlaybacks(R.raw.pop).size());
    }

    @Test
    public void particlesFarApartDoNotPop() {
        touch(50, 50);
        touch(300, 600);
        engine.drawFrame(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        assertFalse(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.pop));
    }

    @SuppressWarnings("unchecked")
    private List<MovingParcticle> particles() throws ReflectiveOperationException {
        java.lang.reflect.Field field = engine.getClass().getDeclaredField("particles");
        field.setAccessible(true);
        return (List<MovingParcticle>) field.get(engine);
    }

    @Test
    public void lanternParticlesRise() throws ReflectiveOperationException {
        activity.findViewById(R.id.openTouchDialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lanternbutton).performClick();
        touch(200, 400);
        engine.drawFrame(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        // At speed 5, a lantern touched at y 400 must sit at 395 or higher after one frame.
        assertTrue(particles().get(0).y <= 400 - MainActivity.speed);
    }

    @Test
    public void particleListIsTrimmedPastThirty() throws ReflectiveOperationException {
        // Forty touches along (8i, 15i) must leave 31 particles, the last being the newest touch
        // at x 8 x 39 = 312.
        for (int i = 0; i < 40; i++) touch(8 * i, 15 * i);
        assertEquals(31, particles().size());
        assertEquals(8 * 39, particles().get(30).x);
    }
}
