/*
 * Builds the wallet transactions screen, which sets a header and shows three tabs, all, money in
 * and money out, each a child fragment in a ViewPager linked to a TabLayout. initView creates the
 * pager adapter first, then binds the tabs to it and tightens each tab's indicator and margins.
 * Both the on-screen back button and the hardware back key lead to MyWalletFragment through the
 * same backButtonFunction.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YourWalletTransactionFragment extends Fragment {
    View view;
    ImageButton imgbtnBack;
    TabLayout tabLayout;
    CustomTextView txtheader;
    ViewPager viewPager;
    String userId;
    SharedPreferences SP_Prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.e("userId~~RideHistoryFragment~~", "" + "");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourjobs, container, false);
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The user id is read from the main preferences file and logged, but this class does not
        // use it further.
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~RideHistoryFragment~~", "" + userId);
        initView(view);
        onBackButton(view);
        return view;
    }



    void initView(View view) {
        /**
         * binding
         */
        viewPager = view.findViewById(R.id.viewpager);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtheader = view.findViewById(R.id.txt_signin);
        txtheader.setText(getString(R.string.your_transaction_header));


        /**
         * set up the view pager and its tabs
         */
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        final AppBarLayout appBarLayout = view.findViewById(R.id.layout_top);
        // Runs after the tabs exist, since it adjusts the tab views that setupWithViewPager just
        // created.
        wrapTabIndicatorToTitle(tabLayout, 30, 30);

        if (getArguments() != null && "scheduletrip".equals(getArguments().getString("viascheduletrip"))) {
            System.out.printf("called in the schedulet trip");

        }

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });
    }

    /**
     * Moves the tab indicator and the pager to the same index; with three pages, valid indexes are
     * 0 to 2.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }


    /**
     * Adds the all, money-in and money-out tabs to the view pager.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the three pages to this fragment's lifecycle instead of
        // the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new YourWalletTransAllFragment(), getString(R.string.yourwalletTransaction_all));
        adapter.addFragment(new YourWalletTransMoneyInFragment(), getString(R.string.yourwalletTransaction_money_in));
        adapter.addFragment(new YourWalletTransMoneyOutFragment(), getString(R.string.yourwalletTransaction_money_out));
        viewPager.setAdapter(adapter);
    }

    /**
     * From API 17 the start and end margins follow layout direction; older versions fall back to
     * plain left and right margins.
     */
    private void setMargin(ViewGroup.MarginLayoutParams p, int start, int end) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            p.setMarginStart(start);
            p.setMarginEnd(end);
        } else {
            p.leftMargin = start;
            p.rightMargin = end;
        }
    }

    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int innerMargin) {
        // The code assumes the tab strip is the TabLayout's first child and does nothing if that
        // child is not a ViewGroup.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                //set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                tabView.setMinimumWidth(0);
                // set padding to 0 for wrapping indicator as title
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                // setting custom margin between tabs
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    // With three tabs and values 30 and 30, each tab gets 30 pixels on both sides;
                    // a single tab takes this first branch and gets an external start margin and
                    // an inner end margin.
                    if (i == 0) {
                        // left
                        setMargin(layoutParams, externalMargin, innerMargin);
                    } else if (i == childCount - 1) {
                        // right
                        setMargin(layoutParams, innerMargin, externalMargin);
                    } else {
                        // internal
                        setMargin(layoutParams, innerMargin, innerMargin);
                    }
                }
            }

            // The margins were changed in place on the existing layout params, so a new layout
            // pass is requested to apply them.
            tabLayout.requestLayout();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The two lists run in parallel, so index i holds both a page and its tab title; addFragment
     * is the only place that adds to them, and it adds to both together.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
            // TabLayout.setupWithViewPager reads this title for each tab label.
            return mFragmentTitleList.get(position);
        }
    }


    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }

                // Every key event reaching this view is consumed; only a back key release triggers
                // navigation.
                return true;
            }
        });
    }


    public void backButtonFunction() {
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String fragment_name) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragment_name);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
