/*
 * Drives MainActivity under Robolectric by clicking its real views, then checks the intents it
 * starts and MainActivity's static fields, which the wallpaper reads. Most actions end in
 * assertPickerOpened, which consumes the next started intent and checks that it targets the
 * live-wallpaper chooser with SingaporeServiceWallpaper. The gallery tests register a fake
 * ContentProvider under the authority "gallery" and write a real JPEG with a chosen EXIF tag. They
 * then feed its content URI back as the pick result. The dialog tests open a dialog by its button,
 * click one radio button and check the chosen set.
 */
package singapore.live.singaporewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * NATIVE graphics decodes real pixels, so sameAs and getPixel compare decoded image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void openMainActivity() {
        // setup() runs the activity through create, start and resume, so views and listeners exist
        // before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Decodes a new bitmap on each call, so callers compare by pixels with sameAs rather than by
     * identity.
     */
    private Bitmap decode(int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    /** The live-wallpaper picker was opened with this app's wallpaper chosen. */
    private void assertPickerOpened() {
        // getNextStartedActivity removes the intent from the queue, so two calls in a row check
        // two separate launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(SingaporeServiceWallpaper.class.getName(), wallpaper.getClassName());
        assertEquals(activity.getPackageName(), wallpaper.getPackageName());
    }

    @Test
    public void opensWithItsDefaults() {
        assertTrue(activity.findViewById(R.id.rain) instanceof Switch);
        assertTrue(MainActivity.rainbowimage.sameAs(decode(R.mipmap.noimage)));
        assertTrue(MainActivity.moonlight.sameAs(decode(R.mipmap.noimage)));
        // Identity checks: each default must be the very array held in the other static field, not
        // an equal copy.
        assertSame(MainActivity.threeDheart, MainActivity.selectedparticle);
        assertSame(MainActivity.starpng, MainActivity.twinklinstar);
        assertTrue(MainActivity.finalbackgroundimage.sameAs(decode(R.mipmap.singa0)));
    }

    @Test
    public void rainSwitchSetsAndClearsTheRainOverlay() {
        Switch rain = activity.findViewById(R.id.rain);
        // Each click toggles the switch; the test expects the overlay change and a picker launch
        // on both the on and the off turn.
        rain.performClick();
        assertTrue(MainActivity.rainbowimage.sameAs(decode(R.mipmap.rainbow)));
        assertPickerOpened();
        rain.performClick();
        assertTrue(MainActivity.rainbowimage.sameAs(decode(R.mipmap.noimage)));
        assertPickerOpened();
    }

    @Test
    public void moonlightSwitchSetsAndClearsTheMoonlightOverlay() {
        Switch moon = activity.findViewById(R.id.switch2);
        moon.performClick();
        assertTrue(MainActivity.moonlight.sameAs(decode(R.mipmap.moonlight)));
        assertPickerOpened();
        moon.performClick();
        assertTrue(MainActivity.moonlight.sameAs(decode(R.mipmap.noimage)));
        assertPickerOpened();
    }

    @Test
    public void menuOpensPrivacyPolicyAndDisclaimer() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the page name is checked, not the host.
        assertTrue(browser.getData().toString().endsWith("privacy-policy.html"));

        shadowOf(activity).clickMenuItem(R.id.action_disclaimer);
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal after the button click is posted to the main looper; without idling,
        // isShowing would still report true.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(disclaimer.isShowing());
    }

    @Test
    public void setWallpaperButtonOpensThePicker() {
        activity.findViewById(R.id.setWallpaper).performClick();
        assertPickerOpened();
    }

    @Test
    public void backgroundGridListsEverySingaImageAndSetsTheTappedOne() {
        // Set true first, so the test shows that tapping a built-in background clears the gallery
        // flag.
        MainActivity.isGallerySelected = true;
        activity.findViewById(R.id.setFlag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.gridview);
        // Expects 48 cells, singa0 through singa47, in that order.
        assertEquals(48, grid.getAdapter().getCount());
        for (int i = 0; i < 48; i++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            // Resolves mipmap singa<i> by name, so cell i must show image singa<i>.
            int id = activity.getResources().getIdentifier("singa" + i, "mipmap", activity.getPackageName());
            assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(decode(id)));
        }

        // performItemClick takes a view, a position and an id; 5 for both matches getItemId, which
        // returns the position.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        assertTrue(MainActivity.finalbackgroundimage.sameAs(decode(R.mipmap.singa5)));
        assertFalse(MainActivity.isGallerySelected);
        assertFalse(dialog.isShowing());
        assertPickerOpened();
    }

    /** The device's gallery: each uri's path is the picked file, given in its DATA column. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection and answers one row whose DATA value is the URI's path, that is,
         * the absolute file path written after the authority.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the URI path read-only, so opening the URI as a stream reads
            // the JPEG written by photo().
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A gallery whose rows give no file path, as cloud and download providers do. */
    public static class PathlessGallery extends Gallery {
        /**
         * Offers only a DISPLAY_NAME column, so a lookup of DATA finds nothing, while the file
         * itself still opens through the inherited openFile.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    /** A 360x640 photo file whose EXIF orientation tag is the one given, or none. */
    private File photo(String orientation) throws IOException {
        // The name carries the tag, so each orientation gets its own file; a null tag makes the
        // name photonull.jpg.
        File photo = new File(activity.getCacheDir(), "photo" + orientation + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Only the size matters; the pixels are left blank.
            Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With null no tag is written, so rotateBitmap reads its default ORIENTATION_NORMAL and
        // returns the bitmap unturned.
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return photo;
    }

    /** Picks that photo from the gallery. */
    private void pickPhoto(String orientation) throws IOException {
        pickPhoto(Gallery.class, orientation);
    }

    private void pickPhoto(Class<? extends ContentProvider> gallery, String orientation) throws IOException {
        Robolectric.setupContentProvider(gallery, "gallery");
        File photo = photo(orientation);
        // Granting first makes the button go straight to the pick intent instead of a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.selectFromgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the answer as if the user had picked the file; the URI's path is the file path
        // the fake provider expects.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery" + photo.getPath())));
    }

    @Test
    public void galleryPhotoIsScaledAndTurnedByItsExifOrientation() throws IOException {
        // Starts false, so the assertion below proves that the pick sets it.
        MainActivity.isGallerySelected = false;
        pickPhoto(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // A 360x640 photo tagged ROTATE_90 must come out 1280x720: the 720x1280 portrait size of
        // the next test, with its sides swapped by the quarter turn.
        assertEquals(1280, MainActivity.finalbackgroundimage.getWidth());
        assertEquals(720, MainActivity.finalbackgroundimage.getHeight());
        assertTrue(MainActivity.isGallerySelected);
        assertPickerOpened();
    }

    @Test
    public void galleryPhotoWithoutRotationKeepsPortrait() throws IOException {
        pickPhoto(null);
        assertEquals(720, MainActivity.finalbackgroundimage.getWidth());
        assertEquals(1280, MainActivity.finalbackgroundimage.getHeight());
    }

    @Test
    public void galleryPhotoWithoutFilePathIsSetUnturned() throws IOException {
        // Without a DATA path there is no file to read EXIF from, yet the photo is still expected
        // at 720x1280 and the picker still opens.
        pickPhoto(PathlessGallery.class, null);
        assertEquals(720, MainActivity.finalbackgroundimage.getWidth());
        assertEquals(1280, MainActivity.finalbackgroundimage.getHeight());
        assertPickerOpened();
    }

    @Test
    public void exifOrientationTurnsClockwiseOrMirrors() throws IOException {
        // A 2x1 bitmap with red at x 0 and blue at x 1. ROTATE_90 turns it clockwise into 1x2, red
        // on top and blue below. FLIP_HORIZONTAL keeps it 2x1 and swaps the two pixels. The photo
        // files only supply the tag; their pixels are never used.
        Bitmap redThenBlue = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        redThenBlue.setPixel(0, 0, Color.RED);
        redThenBlue.setPixel(1, 0, Color.BLUE);
        Bitmap turned = ExifUtil.rotateBitmap(photo(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)).getPath(), redThenBlue);
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));
        Bitmap mirrored = ExifUtil.rotateBitmap(photo(String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL)).getPath(), redThenBlue);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(1, 0));
    }

    @Test
    public void cancelledGalleryPickChangesNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Kept by reference, so assertSame proves that no new bitmap was assigned.
        Bitmap before = MainActivity.finalbackgroundimage;
        MainActivity.isGallerySelected = false;
        activity.findViewById(R.id.selectFromgallery).performClick();
        // The pick started for a result is also in the started queue; receiveResult needs only its
        // intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertSame(before, MainActivity.finalbackgroundimage);
        assertFalse(MainActivity.isGallerySelected);
        // Null means nothing, not even the picker, was launched after the cancelled pick.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStoragePermissionIsExplainedAndAskedAgain() {
        // No permission is granted in this test, so the click asks for storage access instead of
        // opening the gallery.
        activity.findViewById(R.id.selectFromgallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Answers the request as denied directly; the test expects an explanation dialog whose
        // positive button asks again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explanation.isShowing());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object proves that the permission was requested a second time.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    /** Opens a dialog by its button and clicks one of its radio buttons: the dialog closes, the picker opens. */
    private void choose(int dialogButton, int radioButton) {
        // Works on the latest dialog, so the button must open a new dialog on each call.
        activity.findViewById(dialogButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radioButton).performClick();
        assertFalse(dialog.isShowing());
        assertPickerOpened();
    }

    @Test
    public void touchParticleDialogSetsTheParticleSet() {
        // Each row holds the radio button id, the particle array it must select and the expected
        // lantern flag; only the lantern choice expects true.
        Object[][] choices = {
                {R.id.starbutton, MainActivity.starpng, false},
                {R.id.heartbutton, MainActivity.plainheart, false},
                {R.id.lanternbutton, MainActivity.skylantern, true},
                {R.id.threeDhurt, MainActivity.threeDheart, false},
                {R.id.combinesPArt, MainActivity.allcombinedpng, false},
                {R.id.nothingbutton, MainActivity.nopng, false}};
        for (Object[] choice : choices) {
            // Reset for each row, so exactly one toast per choice is counted.
            ShadowToast.reset();
            choose(R.id.openTouchDialog, (Integer) choice[0]);
            assertSame(choice[1], MainActivity.selectedparticle);
            assertEquals(choice[2], MainActivity.lantern);
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void twinkleDialogSetsTheTwinkleSet() {
        // starbutton also appears here; ids are looked up inside the latest dialog, so here it
        // selects the twinkle stars.
        Object[][] choices = {
                {R.id.colorfulheart, MainActivity.threeDheart},
                {R.id.starbutton, MainActivity.starpng},
                {R.id.plainheart, MainActivity.plainheart},
                {R.id.notwinkle, MainActivity.nopng}};
        for (Object[] choice : choices) {
            ShadowToast.reset();
            choose(R.id.openTwinkleDialog, (Integer) choice[0]);
            assertSame(choice[1], MainActivity.twinklinstar);
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void speedDialogSetsTheParticleSpeed() {
        // Each row holds a radio id and the expected speed: slow 5, fast 50, medium 25.
        int[][] choices = {{R.id.slowspeed, 5}, {R.id.fastspeed, 50}, {R.id.mediumspeed, 25}};
        for (int[] choice : choices) {
            choose(R.id.openParticlespeed, choice[0]);
            assertEquals(choice[1], MainActivity.speed);
        }
    }

    @Test
    public void rateAppOpensTheStorePage() {
        activity.findViewById(R.id.rateApp).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link must end with this app's package id.
        assertTrue(store.getData().toString().endsWith("details?id=singapore.live.singaporewallpaper"));
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        activity.findViewById(R.id.shareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=singapore.live.singaporewallpaper"));
    }
}
