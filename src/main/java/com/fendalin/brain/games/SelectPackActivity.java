/*
 * Shows the pack chooser: a ViewPager of eight PackFragment pages, each built from its 1-based
 * position, linked to a TabLayout whose tab labels are blanked after linking. On creation it reads
 * the current pack name from PackSettings and opens the pager on that pack's page. The page count,
 * the title switch and the pack-name switch must all agree on the same eight positions. From 7x7
 * on, each B pack sits right after the normal pack of the same size.
 */
package com.fendalin.brain.games;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class SelectPackActivity extends Activity {

    private PackPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_select_pack);
        pagerAdapter = new PackPagerAdapter(getFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // setupWithViewPager fills the tab text from getPageTitle; clearing it here leaves the
            // tabs without labels.
            tab.setText("");
        }

        // The pack name must not be null, because a switch on a null String throws
        // NullPointerException; any unrecognised name opens the first page.
        PackSettings packSettings = PackSettings.getInstance(this);
        String currentPack = packSettings.getPackName();
        int packIndex = 0;

        switch(currentPack){
            case "5x5":
                packIndex = 0;
                break;
            case "6x6":
                packIndex = 1;
                break;
            case "7x7":
                packIndex = 2;
                break;
            // Positions interleave packs by size, so 8x8 sits at 4, right after 7x7B at 3. For
            // example, "8x8B" gives 5, whose title is the packB label plus "8x8" and whose
            // fragment is PackFragment.newInstance(6).
            case "8x8":
                packIndex = 4;
                break;
            case "9x9":
                packIndex = 6;
                break;
            case "7x7B":
                packIndex = 3;
                break;
            case "8x8B":
                packIndex = 5;
                break;
            case "9x9B":
                packIndex = 7;
                break;
            default:
                packIndex = 0;
                break;
        }

        viewPager.setCurrentItem(packIndex);
    }

    public class PackPagerAdapter extends FragmentPagerAdapter {
        public PackPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 7 fall through and return null, matching getCount.
            switch (position) {
                case 0:
                    return getString(R.string.easy)+ "5x5";
                case 1:
                    return getString(R.string.easy)+ "6x6";
                case 2:
                    return getString(R.string.normal)+ "7x7";
                case 3:
                    return getString(R.string.packB)+"7x7";
                case 4:
                    return getString(R.string.normal)+ "8x8";
                case 5:
                    return getString(R.string.packB)+"8x8";
                case 6:
                    return getString(R.string.normal)+ "9x9";
                case 7:
                    return getString(R.string.packB)+"9x9";
            }
            return null;
        }
        // Page count
        @Override
        public int getCount() {
            // Must stay in step with the cases in getPageTitle and with the pack-name switch in
            // onCreate.
            return 8;
        }
        // Page fragment
        @Override
        public Fragment getItem(int position) {
            // Fragments receive the position plus one, so page 0 becomes PackFragment number 1.
            return PackFragment.newInstance(position + 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_pack, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled with no further action; other items go to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
