/*
 * Shows a swipeable reservation guide in a ViewPager, with a tab indicator linked to the same
 * pages. When the last page is selected, the indicator is hidden and a start button appears in its
 * place; tapping that button finishes the activity. onStart and onStop report the start and end of
 * the analytics view for one fixed screen, and a new ReservationGuideUpPresenter is supplied to
 * the Moviper base.
 */
package it.quanolio.shopping.ui.conversations.reservationGuide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.mateuszkoslacz.moviper.base.view.activity.ViperActivity;

import it.quanolio.shopping.R;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.widgets.QuanolioButton;

public class ReservationGuideUpActivity
        extends ViperActivity<ReservationGuideUpContract.View,
        ReservationGuideUpContract.Presenter>
        implements ReservationGuideUpContract.View {

    private QuanolioButton btnGetStarted;
    private ReservationFragmentAdapter pagerAdapter;
    private ViewPager appIntroViewPager;
    private TabLayout tlIntroTabLayout;


    /**
     * A single fixed screen value, so the startView and stopView calls always report the same
     * screen as a pair.
     */
    private AnalyticsEvent.ScreenEnum getScreen () {
        return AnalyticsEvent.ScreenEnum.CNC_SLIDES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservation_guide_up);

        btnGetStarted =  findViewById(R.id.introViewButton);
        appIntroViewPager = findViewById(R.id.app_intro_viewPager);
        pagerAdapter = new ReservationFragmentAdapter(getSupportFragmentManager());
        appIntroViewPager.setAdapter(pagerAdapter);
        tlIntroTabLayout = findViewById(R.id.tab_layout_intro);
        // Linking happens after the adapter is set, so the tabs are built from the adapter's
        // pages.
        tlIntroTabLayout.setupWithViewPager(appIntroViewPager);

        btnGetStarted.setBackgroundContrastingIcon(
                R.drawable.arrow_right_icon_opacity_30_white,
                R.drawable.arrow_right_icon_opacity_30);

        appIntroViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The start button replaces the tab indicator on the last page
                if(position == pagerAdapter.getCount() - 1){
                    tlIntroTabLayout.setVisibility(View.GONE);
                    btnGetStarted.setVisibility(View.VISIBLE);
                }else{
                    tlIntroTabLayout.setVisibility(View.VISIBLE);
                    btnGetStarted.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finishing returns the user to whatever screen opened the guide.
        btnGetStarted.setOnClickListener(view -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Events.startView(getScreen());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Events.stopView(getScreen());
    }

    @NonNull
    @Override
    public ReservationGuideUpContract.Presenter createPresenter() {
        return new ReservationGuideUpPresenter();
    }
}
