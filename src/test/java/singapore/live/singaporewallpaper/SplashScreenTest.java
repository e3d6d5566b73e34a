/*
 * Checks that the splash activity runs full screen with no title or action bar and shows its
 * animated GIF through Glide. After two seconds it must start MainActivity with a slide-up entry
 * and a no-change exit, then finish itself.
 */
package singapore.live.singaporewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {

    @Test
    public void showsTheGifFullScreenThenOpensMainActivity() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((splash.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Glide decodes on its own threads, then hands the drawable to the main looper.
        ImageView gif = splash.findViewById(R.id.gifLoad);
        // Polls up to 200 times at 25 ms, about five seconds in all, until the GIF drawable
        // arrives.
        for (int i = 0; i < 200 && !(gif.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        // Nothing may start before the clock moves, so the handoff is timed rather than immediate.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Advancing the looper clock two seconds fires the delayed launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.slide_up, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.no_change, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
    }
}
