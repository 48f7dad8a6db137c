/*
 * Runs one puzzle level on screen and moves the player between levels. onCreate scales the shared
 * LayoutConstants to the screen and wires the buttons, then calls startLevel. startLevel builds a
 * BoardView, gives it a reference back to this activity and fills it through loadBoard. The level
 * name and number live both in fields and in DisplayMetricsHelper, and a recreated activity reads
 * the helper in onCreate to reopen the level it was sent to. Finishing a level updates the best
 * moves, may show the rating prompt or an interstitial ad, and then shows the reusable solved
 * dialog. Rewarded ads add to the stored hint count that useHint spends.
 */
package com.fendalin.brain.games;

import util.DisplayMetricsHelper;
import util.GamePrefs;
import sound.SoundEffects;
import sound.SoundPlayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class GameActivity extends Activity implements OnTouchListener, OnClickListener {
    /**
     * Text of the level as it was loaded. The restart button feeds it straight back to the board,
     * so restarting skips the level loader.
     */
    String boardData;
    public String levelName;
    /**
     * Starts at 1, but onCreate replaces it with the stored game mode before any board is built.
     * It is passed to each new BoardView.
     */
    private int mode = 1;
    GameState gameState;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private HashMap soundIds;
    private LinearLayout panelLeft, panelRight;
    private Typeface typeface;
    private ImageButton nextLevelButton, prevLevelButton, backButton, restartButton;
    private Button hintButton, watchAdButton;
    private AbsoluteLayout boardLayout;
    private TextView movesText, messageText, statusText, packNameText, levelNameText,
            bestScoreText, hintCountText, levelLabelText, subtitleText;
    private int boardTop, boardSize;
    public static int screenWidth;
    public static int screenHeight;
    Point displaySize = new Point(), otherSize = new Point();
    BoardView gameBoard = null;
    Timer timer = new Timer();
    private Context context = this;
    private Dialog gameDialog = null;
    private Dialog retryDialog = null;
    public int levelNumber;
    /**
     * moves is set to zero by resetState, loadBoard and the restart button, and it is read for the
     * solved dialog, the stats panel and the best-score check. starRating holds the star count for
     * the stored best, not for the current attempt.
     */
    int moves, starRating;
    private RewardedAd rewardedAd;
    boolean rewardEarned = false;
    int rewardAmount = 0;
    /**
     * Copy of the completed-level count from GamePrefs. onLevelComplete reads it, increments it
     * and writes it back.
     */
    private int levelsCompleted = 0;
    boolean isLoadingRewardedAd;
    private String startLevelName;
    private int startLevelNumber;
    private InterstitialAd interstitialAd;
    SoundEffects soundEffects;
    SoundPlayer soundHelper;
    private FirebaseAnalytics analytics;
    private AdView adView;
    /**
     * The navigation clicks set this to 1, and loadBoard then calls recreate. A new instance
     * starts at 0, so the level it opens in onCreate loads without another recreate.
     */
    private int restartFlag = 0;
    static final String logTag = "GameActivity";
    private AdRequest adRequest;



    /**
     * Runs only when the user is not ad-free. It loads the banner and preloads the interstitial
     * and rewarded ads so they are ready before the first level ends or the watch-ad button is
     * pressed.
     */
    private void initAds() {
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        loadInterstitial();
        loadRewardedAd();
    }

    // Three stars when solved within the dot count, two within 30% more moves, else one.
    public static int computeStars(int moves, int dotCount) {
        if (moves <= dotCount) {
            return 3;
        } else if (moves <= (1.3 * dotCount)) {
            return 2;
        } else {
            return 1;
        }

    }

    /**
     * Sends a request only while no ad is held. isLoadingRewardedAd marks a request in flight. On
     * failure the reference is cleared so the next call asks again, and on success the watch-ad
     * button is enabled.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            isLoadingRewardedAd = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id), adRequest, new
                    RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            Log.d(logTag, loadAdError.getMessage());
                            rewardedAd = null;
                            isLoadingRewardedAd = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            Log.d(logTag, "onAdLoaded");
                            isLoadingRewardedAd = false;
                            watchAdButton.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * The helper's level name and number are set before the BoardView is built, because the board
     * gets its pack info from the name. They are also what onCreate reads after a recreate.
     */
    private void startLevel(String levelName, int levelnum) {

        DisplayMetricsHelper.setLevelName(levelName);
        DisplayMetricsHelper.setLevelNumber(levelnum);
        gameBoard = new BoardView(this, boardSize, boardSize, false, DisplayMetricsHelper.getPackInfo(levelName, context), mode);
        gameBoard.gameActivity = this;

        // The board is placed at x 2, and vertically centred then raised by 60. Example:
        // screenHeight 800 with boardSize 476 gives y = (800 - 476) / 2 - 60 = 102.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(boardSize, boardSize, 2, ((screenHeight - boardSize) / 2) - 60);
        gameBoard.setLayoutParams(params);
        boardLayout.addView(gameBoard);

        gameBoard.start();

        // The "5x5" level 1 default applies only to loadBoard and the analytics event. The board
        // has already been built with the name as it came in.
        if (levelName == null) {
            levelName = "5x5";
            levelnum = 1;
        }
        loadBoard(levelName, levelnum);

        // The analytics parameter joins name and number, for example "6x6_4".
        Bundle bundle = new Bundle();
        bundle.putString("level_name", levelName + "_" + levelnum);
        analytics.logEvent("level_start", bundle);
    }

    /**
     * Fills the solved dialog with the star count for the current moves and with a line built from
     * the dot count and the moves. All four dialog buttons go to this activity's onClick. It runs
     * again before each later showing, so the content follows the latest attempt.
     */
    private void setupDialog(Dialog gameDialog) {
        gameDialog.setCanceledOnTouchOutside(false);
        gameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        TextView heading = gameDialog.findViewById(R.id.gameText);

        TextView text = gameDialog.findViewById(R.id.message);
        text.setTypeface(typeface);
        String msgSolvedText = getResources().getString(R.string.boardsolved);
        String msgLevelSkippedText = getResources().getString(R.string.levelskipped);

        TextView bestScoreLabel = gameDialog.findViewById(R.id.bestscorelabel);
        bestScoreLabel.setTypeface(typeface);
        PackSettings packSettings = PackSettings.getInstance(getApplicationContext());
        int bestMoves = packSettings.getBestMoves(gameBoard.levelKey);
        int stars = computeStars(moves, gameBoard.getDotCount());
        showStars(stars, gameDialog);
        TextView bestScoreText = gameDialog.findViewById(R.id.bestscoretext);
        String bestScoreString = getString(R.string.bestscoretext, gameBoard.getDotCount(), moves);

        bestScoreText.setText(bestScoreString);

        Button newLevel = gameDialog.findViewById(R.id.playnext);
        newLevel.setOnClickListener(this);
        Button replay = gameDialog.findViewById(R.id.replay);
        replay.setOnClickListener(this);
        Button goBack = gameDialog.findViewById(R.id.goback);
        goBack.setOnClickListener(this);
        Button shareButton = gameDialog.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }


    /**
     * The shared text is a fixed string resource. The chooser lets the user pick the target app.
     */
    private void shareScore() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText = getString(R.string.share_score_txt);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via_txt)));
    }

    /**
     * When no interstitial has loaded this only logs. Loading a new one is left to
     * loadInterstitial.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


    /**
     * The content callback has to be attached before show. On dismissal the ad is dropped, the
     * button is disabled until the next load finishes, and a fresh load starts. If the ad fails to
     * show, the reference is only cleared.
     */
    private void showRewardedAd() {

        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(logTag, "onAdFailedToShowFullScreenContent");
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(logTag, "onAdShowedFullScreenContent");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                Log.d(logTag, "onAdDismissedFullScreenContent");
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                watchAdButton.setEnabled(false);
                loadRewardedAd();
            }
        });
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("TAG", "The user earned the reward.");
                // The earned amount is added to the stored hint count and announced in a toast.
                // The on-screen count is refreshed later, for example by onResume.
                rewardEarned = true;
                rewardAmount = rewardItem.getAmount();
                Toast.makeText(GameActivity.this, getString(R.string.earnedpoints, rewardAmount), Toast.LENGTH_LONG).show();
                GamePrefs.setHintCount(GamePrefs.getHintCount() + rewardAmount);

            }
        });
    }

    /**
     * useHint checks for zero hints before calling this, so on that path the count does not go
     * below zero.
     */
    private void consumeHint() {
        GamePrefs.setHintCount(GamePrefs.getHintCount() - 1);
    }

    /**
     * checkSelfPermission exists from API 23 onward. The share click calls it only inside the
     * SDK_INT ≥ M branch.
     */
    private boolean hasStoragePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Packs follow the fixed order below. Going forward past the pack's last level (its count from
     * LevelLoader) opens level 1 of the next pack, and 9x9B wraps to 5x5. Going back from level 1
     * opens the last level of the previous pack, because (0 - 1 + 8) % 8 = 7 takes 5x5 to 9x9B.
     * The name match ignores case. A name not in the list, or a direction other than ±1, leaves
     * the level unchanged but still restarts it.
     */
    public void changeLevel(int direction) {
        ArrayList<String> levelNames = new ArrayList<String>();
        String newLevel = "";
        LevelLoader loader = LevelLoader.getInstance(getApplication().getResources());
        levelNames.add("5x5");
        levelNames.add("6x6");
        levelNames.add("7x7");
        levelNames.add("7x7B");
        levelNames.add("8x8");
        levelNames.add("8x8B");
        levelNames.add("9x9");
        levelNames.add("9x9B");

        for (int i = 0; i < levelNames.size(); i++) {
            if (levelName.compareToIgnoreCase(levelNames.get(i)) == 0) {
                if (direction == 1) {
                    if (levelNumber < loader.getLevelCount(levelName)) {
                        levelNumber = levelNumber + 1;
                    } else {
                        levelNumber = 1;
                        newLevel = levelNames.get((i + 1) % levelNames.size());
                        levelName = newLevel;
                    }
                } else if (direction == -1) {
                    if (levelNumber > 1) {
                        levelNumber = levelNumber - 1;
                    } else {
                        newLevel = levelNames.get((i - 1 + levelNames.size()) % levelNames.size());
                        levelName = newLevel;
                        levelNumber = loader.getLevelCount(levelName);
                    }
                }
                break;
            }
        }
        levelNames.clear();
        // This adds another BoardView to the layout. Since the navigation clicks set restartFlag,
        // the loadBoard call inside it recreates the activity.
        startLevel(levelName, levelNumber);
    }

    /**
     * Goes through loadBoard, so it reloads from the level loader and resets the move count and
     * stats. The restart button uses the cached boardData instead.
     */
    public void restartLevel() {
        loadBoard(levelName, levelNumber);
    }

    /**
     * stars must be between 0 and 3. The first stars images are shown full and the rest empty, so
     * 2 gives full, full, empty.
     */
    public void showStars(int stars, Dialog dialog) {
        ImageView star1 = dialog.findViewById(R.id.star1);
        ImageView star2 = dialog.findViewById(R.id.star2);
        ImageView star3 = dialog.findViewById(R.id.star3);

        ImageView[] widgets = {star1, star2, star3};

        for (int i = 0; i < stars; i++) {
            widgets[i].setImageResource(R.drawable.fullstar);
        }
        for (int i = stars; i < 3; i++) {
            widgets[i].setImageResource(R.drawable.emptystar);
        }

    }

    public void confirmWatchAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.rewarded_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // This check is repeated because the ad may have been used or dropped while the
                // dialog was open.
                if (rewardedAd != null) {
                    showRewardedAd();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showAboutDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(GameActivity.this);

        LayoutInflater inflater = getLayoutInflater();

        // The title shows the level name held in DisplayMetricsHelper.
        builderSingle.setView(inflater.inflate(R.layout.custom_dialog, null)).setMessage(R.string.aboutapptext).setTitle(DisplayMetricsHelper.getLevelName()).setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builderSingle.create();
        alertDialog.show();
    }

    /**
     * Returns whether the rating prompt was actually shown. onLevelComplete stops early when it
     * was.
     */
    boolean showFeedbackDialog() {
        RateAppDialogFragment requestFeedbackDialog = new RateAppDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", getString(R.string.app_feedback_request));
        requestFeedbackDialog.setArguments(args);
        return requestFeedbackDialog.showIfDue(this);
    }

    /**
     * Keeps the furthest level reached. Pack names are compared with String.compareTo, which
     * happens to match the pack order used in changeLevel ("7x7" < "7x7B" < "8x8" < "9x9B"). The
     * level number counts only when the names are equal.
     */
    public void saveBestScore() {
        String currentLevelName = DisplayMetricsHelper.getLevelName();
        int currentLevelNumber = DisplayMetricsHelper.getLevelNumber();
        PackSettings packSettings = PackSettings.getInstance(getApplicationContext());
        String bestLevelName = packSettings.getTopPackName();
        int bestLevelNumber = packSettings.getTopLevelNumber();
        if (currentLevelName.compareTo(bestLevelName) > 0) {
            packSettings.setTopPackName(currentLevelName);
            packSettings.setTopLevelNumber(currentLevelNumber);
        } else if (currentLevelName.compareTo(bestLevelName) == 0) {
            if (currentLevelNumber > bestLevelNumber) {
                packSettings.setTopLevelNumber(currentLevelNumber);
            }
        }

    }

    public void updateStats() {
        movesText.setText(String.valueOf(moves));

        PackSettings packSettings = PackSettings.getInstance(getApplicationContext());
        int bestScore = packSettings.getBestMoves(gameBoard.levelKey);
        // A stored best of 0 means the level has no best yet, so dashes are shown.
        if (bestScore == 0) {
            bestScoreText.setText("----");
        } else {
            bestScoreText.setText(String.valueOf(bestScore));
        }

        // Builds a label such as "7x7B - 12" from the current fields, so loadBoard sets those
        // fields before it calls this.
        levelNameText.setText(levelName + " - " + String.valueOf(levelNumber));

        packNameText.setText(levelName);

        int score = 0;
        // The stars come from the stored best, not from the current moves. With no best the rating
        // is 0.
        if ((bestScore > 0) && (gameBoard != null)) {
            score = computeStars(bestScore, gameBoard.getDotCount());
        }
        if (starRating != score) {
            starRating = score;
        }

    }

    /**
     * The update is posted to the UI thread, so this can be called from any thread.
     */
    public void updateHintCount() {
        runOnUiThread(new Runnable() {
            public void run() {

                hintCountText.setText(String.valueOf(GamePrefs.getHintCount()));

            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the board in place from boardData, without reloading or recreating the
            // activity.
            case R.id.restartbtn: {
                gameBoard.setBoard(boardData);
                gameBoard.invalidate();
                moves = 0;
                updateStats();
                updateHintCount();
                break;
            }
            // Dialog id 1 is the solved dialog. Setting restartFlag before changeLevel makes the
            // following loadBoard recreate the activity.
            case R.id.playnext: {
                restartFlag = 1;
                dismissDialog(1);
                changeLevel(1);
                break;
            }
            case R.id.replay: {
                dismissDialog(1);
                restartLevel();
                break;
            }
            case R.id.goback: {
                dismissDialog(1);
                finish();
                break;
            }
            case R.id.hintbtn: {
                useHint();
                break;
            }
            case R.id.nexttbtn: {
                restartFlag = 1;
                changeLevel(1);
                break;
            }
            case R.id.previousbtn: {
                restartFlag = 1;
                changeLevel(-1);
                break;
            }
            case R.id.btnwatchad:
                confirmWatchAd();
                break;
            // Every branch here ends in shareScore, whatever the SDK level or permission state.
            case R.id.share: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareScore();
                    } else {
                        shareScore();
                    }
                } else {
                    shareScore();
                }

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GamePrefs is constructed before the static GamePrefs calls further down, such as
        // getGameMode, getHintCount and isAdFree.
        new GamePrefs(context);
        // Window features have to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_level);
        analytics = FirebaseAnalytics.getInstance(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundHelper = new SoundPlayer(this);
        soundEffects = new SoundEffects(this);

        // After a recreate these return the level that startLevel stored in the helper, so the new
        // instance opens on the level the player moved to.
        startLevelName = DisplayMetricsHelper.getLevelName();
        startLevelNumber = DisplayMetricsHelper.getLevelNumber();
        typeface = DisplayMetricsHelper.getTypeface(context);
        mode = GamePrefs.getGameMode();
        hintCountText = findViewById(R.id.numhintstext);
        statusText = findViewById(R.id.txtmessage);
        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new OnClickListener() {
                                          public void onClick(View v) {
                                              finish();
                                          }
                                      }
        );

        prevLevelButton = findViewById(R.id.previousbtn);
        prevLevelButton.setOnClickListener(this);
        hintButton = findViewById(R.id.hintbtn);
        hintButton.setOnClickListener(this);

        watchAdButton = findViewById(R.id.btnwatchad);
        watchAdButton.setOnClickListener(this);
        nextLevelButton = findViewById(R.id.nexttbtn);
        nextLevelButton.setOnClickListener(this);
        restartButton = findViewById(R.id.restartbtn);
        restartButton.setOnClickListener(this);
        subtitleText = findViewById(R.id.subtitle);
        levelLabelText = findViewById(R.id.label);
        statusText = findViewById(R.id.txtmessage);
        levelNameText = findViewById(R.id.currentlevel);
        packNameText = findViewById(R.id.packname);
        messageText = findViewById(R.id.txtinfo);
        bestScoreText = findViewById(R.id.bestscore);
        movesText = findViewById(R.id.moveText);
        screenWidth = DisplayMetricsHelper.getScreenWidth();
        screenHeight = DisplayMetricsHelper.getScreenHeight();
        // Scale the layout constants to the screen size
        if (((screenWidth == 480) && (screenHeight == 800)) || (((float) screenWidth / (float) screenHeight) == 0.6f)) {
            float deltaX = screenWidth / 320.0f;
            LayoutConstants.margin = (int) (8 * deltaX);
            LayoutConstants.textSize = (int) (60 * deltaX);
            LayoutConstants.cellHeight = (int) (50 * deltaX);
            LayoutConstants.cellWidth = LayoutConstants.cellHeight;
        } else if ((screenWidth == 320) && (screenHeight == 480)) {
            float deltaX = screenWidth / 320.0f;
            float deltaY = screenHeight / 480.0f;
            LayoutConstants.margin = (int) (8 * deltaX);
            LayoutConstants.textSize = (int) (60 * deltaY);
            LayoutConstants.cellHeight = (int) (50 * deltaX);
            LayoutConstants.cellWidth = (int) (50 * deltaY);

        } else if ((screenWidth == 480) && (screenHeight == 854)) {
            float deltaX = screenWidth / 320.0f;
            LayoutConstants.margin = (int) (10 * deltaX);
            LayoutConstants.textSize = (int) (68 * deltaX);
            LayoutConstants.cellHeight = (int) (50 * deltaX);
            LayoutConstants.cellWidth = LayoutConstants.cellHeight;

        } else {
            float deltaX = screenWidth / 320.0f;
            float deltaY = screenHeight / 533.5f;
            LayoutConstants.margin = (int) (10 * deltaX);
            LayoutConstants.textSize = (int) (68 * deltaY);
            LayoutConstants.cellHeight = (int) (50 * deltaX);
            LayoutConstants.cellWidth = (int) (50 * deltaY);
        }
        loadSounds();
        starRating = 0;
        boardLayout = findViewById(R.id.boardlayout);
        panelLeft = findViewById(R.id.moves);
        panelRight = findViewById(R.id.help);

        // Leaves 2 pixels on each side, matching the x offset of 2 used in startLevel.
        boardSize = screenWidth - 4;
        boardTop = screenHeight - (screenWidth - 8 + LayoutConstants.textSize);
        startLevel(startLevelName, startLevelNumber);
        updateHintCount();

        // The info dialog opens only on the very first level, 5x5 number 1.
        if (("5x5".equals(startLevelName)) && (startLevelNumber == 1)) {
            DialogFragment infoDialog = new InfoDialogFragment();
            infoDialog.show(getFragmentManager(), "TAG");
        }
        if (!GamePrefs.isAdFree()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            initAds();
        } else {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }

    }


    /**
     * Only id 1 is handled, and one Dialog instance is reused. The managed-dialog API builds a
     * dialog once per id and reuses it on later showDialog calls, which is why onLevelComplete
     * refreshes the content through setupDialog first.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                if (gameDialog != null) {
                    setupDialog(gameDialog);
                } else {
                    gameDialog = new Dialog(this);
                    gameDialog.setContentView(R.layout.solved);
                    gameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    setupDialog(gameDialog);
                }
                return gameDialog;
        }
        return gameDialog;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The first entry of grantResults decides: granted shares the score, denied shows a toast.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareScore();
        } else {
            Toast.makeText(context, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true, reporting every touch passed here as consumed.
        return true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hint count shown on screen may have changed while the activity was paused, for
        // example after a rewarded ad.
        updateHintCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SoundPool created by loadSounds in onCreate.
        soundPool.release();
    }

    public void resetState() {
        moves = 0;
        gameState = GameState.STATE_PLAYING;
    }

    /**
     * A static nested class, as DialogFragment requires, so the framework can build it again
     * without an outer instance.
     */
    public static class NoHintsDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.not_enough_hints_message)
                    .setNegativeButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancels through the fragment's own dialog, which dismisses
                                    // the fragment.
                                    NoHintsDialog.this.getDialog().cancel();
                                }
                            });

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Without a board this does nothing. With zero hints it shows NoHintsDialog. Otherwise the
     * hint is shown before the count drops by one and the text is refreshed.
     */
    public void useHint() {
        if (null != gameBoard) {
            if (GamePrefs.getHintCount() == 0) {
                NoHintsDialog noHints = new NoHintsDialog();
                noHints.show(getFragmentManager(), "TAG");
            } else {
                gameBoard.showHint();
                consumeHint();
                updateHintCount();
            }
        }
    }

    public void loadSounds() {
        // Plays up to 4 streams at once on the music stream. Keys 1 and 2 in soundIds hold the ids
        // of the two loaded clips.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        soundIds.put(1, soundPool.load(this, R.raw.pop, 1));
        soundIds.put(2, soundPool.load(this, R.raw.success1, 1));
        audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
    }

    public void onLevelComplete() {
        PackSettings packSettings = PackSettings.getInstance(getApplicationContext());
        int bestSoFar = packSettings.getBestMoves(gameBoard.levelKey);
        // A stored 0 means no best yet, so the first finish always saves. After that, only fewer
        // moves replace it.
        if ((bestSoFar == 0) || (moves < bestSoFar)) {
            packSettings.setBestMoves(gameBoard.levelKey, moves);
        }
        // Level number 30 plays the final-level sound, and every other level plays the normal
        // completion sound.
        if (DisplayMetricsHelper.getLevelNumber() != 30) {
            soundHelper.play(SoundEffects.baseSound, SoundEffects.levelCompleteSound);
        } else {
            soundHelper.play(SoundEffects.baseSound, SoundEffects.finalLevelSound);
        }
        updateStats();

        Bundle bundle = new Bundle();
        // Uses startLevelNumber, the number this instance opened with, rather than levelNumber.
        bundle.putString("level_name", levelName + "_" + startLevelNumber);
        bundle.putLong("success", 1);
        analytics.logEvent("level_end", bundle);

        if (gameDialog != null) {
            setupDialog(gameDialog);
        }
        levelsCompleted = GamePrefs.getCompletedLevels();
        int totalLevelsBeforeAd = getResources().getInteger(R.integer.levels_before_inters);
        // When the rating prompt appears, the rest is skipped: no interstitial, no increment of
        // the completed count and no solved dialog.
        if (showFeedbackDialog()) {
            return;
        }
        // The interstitial shows when the stored count is one below the threshold. With
        // levels_before_inters set to 5 it shows when the count is 4, which is the fifth finish.
        // The count then moves to 5.
        if ((levelsCompleted == (totalLevelsBeforeAd - 1)) && (!GamePrefs.isAdFree())) {
            showInterstitial();
        }
        GamePrefs.setCompletedLevels(++levelsCompleted);
        showDialog(1);
    }

    /**
     * A dismissed or failed interstitial clears the reference and nothing reloads it here, so
     * after one showing showInterstitial only logs until loadInterstitial runs again.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        Log.i(logTag, interstitialAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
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
                });
    }

    public void loadBoard(String name, int number) {
        String cleanBoardData;

        // moves and the game state are reset before the load. If the loader returns null, the
        // method returns early, leaving the old board, name and number in place with moves at
        // zero.
        resetState();
        LevelLoader loader;
        loader = LevelLoader.getInstance(getApplication().getResources());
        cleanBoardData = loader.loadLevel(name, number, true, this);

        if (cleanBoardData == null) {
            return;
        }
        boardData = cleanBoardData;

        DisplayMetricsHelper.setLevelName(name);
        moves = 0;
        gameBoard.setBoard(cleanBoardData);
        gameBoard.invalidate();

        // The fields are set before updateStats, which builds the level label from them.
        levelName = name;
        levelNumber = number;
        updateStats();
        updateHintCount();
        gameState = GameState.STATE_PLAYING;
        // The level just opened is saved as the last level played.
        PackSettings packSettings = PackSettings.getInstance(getApplicationContext());
        packSettings.lastLevelName = name;
        packSettings.lastLevelNumber = number;
        packSettings.save();
        // Navigating between levels rebuilds the activity
        if (restartFlag == 1) {
            this.recreate();
        }
    }
}
