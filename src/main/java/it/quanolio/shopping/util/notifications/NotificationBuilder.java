/*
 * Builds notifications on two channels, "local" and "push", and registers those channels on
 * Android O and later. Each public builder prepares an Intent with its extras, wraps it in a
 * PendingIntent under a random request code, and passes it to createBuilder. createBuilder sets
 * the shared icon, text, big-text style, auto-cancel and optional vibration. General notifications
 * open MainActivity, while conversation notifications open ConversationsDetailsActivity.
 * registerChannels must have run before notifications on these channel ids are posted on Android O
 * and later.
 */
package it.quanolio.shopping.util.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.strategies.push.PushMessageIds;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity;

import java.util.Random;

public class NotificationBuilder {
    private static final String localID = "local";
    private static final String pushID = "push";

    /**
     * Build a new Notification that opens MainActivity
     */
    public static Notification buildNotification(Context context, String notificationTitle, String notificationBody, boolean vibrate, boolean pushNotification) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The bundle is left empty, so MainActivity receives no extras from this notification.
        Bundle bundle = new Bundle();
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // SINGLE_TOP and CLEAR_TOP bring an existing MainActivity to the front instead of stacking
        // a new copy, and NEW_TASK allows the start from a non-activity context.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(bundle);
        // PendingIntents that differ only in their extras count as the same. A random request code
        // therefore keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
        // notification's intent, though two equal random codes can still collide.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // pushNotification only chooses the channel: true posts to "push" and false posts to
        // "local".
        return createBuilder(context, notificationTitle, notificationBody, pendingIntent, pushNotification ? pushID : localID, vibrate).build();
    }

    /**
     * Build push notification from server
     */
    public static Notification buildPushNotification(Context context, String notificationTitle, String notificationBody, PushMessageIds pushMessageIds) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PUSH_NOTIFICATION_CONTENT", notificationBody);
        // The message ids are added only when they are given, while the body is always attached
        // under PUSH_NOTIFICATION_CONTENT.
        if(pushMessageIds != null) {
            bundle.putString("guest_push_message_id", pushMessageIds.getGuestPushMessageId());
            bundle.putString("push_message_id", pushMessageIds.getPushMessageId());
        }

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Server pushes always go to the push channel and always vibrate.
        return createBuilder(context, notificationTitle, notificationBody, pendingIntent, pushID, true).build();
    }

    /**
     * channelID must match one registered by registerChannels for the notification to appear on
     * Android O and later.
     */
    private static NotificationCompat.Builder createBuilder(Context context, String notificationTitle, String notificationBody, PendingIntent pendingIntent, String channelID, boolean vibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.mipmap.ic_silhouette)
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setAutoCancel(true);
        // When vibrate is false, no vibration pattern is set on the builder.
        if(vibrate) {
            // vibrate 1 sec with no delay
            builder.setVibrate(new long[]{0, 1000});
        }
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void registerChannel(Context context, String pushID, String name, String description) {
        NotificationChannel channel = new NotificationChannel(pushID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        // When the manager is null, registration is skipped and the channel stays unregistered.
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void registerChannels(Context context) {
        // Notification channels exist only from Android O, so on older versions nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerChannel(context, localID, context.getString(R.string.local_chan_name), context.getString(R.string.local_chan_desc));
            registerChannel(context, pushID, context.getString(R.string.general_chan_name), context.getString(R.string.general_chan_desc));
        }
    }

    /**
     * This overload is picked by passing a String conversation id instead of PushMessageIds, and
     * its notification opens the conversation screen directly.
     */
    public static Notification buildPushNotification(Context context, String notificationTitle, String notificationBody, String conversationId) {
        Intent notificationIntent = new Intent(context, ConversationsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_PUSHED_CONVERSATION_ID", conversationId);
        // Only NEW_TASK is set here, without the SINGLE_TOP and CLEAR_TOP flags used for
        // MainActivity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = createBuilder(context, notificationTitle, notificationBody, pendingIntent, pushID, true);
        // Default sound, vibration and lights are requested on top of the one-second pattern
        // already set by createBuilder.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        return builder.build();
    }
}
