/*
 * Feeds the reservation guide's pager. The page count is the number of rows in a static title/text
 * table. Each page fragment carries only its index and looks its strings up in that table when it
 * builds its view.
 */
package it.quanolio.shopping.ui.conversations.reservationGuide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import it.quanolio.shopping.R;

/**
 * The pages of the reservation guide, one slide each: reserve an item, wait for the shop, pick
 * it up.
 */
class ReservationFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Each row is {title, text}; the row count is the pager's page count, 3 here.
     */
    private static final int[][] PAGES = {
            {R.string.reservation_guide_reserve_title, R.string.reservation_guide_reserve_text},
            {R.string.reservation_guide_wait_title, R.string.reservation_guide_wait_text},
            {R.string.reservation_guide_pickup_title, R.string.reservation_guide_pickup_text},
    };

    ReservationFragmentAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on screen reaches the resumed state; the others stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The fragment gets only an index, which must stay within PAGES or onCreateView fails on
        // the lookup.
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    /**
     * One slide: a title and a short text.
     */
    public static class PageFragment extends Fragment {
        /**
         * The page index goes in the arguments bundle, which the fragment manager keeps when it
         * recreates the fragment.
         */
        private static final String PAGE = "page";

        static PageFragment newInstance(int page) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt(PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.reservation_guide_page, container, false);
            // Example: index 1 selects the wait title and wait text.
            int[] page = PAGES[requireArguments().getInt(PAGE)];
            ((TextView) view.findViewById(R.id.reservation_guide_page_title)).setText(page[0]);
            ((TextView) view.findViewById(R.id.reservation_guide_page_text)).setText(page[1]);
            return view;
        }
    }
}
