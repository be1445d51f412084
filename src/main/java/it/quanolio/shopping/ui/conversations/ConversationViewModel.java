/*
 * Copies the parts of a Conversation that a list row shows, maps its state string to a
 * ReservationState, and keeps the read flag supplied by the caller. hoursLeft measures the time
 * from now to the pickup deadline on each call.
 */
package it.quanolio.shopping.ui.conversations;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.util.TimeHelper;

import java.util.Date;

public class ConversationViewModel {
    private boolean isRead;
    private int id;
    private ReservationState state;
    private Date pickupDeadline;
    private String thumbnailUrl;
    private String postName;
    private String shopName;
    private Date updatedAt;

    public ConversationViewModel(Conversation conversation, boolean isRead) {
        this.isRead = isRead;
        id = conversation.getId();
        state = ReservationState.lookup(conversation.getState());
        pickupDeadline = conversation.getPickupDeadline();

        // thumbnailUrl stays null unless the thumbnail, its urls and the mobile URL are all
        // present; the adapter treats null as "no image".
        if (conversation.getPost().getThumbnail() != null && conversation.getPost().getThumbnail().getUrls() != null && conversation.getPost().getThumbnail().getUrls().getMobile() != null){
            thumbnailUrl = conversation.getPost().getThumbnail().getUrls().getMobile();
        }

        // Unlike the thumbnail, post and shop are dereferenced without checks, so the conversation
        // must carry both.
        postName = conversation.getPost().getName();
        shopName = conversation.getShop().getName();
        updatedAt = conversation.getUpdatedAt();
    }

    public int getId() {
        return id;
    }

    public Date getPickupDeadline() {
        return pickupDeadline;
    }

    public String getPostName() {
        return postName;
    }

    public String getShopName() {
        return shopName;
    }

    public ReservationState getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The clock is read on every call, so the result is never cached. pickupDeadline must be
     * non-null, or this throws NullPointerException.
     */
    public int hoursLeft() {
        long pickupTime = pickupDeadline.getTime();
        long nowTime = System.currentTimeMillis();

        return TimeHelper.Companion.getMillisecondsDifferenceInHours(pickupTime, nowTime);
    }

    public boolean isRead() {
        return isRead;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPickupDeadline(Date pickupDeadline) {
        this.pickupDeadline = pickupDeadline;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    /**
     * This lets a row be marked read after construction without rebuilding the model.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setState(ReservationState state) {
        this.state = state;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }


}
