/*
 * Checks the game screen's extras: rewarded and interstitial ads, the ad-free flag, the rate
 * prompt, sharing, the about and help texts, and push notifications. Tests seed state straight
 * into the named preferences files, press buttons and dialog buttons, then read back preferences,
 * toasts, started intents, the captured log and posted notifications.
 */
package com.fendalin.brain.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import util.GamePrefs;

public class ExtrasTest extends AppTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE, as the app's own preference classes use.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * An interstitial counts as shown only through the line logged under the tag TAG.
     */
    private static boolean interstitialShown() {
        return ShadowLog.getLogsForTag("TAG").toString().contains("The ad was shown.");
    }

    /**
     * The latest dialog is the solved one; replay lets the same level be solved again.
     */
    private static void replay() {
        ShadowDialog.getLatestDialog().findViewById(R.id.replay).performClick();
    }

    @Test
    public void watchingTheRewardedAdAddsItsRewardToTheHints() {
        GameActivity game = Play.firstLevel().get();
        game.findViewById(R.id.btnwatchad).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        // The reward lifts the default three hints to four, the toast names one earned, and a hint
        // then spends one.
        assertEquals(4, GamePrefs.getHintCount());
        assertEquals(game.getString(R.string.earnedpoints, 1), ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.hintbtn).performClick();
        assertEquals(3, GamePrefs.getHintCount());
    }

    @Test
    public void interstitialShowsOnTheCompletionThatReachesItsCount() {
        GameActivity game = Play.firstLevel().get();
        GamePrefs.setCompletedLevels(game.getResources().getInteger(R.integer.levels_before_inters) - 2);
        Play.solve(game);
        // Two below levels_before_inters, the first completion must show no interstitial and the
        // second must.
        assertFalse(interstitialShown());
        replay();
        Play.solve(game);
        assertTrue(interstitialShown());
    }

    @Test
    public void adFreeSetsUpAndShowsNoAd() {
        // commit writes at once, before the screen is set up.
        prefs("game_prefs").edit().putBoolean("ad_free", true).commit();
        GameActivity game = Play.firstLevel().get();
        assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
        assertFalse(game.findViewById(R.id.btnwatchad).isEnabled());
        // One below the count, where the test above saw the ad on its next completion; here none
        // shows.
        GamePrefs.setCompletedLevels(game.getResources().getInteger(R.integer.levels_before_inters) - 1);
        Play.solve(game);
        assertFalse(interstitialShown());
    }

    @Test
    public void ratePromptComesAfterTenCompletionsAndRateOpensTheStore() {
        // Nine stored launches with LAST_PROMPT at 1; the prompt is looked for only after the
        // second completion.
        prefs("APP_RATER.txt").edit().putInt("LAUNCHES", 9).putLong("LAST_PROMPT", 1).commit();
        GameActivity game = Play.firstLevel().get();
        Play.solve(game);
        replay();
        Play.solve(game);
        DialogFragment prompt = (DialogFragment) game.getFragmentManager().findFragmentByTag("tag");
        assertTrue(prompt instanceof RateAppDialogFragment);
        // Two solves of the same level leave one completed level.
        assertEquals(1, GamePrefs.getCompletedLevels());
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        // Rate opens the store's details page for this package, stores DO_NOT_SHOW_AGAIN and
        // finishes the screen.
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(prefs("APP_RATER.txt").getBoolean("DO_NOT_SHOW_AGAIN", false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void ratePromptNeverStopsItForGood() {
        // From ten launches one completion brings the prompt.
        prefs("APP_RATER.txt").edit().putInt("LAUNCHES", 10).putLong("LAST_PROMPT", 1).commit();
        GameActivity game = Play.firstLevel().get();
        Play.solve(game);
        DialogFragment prompt = (DialogFragment) game.getFragmentManager().findFragmentByTag("tag");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.idle();
        // After the negative button, even twenty launches leave showIfDue returning false.
        prefs("APP_RATER.txt").edit().putInt("LAUNCHES", 20).commit();
        assertFalse(new RateAppDialogFragment().showIfDue(game));
    }

    @Test
    public void shareSendsTheShareTextThroughAChooser() {
        GameActivity game = Play.firstLevel().get();
        Play.solve(game);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        // Share must start a chooser whose wrapped intent carries share_score_txt as its text.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(game.getString(R.string.share_score_txt), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutDialogAndHelpOpenWithTheirTexts() {
        GameActivity game = Play.firstLevel().get();
        // showAboutDialog shows an alert whose message is aboutapptext.
        game.showAboutDialog();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(game.getString(R.string.aboutapptext), shadowOf(about).getMessage().toString());
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        // The help screen's content root holds a text view with help_text as its first child.
        TextView text = (TextView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
    }

    @Test
    public void pushMessageNotifiesWithItsTitleAndBodyAndOpensItsUrlOrTheMenu() {
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        RemoteMessage.Notification news = new RemoteMessage.Notification("News", "New levels");
        // A message whose data holds a pack entry posts a notification on the default channel,
        // titled and worded from the message, whose tap opens the main menu.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("pack", "9x9B"), news));
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New levels", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A URL entry makes the tap open that address instead.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("URL", "https://example.com/news"), news));
        notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("https://example.com/news", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        // A message with no data still posts its body.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), new RemoteMessage.Notification("Update", "Fresh packs")));
        assertEquals("Fresh packs", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
