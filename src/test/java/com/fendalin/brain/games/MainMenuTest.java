/*
 * Robolectric tests of the main menu. Each test builds the menu through start, with or without a
 * "URL" extra, then reads its views or clicks them. It checks the title typeface, the banner text,
 * the pulse logged under the menu's tag and the sound toggle, whose state a new GameSettings and a
 * new menu must both read back. Intents the menu starts are recorded by Robolectric rather than
 * launched, and the tests read them from the shadow.
 */
package com.fendalin.brain.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import settings.GameSettings;
import util.DisplayMetricsHelper;

public class MainMenuTest extends AppTest {
    /**
     * Builds and sets up the activity so its views exist; a null url leaves the "URL" extra out
     * entirely.
     */
    private MainMenuActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        if (url != null) {
            intent.putExtra("URL", url);
        }
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    @Test
    public void menuComesUpWithTitlesToggleBannerAndPulse() {
        MainMenuActivity menu = start(null);
        assertEquals(DisplayMetricsHelper.getTypeface(menu), ((TextView) menu.findViewById(R.id.textViewGN)).getTypeface());
        // The ad stub's loadAd sets the text "Ad", so this passes only if the menu loaded its
        // banner.
        assertEquals("Ad", ((TextView) menu.findViewById(R.id.adView)).getText().toString());
        // Robolectric runs an animation through at once: the pulse shows as the repeats MainMenuActivity logs.
        assertTrue(ShadowLog.getLogsForTag(MainMenuActivity.TAG).toString().contains("Repeat count: 10"));
        assertEquals(menu.getResources().getDisplayMetrics().widthPixels, DisplayMetricsHelper.getScreenWidth());
        ToggleButton toggle = menu.findViewById(R.id.toggleButton);
        assertTrue(toggle.isChecked());
        // The toggle starts checked; one click switches it off, and that must reach GameSettings
        // and a second, new menu.
        toggle.performClick();
        assertFalse(new GameSettings(menu).isEnabled());
        assertFalse(((ToggleButton) start(null).findViewById(R.id.toggleButton)).isChecked());
    }

    @Test
    public void buttonsOpenPackSelectionInfoAndDeveloperPage() {
        MainMenuActivity menu = start(null);
        menu.findViewById(R.id.btnStart).performClick();
        assertEquals(SelectPackActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnInfo).performClick();
        // The info dialog fragment is added through the main looper, so the looper is idled before
        // the fragment manager is searched.
        Play.idle();
        assertTrue(menu.getFragmentManager().findFragmentByTag("TAG") instanceof InfoDialogFragment);
        menu.findViewById(R.id.btnDownloadGame).performClick();
        // getNextStartedActivity removes the intent it returns, so this reads the developer page's
        // intent, not the pack selection one read above.
        assertEquals(menu.developerUrl, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void urlExtraOpensOnlyAValidWebUrl() {
        Intent opened = shadowOf(start("https://example.com/news")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
        // A string that is not a web URL must start nothing, so no intent is recorded.
        assertNull(shadowOf(start("not a url")).getNextStartedActivity());
    }
}
