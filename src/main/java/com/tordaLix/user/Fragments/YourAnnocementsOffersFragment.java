package com.tordaLix.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaLix.user.R;

/**
 * Hosts the Offers and Announcements tabs, on the same tab screen as YourJobsFragment. Opened from
 * the drawer (no bundle, Offers shown) and from a notification ({"via": "Offers" or
 * "Announcements"}, that tab shown). Back, from the button or the system key, removes this
 * fragment, as the tabs do.
 */
public class YourAnnocementsOffersFragment extends YourJobsFragment {

    public YourAnnocementsOffersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourjobs, container, false);
        initView(view);
        onBackButton(view);
        // "via" picks the tab; Offers is first and the default.
        String via = getArguments() != null ? getArguments().getString("via") : null;
        int pageIndex = "Announcements".equals(via) ? 1 : 0;
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
        return view;
    }

    @Override
    int headerText() {
        return R.string.menu_notifications;
    }

    @Override
    void addPages(ViewPagerAdapter adapter) {
        adapter.addFragment(YourOffersFragment.newInstance("", ""), getString(R.string.yourjobs_offer));
        adapter.addFragment(YourAnnocementFragment.newInstance("", ""), getString(R.string.yourjobs_annocement));
    }

    @Override
    public void backButtonFunction() {
        removeFragment("YourAnnocementsOffersFragment");
    }
}
