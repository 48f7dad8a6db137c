/*
 * Shows one pack of levels as a 6 by 5 grid of buttons and opens the game at the tapped level.
 * onCreate reads the pack number, and onCreateView maps it to a grid-size string and title.
 * onCreateView also sizes the buttons, loads unlock progress from PackSettings and builds a
 * looping pulse animator, and only then calls populateGrid. populateGrid locks or opens each
 * button by comparing its grid string with the unlocked one, and the pulse is pointed at the
 * playable button. onClick stores the chosen grid and number in static helper fields before
 * starting GameActivity.
 */
package com.fendalin.brain.games;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import util.DisplayMetricsHelper;

public class PackFragment extends Fragment implements View.OnClickListener {
    TableLayout table;

    public final String TAG = getClass().getSimpleName();

    /**
     * Stays 0 when no arguments were set, which the switch in onCreateView maps to the 5x5 pack.
     */
    private int packNumber;
    int screenWidth;
    int screenHeight;
    int buttonSize;
    Context context;
    String gridSize = "";
    String subtitle = "";
    String title = "";
    /**
     * Compared lexicographically with gridSize, while unlockedCount sets how far the unlocked grid
     * is playable: levels 1 to unlockedCount + 1.
     */
    String unlockedLevel;
    int unlockedCount;
    /**
     * A single animator shared by every button; setTarget moves it, and each grid gets at most one
     * pulsing button.
     */
    AnimatorSet pulseAnimator;


    /**
     * The key used here must match the one onCreate reads back.
     */
    public static PackFragment newInstance(int packNumber) {
        PackFragment fragment = new PackFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_INT_PARAM1", packNumber);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Attached to each button so onClick knows which grid and level was tapped.
     */
    public class CellTag {
        public String gridSize;
        public int number;

        public CellTag(String gridSize, int number) {
            this.gridSize = gridSize;
            this.number = number;
        }
    }


    public PackFragment() {
    }

    /**
     * Needs buttonSize, context, unlockedLevel, unlockedCount and pulseAnimator set first, which
     * onCreateView does before calling it.
     */
    public void populateGrid(TableLayout table, String gridSize) {
        TableRow.LayoutParams params;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params = new TableRow.LayoutParams(buttonSize, buttonSize);
        float density = DisplayMetricsHelper.getDensity();
        params.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        // Turns the button's pixel size into dp and takes a third of it, applied as sp; for
        // example 180 px at density 3 gives 20.
        float customTextSize = buttonSize / density / 3f;

        // Numbers the levels 1 to 30 row by row; for example i = 2, j = 3 gives 2 * 5 + 3 + 1 =
        // 14.
        for (int i = 0; i < 6; i++) {
            TableRow tableRow = new TableRow(context);
            for (int j = 0; j < 5; j++) {
                Button button = new Button(context);
                int number = i * 5 + j + 1;
                button.setTag(new CellTag(gridSize, number));
                button.setBackgroundResource(R.drawable.button_shape);

                button.setOnClickListener(this);
                // The test below locks a button when its grid sorts at or after unlockedLevel,
                // unless it is the unlocked grid with number <= unlockedCount + 1. With
                // unlockedLevel "6x6" and count 4, all of "5x5" and levels 1 to 5 of "6x6" are
                // open, and "7x7" stays locked.
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
                //Grid of higher size is requested
                if (gridSize.compareTo(unlockedLevel) >= 0 &&
                        //Grid of the same size is requested but its smaller or equal than unlocked
                        !(gridSize.compareTo(unlockedLevel) == 0 && number <= (unlockedCount + 1))
                        ) {
                    // First level of the next pack once the current one is completed
                    if (gridSize.compareTo(unlockedLevel) == 1 && unlockedCount >= 30 && number == 1) {
                        // Opens level 1 of a grid comparing exactly 1 above unlockedLevel once 30
                        // levels are done; "7x7B" against "7x7" differs only by one extra
                        // character, so compareTo gives 1.
                        button.setEnabled(true);
                        button.setText(number + "");
                        pulseAnimator.setTarget(button);
                        pulseAnimator.start();
                    } else
                        button.setEnabled(false);
                } else {
                    // Reached for grids sorting before unlockedLevel, or for levels up to
                    // unlockedCount + 1 in that grid; only these and the case above get a number
                    // label.
                    button.setEnabled(true);
                    button.setText(number + "");

                    //It's the current active level
                    if (gridSize.compareTo(unlockedLevel) == 0 && number == (unlockedCount + 1)) {
                        // The next unsolved level pulses; with unlockedCount 4 that is level 5.
                        pulseAnimator.setTarget(button);
                        pulseAnimator.start();
                    }
                }
                // One params object is shared by all buttons.
                button.setLayoutParams(params);
                tableRow.addView(button);
            }
            tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
            table.addView(tableRow, layoutParams);
        }
    }

    /**
     * Only enabled buttons reach this, since disabled buttons ignore taps.
     */
    public void onClick(View v) {

        CellTag cellTag = (CellTag) v.getTag();
        Intent intent = new Intent(context, GameActivity.class);

        // The intent carries no extras; the selection goes through these static setters, so they
        // must run before startActivity.
        DisplayMetricsHelper.setLevelName(cellTag.gridSize);
        DisplayMetricsHelper.setLevelNumber(cellTag.number);

        startActivity(intent);
        // Finishing the host removes it from the back stack.
        getActivity().finish();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packNumber = getArguments().getInt("ARG_INT_PARAM1");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View rootView = inflater.inflate(R.layout.fragment_pack_loader, container, false);
        table = rootView.findViewById(R.id.gridTableLayout);
        // The application context builds the buttons and loads the animator.
        context = getActivity().getApplicationContext();
        screenWidth = DisplayMetricsHelper.getScreenWidth();
        screenHeight = DisplayMetricsHelper.getScreenHeight();
        float density = DisplayMetricsHelper.getDensity();

        // Leaves 100 dp of width, splits the rest over 5 columns and keeps 90%; width 1080 at
        // density 3 gives (1080 - 300) / 5 = 156, times 0.9 = 140 px.
        buttonSize = (int) ((screenWidth - ((int) (100 * density))) / 5 * 0.9f);

        //Initialize state
        PackSettings packSettings = PackSettings.getInstance(getActivity().getApplicationContext());
        // Must be loaded before populateGrid, which reads both values.
        unlockedLevel = packSettings.getUnlockedLevel();
        unlockedCount = packSettings.getUnlockedCount();

        // Odd packs from 3 map to plain grids and even packs from 4 to grids with a "B" suffix;
        // any unlisted number falls back to 5x5.
        switch (packNumber) {
            case 8:
                gridSize = "9x9B";
                title = getString(R.string.pack_bogazici);
                break;
            case 7:
                gridSize = "9x9";
                title = getString(R.string.pack_16by8_title);
                break;
            case 6:
                gridSize = "8x8B";
                title = getString(R.string.pack_bogazici);
                break;
            case 5:
                gridSize = "8x8";
                title = getString(R.string.pack_16by8_title);
                break;
            case 4:
                gridSize = "7x7B";
                title = getString(R.string.pack_bogazici);
                break;
            case 3:
                gridSize = "7x7";
                title = getString(R.string.pack_16by8_title);
                break;
            case 2:
                gridSize = "6x6";
                title = getString(R.string.pack_original_title);
                break;
            case 1:
                gridSize = "5x5";
                title = getString(R.string.pack_original_title);
                break;
            default:
                gridSize = "5x5";
                title = getString(R.string.pack_original_title);
        }

        TextView textView = rootView.findViewById(R.id.pack_title);
        // Taking three characters drops the "B" suffix, so "9x9B" shows as "9x9"; every case
        // yields at least three characters.
        textView.setText(title + gridSize.substring(0, 3));

        // The cast requires the resource's root to be an animator set.
        pulseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(), R.animator.scale);

        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting on every end keeps the pulse looping until onDestroyView stops it.
                pulseAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Runs last because it depends on every value set above.
        populateGrid(table, gridSize);

        return rootView;




    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pulse starts again whenever it ends, so its listener goes before it is cancelled.
        pulseAnimator.removeAllListeners();
        pulseAnimator.cancel();
    }
}
