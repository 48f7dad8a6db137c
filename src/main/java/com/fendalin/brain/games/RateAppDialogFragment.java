/*
 * Counts calls to showIfDue in a SharedPreferences file and, once enough have passed, adds itself
 * as a dialog asking the user to rate the app. The dialog takes its message from a "content"
 * argument and has three buttons. Rate opens the app's store page and sets a never-show-again
 * flag, later only closes, and reject sets the flag. Each button then finishes the host activity,
 * and once the flag is set showIfDue stops counting.
 */
package com.fendalin.brain.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

public class RateAppDialogFragment extends DialogFragment {
    String title;
    String message;

    /**
     * Committing while allowing state loss lets this run after the activity has saved its state,
     * at the cost of that transaction being lost if the state is restored.
     */
    public void addToManager(FragmentManager manager  , String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns true only when the dialog was added to the manager.
     */
    public boolean showIfDue(Activity act) {
        SharedPreferences prefs = act.getSharedPreferences("APP_RATER.txt", 0);
        SharedPreferences.Editor edit = prefs.edit();
        long now = System.currentTimeMillis();
        long lastPrompt = prefs.getLong("LAST_PROMPT", 0);
        // On the first call the current time is stored as the last prompt; the apply below
        // persists it.
        if(lastPrompt==0) {
            //set lastPrompt to now and don't prompt;
            edit.putLong("LAST_PROMPT", now);
            lastPrompt = now;
        }
        boolean isTimeToPrompt = false;
        if(!prefs.getBoolean("DO_NOT_SHOW_AGAIN", false)) {
            // Counting happens only while the flag is unset.
            int launches = prefs.getInt("LAUNCHES", 0) + 1;
            // Triggers on the eleventh counted call; after ten stored launches, the next call
            // gives 11 > 10, and the time test passes once the clock has moved past the stored
            // stamp.
            isTimeToPrompt = launches > 10 && now > lastPrompt;
            edit.putInt("LAUNCHES", launches);
        }
        if(isTimeToPrompt) {
            // Resets the count and stamps the time, overriding the put above; one apply commits
            // every pending edit.
            edit.putInt("LAUNCHES", 0).putLong("LAST_PROMPT", System.currentTimeMillis()).apply();
            addToManager(act.getFragmentManager(), "tag");
            return true;
        } else {
            // Persists the incremented count and any first-call timestamp.
            edit.apply();
            return false;
        }
    }

    /**
     * Needs a "content" argument; getArguments() returns null when no arguments were set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        title = getString(R.string.dialog_rate_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        message = getArguments().getString("content");
        builder.setView(inflater.inflate(R.layout.dialog_rate, null))
                // Add action buttons
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(getString(R.string.dialog_rate_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Builds the store link from the running app's package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));

                        // Once set, this flag makes showIfDue skip counting, so it never returns
                        // true again.
                        getActivity().getSharedPreferences("APP_RATER.txt", 0).edit().putBoolean("DO_NOT_SHOW_AGAIN", true).apply();
                        dismiss();
                        getActivity().finish();
                    }
                })
                .setNeutralButton(getString(R.string.dialog_rate_later), new DialogInterface.OnClickListener() {
                    // The flag stays unset, and the count was already reset when the prompt was
                    // shown, so the next prompt needs another eleven calls.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dismiss();
                        getActivity().finish();


                    }
                })
                .setNegativeButton(getString(R.string.dialog_rate_reject), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User declined to rate
                        getActivity().getSharedPreferences("APP_RATER.txt", 0).edit().putBoolean("DO_NOT_SHOW_AGAIN", true).apply();
                        getActivity().finish();

                    }
                });
        return builder.create();
    }
}
