/*
 * Runs an animated live wallpaper: each engine redraws a scaled background, rainbow and moonlight
 * overlays, eighteen randomly placed twinkling stars and a list of touch-spawned particles, about
 * every 100 ms while visible. Images, speed and mode are read from static fields of MainActivity
 * on every frame, so changes there show up on the next draw. Touches add particles through
 * createBubble, which holds the same monitor as drawFrame. drawFrame also moves each particle and
 * records overlapping pairs, so the pop sound plays once when two particles first touch.
 */
package singapore.live.singaporewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class SingaporeServiceWallpaper extends WallpaperService {
    /* Our logging tag */
   static final String TAG = "NYAN";

   /* A handler to our GUI thread */
   static final Handler mNyanHandler = new Handler();

   int counter = 0;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine, so each engine keeps its own particles, timer and sound
        // pool.
        return new MyWallpaperEngine();
    }


    /**
     * Owns the redraw loop: draw schedules itself on the handler, and the visibility and surface
     * callbacks start or stop that chain.
     */
    class MyWallpaperEngine extends Engine {

       /**
        * Scratch reference: createBubble builds the new particle here and drawFrame points it at
        * the particle being drawn, so it has no lasting meaning between calls.
        */
       MovingParcticle oneMovingParcticle;
        SoundPool soundPool;
        int soundIdExplosion;

        /**
         * Sizes bubbleImageArray; createBubble picks a random index below this count, and draw
         * refills all six entries from MainActivity.selectedparticle each frame.
         */
        private final int frameCount = 6;
        private Bitmap[] bubbleImageArray = new Bitmap[frameCount];
        private Bitmap[] movie = new Bitmap[frameCount];

        /**
         * Timer for the redraw loop; draw and the visibility callbacks post and remove drawRunner
         * through it.
         */
        private final Handler handler = new Handler();
        private ArrayList<MovingParcticle> particles = new ArrayList<>();
        public Bitmap moonlightimage;

        /**
         * Pairs of list indices (key1 < key2) that currently overlap; a recorded pair means the
         * pop for that contact has already played.
         */
        private ArrayList<MyCollision> myCollision = new ArrayList<>();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        /**
         * Gate for the loop: draw reschedules itself only while this is true.
         */
        private boolean visible = true;
        private boolean once = false;

        /**
         * Full display height in pixels, used for star and particle size height/40; with 2000 px
         * each image becomes 50 by 50.
         */
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        public  Bitmap twinkle1;
        public  Bitmap twinkle2;
        public  Bitmap twinkle3;
        public  Bitmap twinkle4;
        public  Bitmap twinkle5;
        public  Bitmap twinkle6;
        public  Bitmap bubbleImage;
        public  Bitmap rainbow;

        /**
         * Grow every frame to shift the stars; createBubble also stores its removal index in
         * twinkleOffsetX.
         */
        int twinkleOffsetX = 0;
        int twinkleOffsetY = 0;

        MyWallpaperEngine() {

            // Up to five pop sounds can play at once on the music stream; the id from load is what
            // chpok plays.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundIdExplosion = soundPool.load(getBaseContext(), R.raw.pop, 1);
            bubbleImage = BitmapFactory.decodeResource(getResources(), R.mipmap.star4);
            movieIndex = 0;

            myCollision.clear();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Released after super.onDestroy, so the pool is no longer usable once the engine is
            // gone.
            soundPool.release();
        }

        /**
         * The size check uses "greater than", so the list settles at 31 particles: at 31 one is
         * removed before the next is added.
         */
        private int bubblesLimit = 30;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if(visible) {
                // Runs draw straight away on the handler's thread, which restarts the 100 ms
                // chain.
                handler.post(drawRunner);
            } else {
                // Cancels the pending frame; since visible is now false, a draw already running
                // will not reschedule either.
                handler.removeCallbacks(drawRunner);

            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cleared first so a draw that is in progress does not post another frame onto a
            // surface that is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Redraws when the home screen pages scroll; the offset values themselves are not
            // used.
            draw();

        }
        private int movieIndex;

        /**
         * Locks the canvas, reloads all star and particle images, paints through drawFrame, posts
         * the canvas, then schedules the next call 100 ms later if still visible.
         */
        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // Every frame each star image is decoded again from MainActivity.twinklinstar and
                // scaled, unfiltered, to a height/40 square.
                twinkle1 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[0]);
                twinkle1 = Bitmap.createScaledBitmap(twinkle1, height/40, height/40, false);
                twinkle2 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[1]);
                twinkle2 = Bitmap.createScaledBitmap(twinkle2, height/40, height/40, false);
                twinkle3 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[2]);
                twinkle3 = Bitmap.createScaledBitmap(twinkle3, height/40, height/40, false);
                twinkle4 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[3]);
                twinkle4 = Bitmap.createScaledBitmap(twinkle4, height/40, height/40, false);
                twinkle5 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[4]);
                twinkle5 = Bitmap.createScaledBitmap(twinkle5, height/40, height/40, false);
                twinkle6 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[5]);
                twinkle6 = Bitmap.createScaledBitmap(twinkle6, height/40, height/40, false);

                // Same decode and scale for the six particle images, so a new selection in
                // MainActivity.selectedparticle shows on the next frame.
                bubbleImageArray[0] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[0]);
                bubbleImageArray[0] = Bitmap.createScaledBitmap(bubbleImageArray[0], height/40, height/40, false);
                bubbleImageArray[1] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[1]);
                bubbleImageArray[1] = Bitmap.createScaledBitmap(bubbleImageArray[1], height/40, height/40, false);
                bubbleImageArray[2] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[2]);
                bubbleImageArray[2] = Bitmap.createScaledBitmap(bubbleImageArray[2], height/40, height/40, false);
                bubbleImageArray[3] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[3]);
                bubbleImageArray[3] = Bitmap.createScaledBitmap(bubbleImageArray[3], height/40, height/40, false);
                bubbleImageArray[4] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[4]);
                bubbleImageArray[4] = Bitmap.createScaledBitmap(bubbleImageArray[4], height/40, height/40, false);
                bubbleImageArray[5] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[5]);
                bubbleImageArray[5] = Bitmap.createScaledBitmap(bubbleImageArray[5], height/40, height/40, false);
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped, but the loop still reschedules.
                if(canvas != null)drawFrame(canvas);

            } finally {
                // In finally so the surface is unlocked even if decoding or drawing throws.
                if(canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // Direct calls from touches and offset changes would otherwise each start one more 100
            // ms chain; clearing first keeps a single chain.
            handler.removeCallbacks(drawRunner);
            if(visible) {
                handler.postDelayed(drawRunner, 100);
            }

        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every motion event (down, each move, up) adds a particle, so a drag leaves a trail
            // of them.
            createBubble((int)event.getX(), (int)event.getY());
            super.onTouchEvent(event);
        }

        void chpok() {

            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundIdExplosion, 1, 1, 0, 0, 1);
        }

        public void createBubble(int x, int y) {
            // Same monitor as the synchronized drawFrame, so adding a particle never overlaps the
            // iteration over particles.
            synchronized (this) {
                oneMovingParcticle = new MovingParcticle();
                oneMovingParcticle.x = x;
                oneMovingParcticle.y = y;
                // Uniform index 0 to 5 into bubbleImageArray.
                oneMovingParcticle.imageIndex = (int) (Math.random() * bubbleImageArray.length);
                Log.v(TAG, "image: " + oneMovingParcticle.imageIndex);
                // Half the scaled width; with height 2000 the images are 50 px wide, giving radius
                // 25, which the collision test uses.
                oneMovingParcticle.radius = bubbleImageArray[oneMovingParcticle.imageIndex].getWidth() / 2;
                // Magnitude 0 up to speed minus one, then a random sign; with speed 10 offsetX is
                // one of -9 to 9, and 0 gives no horizontal drift.
                oneMovingParcticle.offsetX = (int)(Math.random() *MainActivity.speed);
                if (Math.random() > 0.5) {
                    oneMovingParcticle.offsetX *= (-1);
                }
                oneMovingParcticle.offsetY = (int)(Math.random() *  MainActivity.speed);
                if (Math.random() > 0.5) {
                    oneMovingParcticle.offsetY *= (-1);
                }

                if (particles.size() > bubblesLimit) {
                    try {
                        // The removed index is kept in the twinkle offset field
                        twinkleOffsetX = (int)(Math.random() * bubblesLimit - 1);
                        // remove(int) removes by position, so particles after it shift down one
                        // index, and so do the indices stored in myCollision.
                        particles.remove(twinkleOffsetX);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.v(TAG, "size: " + particles.size() + "index: " + twinkleOffsetX);
                    }
                }
                particles.add(oneMovingParcticle);
                // Called while holding the lock; the lock is reentrant, so drawFrame can take it
                // again.
                draw();

            }
        }

        /**
         * Paints background, overlays, stars and particles in that order, then advances star
         * offsets and particle positions for the next frame.
         */
        synchronized void drawFrame(Canvas c) {
            c.save();
            int heightCanvas = c.getHeight();
            int widthCanvas = c.getWidth();

                // Rescaled on every frame to the current canvas: full width and one third of its
                // height.
                rainbow = Bitmap.createScaledBitmap(MainActivity.rainbowimage, c.getWidth(), c.getHeight() / 3, true);
            Bitmap backgroundimage = Bitmap.createScaledBitmap(MainActivity.finalbackgroundimage, c.getWidth(), c.getHeight(), true);
            moonlightimage = Bitmap.createScaledBitmap(MainActivity.moonlight, c.getWidth(), c.getHeight()/3, true);









            c.drawBitmap(backgroundimage,0,0,null);
            // Drawn at y = -50, so the top 50 px of each overlay fall above the canvas.
            c.drawBitmap(rainbow, 0,-50,null);
            c.drawBitmap(moonlightimage, 0,-50,null);
            Random random = new Random();
            // Each of the 18 stars lands at a uniform random point, pushed by plus or minus the
            // current offsets, so they jump and spread each frame.
            c.drawBitmap(twinkle1, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) -twinkleOffsetY, null);
            c.drawBitmap(twinkle2, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle3, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle4, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle5, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);
            c.drawBitmap(twinkle6, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);

            c.drawBitmap(twinkle1, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas)-twinkleOffsetY, null);
            c.drawBitmap(twinkle2, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);
            c.drawBitmap(twinkle3, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle4, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);
            c.drawBitmap(twinkle5, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas)-twinkleOffsetY, null);
            c.drawBitmap(twinkle6, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);

            c.drawBitmap(twinkle1, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas)+twinkleOffsetY, null);
            c.drawBitmap(twinkle2, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);
            c.drawBitmap(twinkle3, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle4, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);
            c.drawBitmap(twinkle5, random.nextInt(widthCanvas)+ twinkleOffsetX, random.nextInt(heightCanvas) + twinkleOffsetY, null);
            c.drawBitmap(twinkle6, random.nextInt(widthCanvas)- twinkleOffsetX, random.nextInt(heightCanvas) - twinkleOffsetY, null);


            // Offsets grow by 10 to 19 per frame; on a 1080 px wide canvas they pass 540 and reset
            // to 0 after roughly 29 to 55 frames.
            twinkleOffsetX = twinkleOffsetX + random.nextInt(10) + 10;
            twinkleOffsetY = twinkleOffsetY + random.nextInt(10) + 10;
            if (twinkleOffsetX > widthCanvas / 2) {
                twinkleOffsetX = 0;
                twinkleOffsetY = 0;
            }

            if (particles.size() > 0) {
                // Each particle is drawn centred on (x, y) by subtracting its radius, then moved
                // for the next frame.
                for (MovingParcticle p : particles) {

                    oneMovingParcticle = p;
                    c.drawBitmap(bubbleImageArray[p.imageIndex], p.x - p.radius, p.y - p.radius, null);

                    if(MainActivity.lantern)
                    {
                        p.x = p.x + p.offsetX;
                        // Lantern mode: the particle rises by speed plus 0 to 19 px each frame (10
                        // to 29 px with speed 10) while still drifting sideways.
                        p.y = p.y - (MainActivity.speed+ random.nextInt(20));
                    }
                    else {
                        p.x = p.x + p.offsetX;
                        p.y = p.y + p.offsetY;
                    }

                    // The full pair scan sits inside the particle loop, so it runs once per
                    // particle each frame; the record list keeps repeated passes from playing the
                    // pop twice.
                    for (int i = 0; i < particles.size(); i++) {
                        for (int j = i + 1; j < particles.size(); j++) {
                            double distance = Math.sqrt(Math.pow((particles.get(i).x - particles.get(j).x), 2)  +
                                    Math.pow((particles.get(i).y - particles.get(j).y), 2));
                            // Apart when the distance exceeds the radii sum: radii 25 and 25 at
                            // distance 60 are apart, at 40 they overlap; an apart pair's record is
                            // dropped so a later contact pops again.
                            if (particles.get(i).radius + particles.get(j).radius < distance) {
                                int matchIndex = -1;
                                for (int k = 0; k < myCollision.size(); k++) {
                                    if (myCollision.get(k).key1 == i && myCollision.get(k).key2 == j) {
                                        matchIndex = k;
                                    }
                                }
                                if (matchIndex != -1) {
                                    try {
                                        myCollision.remove(matchIndex);
                                        myCollision.trimToSize();
                                    }
                                    catch (java.lang.RuntimeException e) {}
                                }
                            } else {
                                // Overlapping: the pop plays only when the pair is not yet
                                // recorded, then the pair is recorded.
                                boolean takeCollision = true;
                                for (int k = 0; k < myCollision.size(); k++) {
                                    if (myCollision.get(k).key1 == i && myCollision.get(k).key2 == j) {
                                        takeCollision = false;
                                    }
                                }
                                if (takeCollision) {
                                    MyCollision newCollision = new MyCollision();
                                    newCollision.key1 = i;
                                    newCollision.key2 = j;
                                    myCollision.add(newCollision);
                                    chpok();
                                }
                            }
                        }
                    }
                }
            }



            // Matches the save at the top of this method.
            c.restore();
        }
    }
}
