/*
 * Runs the main menu screen. On creation it goes fullscreen, opens any valid web address passed in
 * the launching intent's "URL" extra, binds a toggle to GameSettings, applies a shared typeface,
 * records display metrics in DisplayMetricsHelper, and starts loading a banner ad and an
 * interstitial ad. Button clicks lead to the pack selection screen, an info dialog, or the
 * developer page link. A pulse animation on the start image restarts itself from its end callback
 * a bounded number of times. It is started in onCreate and onResume and cancelled in onStop, which
 * resets the repeat count for the next visit.
 */
package com.fendalin.brain.games;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import settings.GameSettings;
import util.DisplayMetricsHelper;

public class MainMenuActivity extends AppCompatActivity {
    static final String TAG = "MainMenuActivity";
    /**
     * Holds the last loaded interstitial. The load callback sets it, and it goes back to null when
     * the ad is dismissed, fails to show, or fails to load, so null means no ad is ready.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    private ToggleButton toggle;
    private GameSettings settings;
    AnimatorSet pulseAnimator;
    final String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";

    public void btnDownloadGameClicked(View view){
        try{
            // Any failure to start the viewer, such as no app handling the link, is printed and
            // swallowed, so the menu stays open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id so one handler can serve several buttons; an id that matches none of
     * the branches does nothing.
     */
    public void btnStartClicked(View view) {
        if(view.getId() == R.id.btnStart){
            startActivity(new Intent(this, SelectPackActivity.class));
        } else if(view.getId() == R.id.btnInfo){
            DialogFragment dialogFragment = new InfoDialogFragment();
            // InfoDialogFragment is an android.app.DialogFragment, so it is shown through the
            // framework fragment manager rather than the support one.
            dialogFragment.show(getFragmentManager(), "TAG");
        }else if(view.getId() == R.id.btnDownloadGame){

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window feature requests must come before setContentView, which is why the title and
        // fullscreen setup happens before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Activity creation carries on after any link is opened; the viewer just starts on top of
        // the menu.
        openUrlFromIntent();

        adView = findViewById(R.id.adView);

        ImageView imageView = findViewById(R.id.img_btn_start);

        toggle = findViewById(R.id.toggleButton);

        settings = new GameSettings(this);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write the value back to settings.
        toggle.setChecked(settings.isEnabled());

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    settings.setEnabled(true);
                }
                else{
                    settings.setEnabled(false);
                }
            }
        });

        Typeface typeface = DisplayMetricsHelper.getTypeface(this);
        TextView textViewGN = findViewById(R.id.textViewGN);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewGN.setTypeface(typeface);
        textViewTitle.setTypeface(typeface);

        // Copies the screen's pixel width, height and density into DisplayMetricsHelper's static
        // setters.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DisplayMetricsHelper.setScreenWidth(metrics.widthPixels);
        DisplayMetricsHelper.setScreenHeight(metrics.heightPixels);
        DisplayMetricsHelper.setDensity(metrics.density);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ad requests go out right away, without waiting for the initialization callback, which is
        // left empty.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loading only fills the interstitialAd field; once that field is cleared, a new ad needs
        // another call to loadInterstitialAd.
        loadInterstitialAd();

        pulseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.pulse);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setTarget(imageView);

        pulseAnimator.addListener(new Animator.AnimatorListener() {
            // The listener keeps its state in these two fields: cancelled blocks restarts after
            // cancel(), and repeatCount limits automatic restarts.
            boolean cancelled = false;
            int repeatCount = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on every start, so a cancel from an earlier run does not stop the new
                // one.
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel as well, so the cancelled
                // check stops a cancel from restarting the pulse. With the limit of 10, a fresh
                // cycle plays once from start() and then restarts 10 times, 11 runs in all; after
                // that repeatCount stays at 10 and further ends are ignored.
                if(!cancelled &&  repeatCount < 10) {
                    repeatCount++;
                    pulseAnimator.start();
                    Log.d(TAG, "Repeat count: " + repeatCount);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // Resetting here gives the next start(), the one in onResume after onStop, the
                // full 10 restarts again.
                repeatCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        pulseAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the pulse each time the screen comes back to the foreground; onStop cancels it,
        // which also resets the repeat count.
        pulseAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pulseAnimator.cancel();
    }

    /**
     * The load is asynchronous: the callbacks below run later, and interstitialAd stays null until
     * onAdLoaded fires.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedInterstitialAd) {
                        interstitialAd = loadedInterstitialAd;

                        Log.i(TAG, "onAdLoaded");
                        // Each loaded ad gets its own callback, which clears the field once the ad
                        // is dismissed or fails to show, so a used ad is not kept.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        interstitialAd= null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Acts only when the launching intent has a "URL" extra that passes both URLUtil.isValidUrl
     * and the Patterns.WEB_URL pattern. A missing extras bundle, a missing key, a null value or a
     * failing string leaves the menu as it is.
     */
    void openUrlFromIntent(){
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Log.d(TAG, "Checking intent...");
        if(extras != null){
            Log.d(TAG, "Intent extras are not null...");
            if(extras.containsKey("URL")) {
                Log.d(TAG, "Intent extras contain the key: URL...");
                String url = extras.getString("URL");
                Log.d(TAG, "Intent extras URL is: " + url);
                if (url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (Exception e){
                        // A launch failure is printed and ignored, so a bad link never stops the
                        // menu from opening.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
