/*
 * Shows a title and a tabbed ViewPager whose header and pages come from headerText and addPages. A
 * subclass can override those two to reuse the layout and back handling. initView builds the pager
 * adapter, binds the TabLayout to it and narrows each tab to its title. The static strfromJob is
 * set from the arguments in this class's onCreateView and is read by backButtonFunction.
 */
package com.tordaLix.user.Fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hosts the Upcoming and Past job tabs in a ViewPager. Opened from the drawer ("from" = "home")
 * and from ProviderListFragment after a scheduled booking ("from" = "trip"). strfromJob keeps
 * "from" for the tabs' back handling: "" or "home" removes this fragment, anything else restarts
 * MainActivity.
 */
public class YourJobsFragment extends Fragment {
    /**
     * Static, so the value outlives this instance; only this class's own onCreateView resets it.
     */
    public static String strfromJob = "";

    View view;
    ImageButton imgbtnBack;
    TabLayout tabLayout;
    CustomTextView txtheader;
    ViewPager viewPager;

    public YourJobsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String from = getArguments() != null ? getArguments().getString("from") : null;
        // A missing "from" becomes "", which backButtonFunction treats like "home".
        strfromJob = from != null ? from : "";
        view = inflater.inflate(R.layout.fragment_yourjobs, container, false);
        initView(view);
        onBackButton(view);
        return view;
    }

    void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtheader = view.findViewById(R.id.txt_signin);
        // Called through the overridable headerText, so a subclass sets its own title here.
        txtheader.setText(getString(headerText()));

        // Uses the child fragment manager, so the tab fragments belong to this fragment and are
        // destroyed with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are added before setAdapter, since the adapter's count comes from the lists filled
        // here.
        addPages(adapter);
        viewPager.setAdapter(adapter);
        tabLayout = view.findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Both margins are 30 raw pixels, not dp, so the visible gap changes with screen density.
        wrapTabIndicatorToTitle(tabLayout, 30, 30);

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });
    }

    int headerText() {
        return R.string.menu_your_jobs;
    }

    void addPages(ViewPagerAdapter adapter) {
        adapter.addFragment(YourJobsUpcomingFragment.newInstance("", ""), getString(R.string.yourjobs_upcoming));
        adapter.addFragment(YourJobsPastFragment.newInstance("", ""), getString(R.string.yourjobs_past));
    }

    private void setMargin(ViewGroup.MarginLayoutParams p, int start, int end) {
        // Start and end margins follow right-to-left layouts and exist from API 17; older versions
        // fall back to left and right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            p.setMarginStart(start);
            p.setMarginEnd(end);
        } else {
            p.leftMargin = start;
            p.rightMargin = end;
        }
    }

    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int innerMargin) {
        // Assumes TabLayout's first child is the strip holding one view per tab; if it is not a
        // ViewGroup, nothing changes.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // Minimum width and side padding are cleared so each tab is only as wide as its
                // title.
                tabView.setMinimumWidth(0);
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    // The first tab gets the outer margin at its start and the last tab at its
                    // end; middle tabs get the inner margin on both sides. With a single tab, the
                    // i == 0 branch wins, so its end keeps the inner margin.
                    if (i == 0) {
                        setMargin(layoutParams, externalMargin, innerMargin);
                    } else if (i == childCount - 1) {
                        setMargin(layoutParams, innerMargin, externalMargin);
                    } else {
                        setMargin(layoutParams, innerMargin, innerMargin);
                    }
                }
            }
            // Needed so the changed layout params take effect.
            tabLayout.requestLayout();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position; addFragment
     * appends to both so they keep the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter asks only when it holds no
            // fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key is consumed on the root view, and Back acts only on its key-up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });
    }

    /**
     * The same as the tabs' back: "" or "home" removes this fragment; any other value (e.g. "trip")
     * restarts MainActivity.
     */
    public void backButtonFunction() {
        if (!strfromJob.equals("") && !strfromJob.equals("home")) {
            // Starts a fresh MainActivity and finishes the current one, with a fade between them.
            startActivity(new Intent(getActivity(), MainActivity.class));
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        } else {
            removeFragment("YourJobsFragment");
        }
    }

    public void removeFragment(String fragment_name) {
        // Removal is by tag, so a subclass passes its own tag name here.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragment_name);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
