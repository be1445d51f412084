/*
 * Shows a shop map image full screen. The image URL comes from the "url" intent extra and is
 * loaded into a zoomable PhotoView, and tapping the close area finishes the activity.
 */
package it.quanolio.shopping.ui.shops;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;

import it.quanolio.shopping.R;
import it.quanolio.shopping.services.images.ImageHelper;
import it.quanolio.shopping.util.widgets.UIUtils;

public class ShopMapImmersiveActivity extends Activity {

    private void closeListener(final RelativeLayout relativeLayout) {
        relativeLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map_fullscreen);
        final PhotoView photoView = findViewById(R.id.photo_view);
        RelativeLayout relativeLayout = findViewById(R.id.rl_shop_map_close_icon);
        closeListener(relativeLayout);
        // The extra is passed to the image loader unchecked, so a missing extra reaches it as
        // null.
        String url = getIntent().getStringExtra("url");
        ImageHelper.loadImage(url, photoView);
        UIUtils.INSTANCE.hideSystemUI(getWindow());
    }

}
