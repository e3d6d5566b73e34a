/*
 * Shows a full-screen splash with an animated image loaded by Glide, then after two seconds opens
 * MainActivity with a slide-up transition and closes itself.
 */
package singapore.live.singaporewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class SplashScreen extends AppCompatActivity {

    ImageView loveGif;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loveGif = findViewById(R.id.gifLoad);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loveGif);

        // A GlideDrawableImageViewTarget starts animated drawables, so the raw resource plays as
        // an animation.
        Glide.with(this).load(R.raw.singapore).into(imageViewTarget);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(openMainActivity);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return to it.
                finish();

            }
        },2000);

    }

    @Override
    protected void onDestroy() {
        // Back or a finish within the 2 seconds cancels the pending launch of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
