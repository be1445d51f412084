package it.quanolio.shopping.ui.conversations;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.shopping.util.SharedPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Each conversation that has been seen is saved in shared preferences as a Map<Integer, Long>, where the first will be the reservation's id and
 * the second one the timestamp of the opening.
 */

public class ConversationReadStatus {

    /**
     * Reservation id to the time the conversation was opened, kept in step with the
     * ViewedReservation preference.
     */
    private final HashMap<Integer, Long> openedMessage = new HashMap<>();
    private final Type type;
    private final Gson gson;
    private final GsonBuilder builder;

    /**
     * The persisted map is read once, at construction. Later preference writes from other
     * instances are not picked up.
     */
    public ConversationReadStatus() {
        builder = new GsonBuilder();
        gson = builder.enableComplexMapKeySerialization().serializeNulls().create();

        //get type
        Type type = new TypeToken<HashMap<Integer, Long>>() {
        }.getType();
        // The TypeToken keeps the Integer/Long parameters that erasure would drop, so Gson can
        // rebuild the map with those key and value types.
        this.type = type;
        loadOpeningMessages();
    }

    private Long getConversationTimeStampIfExist(int reservationId) {
        return openedMessage.get(reservationId);
    }

    /**
     * Serializes and stores the whole map on every change, not just the changed entry.
     */
    private void insertOrUpdate() {
        String serialized = gson.toJson(openedMessage, this.type);

        SharedPrefs.put(SharedPrefs.Key.ViewedReservation, serialized);
    }

    private void loadOpeningMessages() {
        String value = SharedPrefs.getString(SharedPrefs.Key.ViewedReservation);

        if (value != null && !value.isEmpty()) {
            Gson gson = new Gson();
            HashMap<Integer, Long> map = gson.fromJson(value, this.type);
            // A missing, empty or null-parsing value leaves the map empty rather than failing.
            if (!(map == null || map.isEmpty())) {
                openedMessage.putAll(map);
            }
        }
    }

    /**
     * Checks run in order: picked up, then the last message sent by "Guest", then a stored open
     * time, then the resolved state as fallback.
     */
    public boolean isRead(Conversation conversation) {
        if (conversation.getState().equalsIgnoreCase(ReservationState.PICKED_UP.getState())) {
            return true;
        }

        boolean isAtLeastOneSent = conversation.getMessages().size() > 0;
        // The last element of the messages list is checked for sender type "Guest", ignoring case.
        // An empty list skips the check.
        boolean isFirstAuthor = isAtLeastOneSent && ((Message) conversation.getMessages().get(conversation.getMessages().size() - 1)).getSenderType().equalsIgnoreCase("Guest");

        if (isAtLeastOneSent && isFirstAuthor) {
            return true;
        }

        Long createdAtTimeStamp = getConversationTimeStampIfExist(conversation.getId());

        if (createdAtTimeStamp != null) {
            // Read only if opened at or after the last update. Example: opened at 1000 ms and
            // updated at 1500 ms gives unread.
            return createdAtTimeStamp >= conversation.getUpdatedAt().getTime();
        }

        return ReservationState.isResolved(conversation.getState());
    }

    public void removeResolvedOne(int reservationId) {
        // Preferences are rewritten only when an entry was actually removed.
        if (openedMessage.containsKey(reservationId)) {
            openedMessage.remove(reservationId);
            insertOrUpdate();
        }
    }

    public void setViewedConversationItem(Integer reservationId, Long timeStamp) {
        openedMessage.put(reservationId, timeStamp);
        insertOrUpdate();
    }

    /**
     * Update an entry in the map. If reservation has been resolved we just delete this entry from json prefs
     *
     * @param conversationId conversation's id
     * @param timeStamp      time of the operation
     * @param isResolved     whether the conversation has been resolved
     */
    public void updateOrRemoveConversationItem(Integer conversationId, Long timeStamp, boolean isResolved) {
        if (isResolved) {
            removeResolvedOne(conversationId);
        } else {
            setViewedConversationItem(conversationId, timeStamp);
        }
    }
}
