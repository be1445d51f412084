/*
 * Fetches one shop from the API, including its beacons' posts with their content and post periods,
 * and caches the HTML of each active post on the device. The shop id comes from the SHOP_ID_PARAM
 * int extra. The call runs synchronously on the IntentService worker thread. Any failure, whether
 * from the network, the status check or an empty body, is caught and only printed, never reported
 * to a caller.
 */
package it.quanolio.shopping.services.content;

import android.app.IntentService;
import android.content.Intent;

import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.util.PostHTMLCacheManager;

import retrofit2.Response;

import org.koin.java.KoinJavaComponent;

public class GetPostsWithContentForShop extends IntentService {

    public static final String SHOP_ID_PARAM = "shop_id";
    private static final String TAG = "GetPostsWithContentForShop";

    public GetPostsWithContentForShop() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // -1 is the default when the extra is absent, and the request is then skipped.
        int shopId = intent.getIntExtra(SHOP_ID_PARAM, -1);

        if (shopId == -1) {
            return;
        }

        try {
            // execute() blocks, which is fine here because onHandleIntent runs on the
            // IntentService's worker thread, not the main thread.
            Response<Shop> response = KoinJavaComponent.get(IQuanolioApi.class)
                    .shopsIdGet(
                            shopId,
                            "beacons.posts.content,beacons.posts.postperiods")
                    .execute();

            if(!response.isSuccessful() && response.code() != 200) {
                throw new RuntimeException("Something went wrong with the call, status code: " +
                        response.code());
            }

            Shop body = response.body();
            if (body == null) {
                throw new RuntimeException("No shop returned");
            }

            for (Post post : body.getActivePosts()) {
                PostHTMLCacheManager.saveHtmlForPost(this, post);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
