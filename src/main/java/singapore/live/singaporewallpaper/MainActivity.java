/*
 * Main screen for choosing a background image, two overlay layers, particle and twinkle image
 * sets, and particle speed. Each choice is stored in a public static field, and then the system
 * live-wallpaper picker opens for SingaporeServiceWallpaper so the result can be previewed and
 * applied. Choices arrive through public methods taking a View, through switches, and through
 * radio buttons inside dialogs that are built on demand. Each selection method writes its static,
 * shows a toast, starts the picker intent and cancels the dialog that hosted it. Gallery
 * backgrounds need READ_EXTERNAL_STORAGE, which is requested on first use, and come back through
 * onActivityResult scaled to 720 by 1280.
 */
package singapore.live.singaporewallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {

    /**
     * Current background bitmap. It is decoded from a bundled resource in onCreate and on grid
     * picks, or comes from a scaled gallery image in onActivityResult.
     */
    public static Bitmap finalbackgroundimage;
    /**
     * Overlay bitmaps set by the two switches. When a switch is off, its field holds the noimage
     * placeholder instead of null.
     */
    public static Bitmap rainbowimage;
    public static Bitmap moonlight;
    /**
     * Image set for touch particles, chosen by the touch-particle radio handlers. It always points
     * at one of the six-entry arrays below.
     */
    public static Integer[] selectedparticle;
    /**
     * Image set for twinkles, chosen by the twinkle radio handlers. It starts as starpng.
     */
    public static Integer[] twinklinstar;

    /**
     * Becomes true only after a gallery image is decoded. A grid pick sets it back to false.
     */
    public static  Boolean isGallerySelected = false;
    /**
     * Request code that onActivityResult checks to recognise the gallery picker's result.
     */
    private static int RESULT_LOAD_IMAGE = 1;


    /**
     * Particle speed. It stays 30 until a speed radio button sets 5, 25 or 50.
     */
    public static int speed=30;


    /**
     * Each particle set holds six resource ids. starpng fills its sixth slot by repeating star3.
     */
    public static Integer[] starpng = {
            R.mipmap.star1,
            R.mipmap.star2,
            R.mipmap.star3,
            R.mipmap.star4,
            R.mipmap.star5,
            R.mipmap.star3};

    public static Integer[] plainheart = {
            R.mipmap.heart1,
            R.mipmap.heart2,
            R.mipmap.heart3,
            R.mipmap.heart4,
            R.mipmap.heart5,
            R.mipmap.heart6,

    };

    public static Integer[] threeDheart = {
            R.mipmap.my1,
            R.mipmap.my2,
            R.mipmap.my3,
            R.mipmap.my4,
            R.mipmap.my5,
            R.mipmap.my6,

    };

    public static Integer[] skylantern = {
            R.mipmap.lamp1,
            R.mipmap.lamp2,
            R.mipmap.lamp3,
            R.mipmap.lamp4,
            R.mipmap.lamp5,
            R.mipmap.lamp6,
    };

    /**
     * Mixes entries from the 3D heart, lantern, star and plain heart sets in one six-entry array.
     */
    public static Integer[] allcombinedpng = {
            R.mipmap.my5,
            R.mipmap.lamp2,
            R.mipmap.star2,
            R.mipmap.heart5,
            R.mipmap.my2,
            R.mipmap.star3

    };

    /**
     * Six copies of the placeholder, so choosing nothing keeps the same six-slot shape as the
     * other sets.
     */
    public static Integer[] nopng = {
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage

    };

    /**
     * True only while skylantern is the touch set. Every other touch-particle choice clears it.
     */
    public static boolean lantern = false;
    /**
     * Resource id of the bundled background. It is an instance field, so it restarts at singa0
     * whenever the activity is recreated.
     */
    public int selectBack = R.mipmap.singa0;

    /**
     * Each dialog field is assigned by its open method and cancelled by the selection method that
     * finishes it. Because of that, a selection method needs its dialog to have been opened first.
     */
    public Dialog touchDialog;
    public Dialog twinkleDialog;
    public Dialog speedDialog;



    /**
     * Background choices for the grid: 48 ids, singa0 through singa47. A grid position indexes
     * straight into this array.
     */
    private Integer[] iloveyouimages ={
            R.mipmap.singa0,
            R.mipmap.singa1,
            R.mipmap.singa2,
            R.mipmap.singa3,
            R.mipmap.singa4,
            R.mipmap.singa5,
            R.mipmap.singa6,
            R.mipmap.singa7,
            R.mipmap.singa8,
            R.mipmap.singa9,
            R.mipmap.singa10,
            R.mipmap.singa11,
            R.mipmap.singa12,
            R.mipmap.singa13,
            R.mipmap.singa14,
            R.mipmap.singa15,
            R.mipmap.singa16,
            R.mipmap.singa17,
            R.mipmap.singa18,
            R.mipmap.singa19,
            R.mipmap.singa20,
            R.mipmap.singa21,
            R.mipmap.singa22,
            R.mipmap.singa23,
            R.mipmap.singa24,
            R.mipmap.singa25,
            R.mipmap.singa26,
            R.mipmap.singa27,
            R.mipmap.singa28,
            R.mipmap.singa29,
            R.mipmap.singa30,
            R.mipmap.singa31,
            R.mipmap.singa32,
            R.mipmap.singa33,
            R.mipmap.singa34,
            R.mipmap.singa35,
            R.mipmap.singa36,
            R.mipmap.singa37,
            R.mipmap.singa38,
            R.mipmap.singa39,
            R.mipmap.singa40,
            R.mipmap.singa41,
            R.mipmap.singa42,
            R.mipmap.singa43,
            R.mipmap.singa44,
            R.mipmap.singa45,
            R.mipmap.singa46,
            R.mipmap.singa47,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both overlays start as the placeholder, the same value each switch sets when turned off.
        rainbowimage = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);

        moonlight = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);

        // Default particle sets. These statics are reassigned every time onCreate runs, so earlier
        // selections made in this process are replaced.
        selectedparticle = threeDheart;

        twinklinstar = starpng;

        // Decodes singa0 as the starting background, since selectBack is a fresh field at this
        // point.
        finalbackgroundimage = BitmapFactory.decodeResource(getResources(), selectBack);

        Switch toggle = findViewById(R.id.rain);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both branches relaunch the picker so the preview shows the new overlay; only the
                // decoded bitmap differs between them.
                if (isChecked)
                {

                    rainbowimage =BitmapFactory.decodeResource(getResources(), R.mipmap.rainbow);
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), SingaporeServiceWallpaper.class));
                    startActivity(i);
                }
                else
                {
                    rainbowimage = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);
                    // The toggle is disabled
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), SingaporeServiceWallpaper.class));
                    startActivity(i);

                }
            }
        });


        Switch toggle2 = findViewById(R.id.switch2);
        toggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same pattern as the rain switch, applied to the moonlight overlay.
                if (isChecked){
                    moonlight = BitmapFactory.decodeResource(getResources(), R.mipmap.moonlight);
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), SingaporeServiceWallpaper.class));
                    startActivity(i);
                }
                else {
                    moonlight =BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), SingaporeServiceWallpaper.class));
                    startActivity(i);

                }

            }
        });


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The two ids are checked with separate ifs. An item matches at most one of them, and
        // either way the returned value comes from super.
        if (id == R.id.action_settings) {

            // Opens the privacy policy page in whichever app handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.policy-host.example/privacy-policy.html"));
            startActivity(intent);

        }

        if (id == R.id.action_disclaimer) {
            DialogOpen();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the picture-credit notice. The empty Ok listener relies on the button's default
     * dismissal to close the dialog.
     */
    public void DialogOpen()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Pictures and quotes used in this Application have been taken from the Internet. " +
                "If any company,person has copyright to any particular picture and wants it to be removed from the App, " +
                "Please mail us at support@mail.example with the specific Picture. We will instantly comply.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Opens the live-wallpaper picker for this app's service without changing any choice. Its
     * (View) signature lets a layout's onClick attribute call it.
     */
    public void setWallpaper(View v)
    {
        Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(i);
    }

    /**
     * Click handler that opens the background grid dialog.
     */
    public void setFlag(View v)
    {
        showbackgroundImages();
    }

    /**
     * Touch-particle choice: clears the lantern flag, points selectedparticle at the star set,
     * shows a toast, opens the picker and closes touchDialog. The touch choices below follow the
     * same order, each with its own set.
     */
    public void selectStar(){
        lantern = false;
        selectedparticle = starpng;

        Toast.makeText(getApplicationContext(),"Sparkles Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        // touchDialog must already have been created by openTouchDialog, because this line cancels
        // it.
        touchDialog.cancel();
    }

    public void allCombined() {
        lantern = false;
        selectedparticle = allcombinedpng;

        Toast.makeText(getApplicationContext(),"All Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectplainheart(){
        lantern = false;
        selectedparticle = plainheart;

        Toast.makeText(getApplicationContext(),"Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    /**
     * The only choice that sets lantern to true.
     */
    public void lanternSelected() {
        lantern = true;
        selectedparticle = skylantern;

        Toast.makeText(getApplicationContext(),"Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectthreeDheart(){
        lantern = false;
        selectedparticle = threeDheart;

        Toast.makeText(getApplicationContext(),"3D Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        touchDialog.cancel();

    }

    /**
     * Uses the placeholder set rather than null, so selectedparticle keeps pointing at an array.
     */
    public void selectNothing(){
        lantern = false;
        selectedparticle = nopng;

        Toast.makeText(getApplicationContext(),"Nothing Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        touchDialog.cancel();

    }

    /**
     * Builds a new touch-particle dialog on every call and keeps it in touchDialog, so the
     * selection methods cancel the most recent one.
     */
    public void openTouchDialog(View v)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View myTouchView = inflater.inflate(R.layout.touchparticledialog, findViewById(R.id.layout_root1));

        touchDialog = new Dialog(MainActivity.this, R.style.Dialog);
        touchDialog.setContentView(myTouchView);
        WindowManager.LayoutParams layoutParams= touchDialog.getWindow().getAttributes();
        // The attributes object is edited in place before show, so the window uses the Dialog
        // style's animations when it appears.
        layoutParams.windowAnimations = R.style.Dialog;
        touchDialog.show();

    }

    /**
     * Same steps as openTouchDialog, for the twinkle dialog, which is stored in twinkleDialog.
     */
    public void openTwinkleDialog(View v)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View myTwinkleView = inflater.inflate(R.layout.twinkleparticledialog, findViewById(R.id.layout_root2));

        twinkleDialog = new Dialog(MainActivity.this, R.style.Dialog);
        twinkleDialog.setContentView(myTwinkleView);
        WindowManager.LayoutParams layoutParams= twinkleDialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.Dialog;
        twinkleDialog.show();

    }

    /**
     * Full-screen grid of the bundled backgrounds. Tapping one makes it the background and reopens
     * the picker.
     */
    private void showbackgroundImages()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View myBackgroundView = inflater.inflate(R.layout.mydailog, findViewById(R.id.layout_root));

        final Dialog dialog = new Dialog(MainActivity.this, R.style.Dialog);
        dialog.setContentView(myBackgroundView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.Dialog;


        // Stretches the dialog window to the full screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        GridView gridView = myBackgroundView.findViewById(R.id.gridview);

        // The adapter gets the same array the click handler indexes, so grid positions line up
        // with iloveyouimages.
        gridView.setAdapter(new AdapterforBackground(MainActivity.this, iloveyouimages));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId)
            {
                // Example: tapping position 3 selects singa3, decodes it as the background and
                // clears isGallerySelected.
                selectBack = iloveyouimages[position];
                finalbackgroundimage = BitmapFactory.decodeResource(getResources(), selectBack);
                isGallerySelected = false;
                // The dialog is declared final so this anonymous listener can close it.
                dialog.cancel();
                Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getApplicationContext(), SingaporeServiceWallpaper.class));
                startActivity(i);



            }
        });


        dialog.show();
    }

    /**
     * Opens the app's store page, whose URL is built by appending this package name to the details
     * address.
     */
    public void rateApp(View view){
        String app_package_name = getApplicationContext().getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+app_package_name)));
    }

    /**
     * Shares the same store link as plain text through a chooser titled "Share via".
     */
    public void shareApp(View view){
        String app_package_name = getApplicationContext().getPackageName();

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Insert Subject here");
        String app_url = "https://play.google.com/store/apps/details?id="+app_package_name;

        i.putExtra(android.content.Intent.EXTRA_TEXT, app_url);
        startActivity(Intent.createChooser(i, "Share via"));

    }



    /**
     * Radio handler for the touch dialog. It maps the clicked button's id to one selection method
     * and acts only when that button is now checked; any other id changes nothing.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.starbutton:
                if (checked)
                    selectStar();
                break;
            case R.id.heartbutton:
                if (checked)
                    selectplainheart();
                break;
            case R.id.threeDhurt:
                if (checked)
                    selectthreeDheart();
                break;

            case R.id.lanternbutton:
                if (checked)
                    lanternSelected();
                break;

            case R.id.combinesPArt:
                if (checked)
                    allCombined();

                break;


            case R.id.nothingbutton:
                if (checked)
                    selectNothing();
                break;
        }
    }

    /**
     * Twinkle counterpart of onRadioButtonClicked. The clicked id decides which set goes into
     * twinklinstar, again only when the button is checked.
     */
    public void onRadioTwinkleClicked(View view) {

        // Check if button is now checked

        boolean checked = ((RadioButton) view).isChecked();

        // Check which button has been clicked

        switch (view.getId())

        {

            case R.id.colorfulheart:

                if (checked)
                    twinkleheart();

                break;

            case R.id.starbutton:

                if (checked)
                    twinkleSparkle();

                break;
            case R.id.notwinkle:
                if (checked)
                    twinklenothing();

                break;

            case R.id.plainheart:
                if (checked)
                    plainHeartselect();

                break;
        }
    }

    /**
     * Twinkle choice: sets twinklinstar, shows a toast, opens the picker and cancels
     * twinkleDialog, which openTwinkleDialog must have created. The three methods below repeat
     * these steps with their own set.
     */
    public void twinkleSparkle(){

        twinklinstar = starpng;

        Toast.makeText(getApplicationContext(),"Sparkle Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        twinkleDialog.cancel();

    }

    public void twinkleheart(){
        twinklinstar = threeDheart;

        Toast.makeText(getApplicationContext(),"Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        twinkleDialog.cancel();
    }

    public void plainHeartselect(){
        twinklinstar = plainheart;

        Toast.makeText(getApplicationContext(),"Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        twinkleDialog.cancel();
    }

    /**
     * Turning twinkles off uses the placeholder set, which keeps twinklinstar pointing at an
     * array.
     */
    public void twinklenothing(){

        twinklinstar = nopng;

        Toast.makeText(getApplicationContext(),"Gold Heart Selected",Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(MainActivity.this, SingaporeServiceWallpaper.class));
        startActivity(intent);
        twinkleDialog.cancel();
    }

    /**
     * Opens the system image picker when storage read access is already granted. Otherwise it only
     * asks for access, so the user has to tap again after granting.
     */
    public void selectFromgallery(View v){

        if (checkPermission()) {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        } else {
            requestPermission();
        }
    }

    /**
     * Builds the speed dialog on every call and keeps it in speedDialog for onRadiospeedclicked to
     * cancel.
     */
    public void openParticlespeed(View v)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mySpeedView = inflater.inflate(R.layout.particlespeed, findViewById(R.id.layout_root3));

        speedDialog = new Dialog(MainActivity.this, R.style.Dialog);
        speedDialog.setContentView(mySpeedView);
        WindowManager.LayoutParams layoutParams= speedDialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.Dialog;
        speedDialog.show();



    }
    /**
     * Sets speed to 5, 25 or 50 for the slow, medium and fast buttons, then opens the picker and
     * closes speedDialog. An unchecked button or any other id changes nothing.
     */
    public void onRadiospeedclicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.slowspeed:
                if (checked) {
                    speed = 5;
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, SingaporeServiceWallpaper.class));
                    startActivity(intent);
                    speedDialog.cancel();
                }

                break;
            case R.id.mediumspeed:
                if (checked) {
                    speed = 25;
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, SingaporeServiceWallpaper.class));
                    startActivity(intent);
                    speedDialog.cancel();
                }
                break;
            case R.id.fastspeed:
                if (checked) {
                    speed = 50;

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, SingaporeServiceWallpaper.class));
                    startActivity(intent);
                    speedDialog.cancel();
                }

                break;

        }
    }

    /**
     * Identifies the storage request when its answer arrives in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * The system answers through onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission()
    {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                // A grant needs no action here. A denial, or an empty result array such as an
                // interrupted request produces, shows the explanation dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                }
                else
                {
                    DialogOpen2();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a completed pick: the gallery request code, RESULT_OK and non-null data. A
        // cancelled pick leaves every field unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Reads the file path column. The path is used only for the EXIF orientation, so a
            // provider without it gives the image unturned.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null)
            {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0)
                    picturePath = cursor.getString(columnIndex);
                cursor.close();
            }

            Bitmap b;

            try
            {
                Bitmap tmp = MediaStore.Images.Media.getBitmap(getContentResolver(),selectedImage);
                // Scales to exactly 720 by 1280 without keeping the aspect ratio, so a 1000 by
                // 1000 photo ends up stretched to 720 by 1280. Filtering is on for smoother
                // scaling.
                b = Bitmap.createScaledBitmap(tmp, 720, 1280, true);
                // Rotation is attempted only when a file path was found.
                finalbackgroundimage = picturePath == null ? b : ExifUtil.rotateBitmap(picturePath,b);
                // Set only after the new bitmap is in place, so a failed decode never turns this
                // flag on.
                isGallerySelected = true;

            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),"Could not load this image",Toast.LENGTH_SHORT).show();
            }
            // The picker opens whether or not decoding worked; on failure the old background stays.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getApplication(), SingaporeServiceWallpaper.class));
            startActivity(intent);
        }
    }

    /**
     * Explains why storage access is needed. Ok asks again, so each further denial brings this
     * dialog back.
     */
    public void DialogOpen2()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("External Storage permission is required to access gallery");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
        builder.create().show();
    }
}
