/*
 * Feeds a RecyclerView with one CheckInListItem view per CheckInDayIconModel. Each bind makes two
 * independent choices on the reused view. The animation phase decides which of the loading,
 * progress, image and animation layers are visible. The check-in status then decides between the
 * completed, partial, missed and unknown looks. Every animation branch sets all four layers, so a
 * recycled view carries no visibility over from the row it showed before.
 */
package it.quanolio.shopping.ui.home.check_in;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.quanolio.shopping.util.checkin.CheckInListItem;

import java.util.ArrayList;
import java.util.List;

public class CheckInDaysListAdapter extends RecyclerView.Adapter<CheckInDaysListAdapter.CheckInDaysAdapterViewHolder> {
    /**
     * Starts as an empty list rather than null, so the item count is zero before any data is set.
     */
    private List<CheckInDayIconModel> checkInsList = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list passed to setCheckinsList counts as zero items instead of throwing.
        return checkInsList != null ? checkInsList.size() : 0;
    }

    /**
     * Only swaps the reference and calls no notify method, so the list redraws only when the
     * caller triggers it.
     */
    public void setCheckinsList(List<CheckInDayIconModel> checkInsList) {
        this.checkInsList = checkInsList;
    }

    @Override
    public void onBindViewHolder(CheckInDaysAdapterViewHolder holder, int position) {
        CheckInListItem checkInListItem = holder.checkInListItem;
        CheckInDayIconModel checkInDayIconModel = checkInsList.get(position);
        checkInListItem.setDayName(checkInsList.get(position).getDayName());
        // SHOW_SUCCESS and SHOW_FAIL keep the progress layer visible beside the animation, while
        // SHOW_LOADING hides every layer except the loader.
        switch (checkInDayIconModel.getAnimationState()) {
            case NONE:
                checkInListItem.showProgress();
                checkInListItem.showImage();
                checkInListItem.hideLoading();
                checkInListItem.hideAnimation();
                break;
            case SHOW_LOADING:
                checkInListItem.showLoading();
                checkInListItem.hideProgress();
                checkInListItem.hideImage();
                checkInListItem.hideAnimation();
                break;
            case SHOW_SUCCESS:
                checkInListItem.showCheckedInAnimation();
                checkInListItem.hideLoading();
                checkInListItem.showProgress();
                checkInListItem.hideImage();
                break;
            case SHOW_FAIL:
                checkInListItem.showErrorAnimation();
                checkInListItem.showProgress();
                checkInListItem.hideImage();
                checkInListItem.hideLoading();
                break;
        }
        // Runs after the animation switch, so the status look is applied on top of the chosen
        // visibility.
        switch (checkInDayIconModel.getIsCheckIn()) {
            case CheckInDayIconModel.CHECKED_IN:
                if (checkInDayIconModel.getIsCheckInCompleted()) {
                    checkInListItem.setCompletedState();
                } else {
                    // The percentage of points earned. Multiplying before dividing keeps integer
                    // precision: 3 of 5 points gives 300 / 5 = 60, and 2 of 3 gives 200 / 3 = 66.
                    checkInListItem.setPartiallyCompletedState(checkInDayIconModel.getCurrentPoints() * 100 / checkInDayIconModel.getMaxPoints());
                }
                break;
            case CheckInDayIconModel.MISSED_CHECKIN:
                checkInListItem.setMissedState();
                break;
            case CheckInDayIconModel.NOT_YET_CHECKED_IN:
                checkInListItem.setUnknownState();
                break;
        }

    }

    @Override
    public CheckInDaysAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is used directly as the holder's root, so no layout is inflated here.
        return new CheckInDaysAdapterViewHolder(new CheckInListItem(parent.getContext()));
    }

    /**
     * Keeps a typed reference to the root view, so binding needs no cast or view lookup.
     */
    static class CheckInDaysAdapterViewHolder extends RecyclerView.ViewHolder {
        CheckInListItem checkInListItem;

        CheckInDaysAdapterViewHolder(CheckInListItem checkInListItem) {
            super(checkInListItem);
            this.checkInListItem = checkInListItem;
        }
    }
}
