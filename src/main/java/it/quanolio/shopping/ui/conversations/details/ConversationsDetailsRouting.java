package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting;

class ConversationsDetailsRouting extends BaseRxRouting<Activity> implements ConversationsDetailsContract.Routing {

    /**
     * Opens the dialer with the number filled in; the guest places the call.
     */
    @Override
    public void goToDialerActivity(Activity presentActivity, String callNumber) {
        presentActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber)));
    }
}
