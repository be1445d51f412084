/*
 * Holds the display state of one day in the check-in row: a status code, a day label, earned and
 * maximum points, and an animation phase. The adapter reads these values each time it binds a row,
 * so a changed value appears once that row is bound again. The two factory methods build
 * placeholder days with an empty label.
 */
package it.quanolio.shopping.ui.home.check_in;

import androidx.annotation.NonNull;

public class CheckInDayIconModel {

    /**
     * Status codes stored in checkInStatus; the adapter switches on exactly these three values and
     * has no default branch, so any other code leaves the row's status look untouched.
     */
    public static final int CHECKED_IN = 0;
    public static final int MISSED_CHECKIN = 1;
    public static final int NOT_YET_CHECKED_IN = 2;
    private int checkInStatus;
    private String dayName;
    private int maxPoints;
    private int currentPoints;
    /**
     * Starts at NONE so a new model binds with the image and progress layers visible and no loader
     * or animation.
     */
    private CheckInAnimationState animationState = CheckInAnimationState.NONE;

    public CheckInDayIconModel() {
    }

    public CheckInDayIconModel(@NonNull String dayName) {
        this.checkInStatus = NOT_YET_CHECKED_IN;
        this.dayName = dayName;
    }

    public CheckInDayIconModel(int checkInStatus, @NonNull String dayName) {
        this.checkInStatus = checkInStatus;
        this.dayName = dayName;
    }

    /**
     * Placeholder days with an empty label, for slots whose day name is not known.
     */
    @NonNull
    public static CheckInDayIconModel getUnknownMissedCheckedIn() {
        return new CheckInDayIconModel(MISSED_CHECKIN, "");
    }

    @NonNull
    public static CheckInDayIconModel getUnknownNotYetCheckedIn() {
        return new CheckInDayIconModel(NOT_YET_CHECKED_IN, "");
    }

    public CheckInAnimationState getAnimationState() {
        return animationState;
    }

    public int getCurrentPoints() {
        return currentPoints;
    }

    public String getDayName() {
        return dayName;
    }

    public int getIsCheckIn() {
        return checkInStatus;
    }

    /**
     * True when earned points equal the maximum, including when both are still zero.
     */
    public boolean getIsCheckInCompleted() {
        return maxPoints == currentPoints;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setAnimationState(CheckInAnimationState animationState) {
        this.animationState = animationState;
    }

    public void setCurrentPoints(int currentPoints) {
        this.currentPoints = currentPoints;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setIsCheckIn(int checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }
}
