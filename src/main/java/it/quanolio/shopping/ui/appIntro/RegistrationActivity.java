/*
 * Shows the sign-in choice screen. It styles the title, subtitle, skip link and email button from
 * the configured sign-in screen settings, then reveals only the login buttons for methods that the
 * auth strategy lists. Email opens a bottom sheet offering sign-in or sign-up. Sign-up, Facebook
 * and directory login first pass through the terms dialog, whose callback starts the next
 * activity. Skip logs an analytics event, then opens either category following or the main screen,
 * depending on onboarding settings. The sign-in, sign-up and skip paths finish this activity,
 * while the Facebook and directory paths leave it on the back stack.
 */
package it.quanolio.shopping.ui.appIntro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.auth.AuthMethod;
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialog;
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity;
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.UIUtils;

import java.util.List;

import kotlin.Unit;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * One dialog instance is shared by every flow that asks for terms acceptance before moving on.
     */
    private final TermsDialog termsDialog = new TermsDialog();
    QuanolioButton btnContinueWithEmail;
    private QuanolioButton btnContinueWithFacebook;
    private TextView tvSkip;

    @NonNull
    private BottomSheetDialog getBottomSheetDialog() {
        // A fresh sheet is built on each email-button tap, so the listeners below capture and
        // dismiss that same instance.
        BottomSheetDialog signUpBottomSheetDialog = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_signin_signup, null);
        signUpBottomSheetDialog.setContentView(sheetView);

        TextView tv_signIn = sheetView.findViewById(R.id.tv_sign_in);
        tv_signIn.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), SignInSignUpActivity.class);
            // Both sheet paths open the same activity and differ only in this extra: "signIn"
            // here, "signUp" below.
            intent.putExtra("config_key", "signIn");
            startActivity(intent);
            // The sheet is dismissed before finish() so its window is not left attached to an
            // activity that is going away.
            signUpBottomSheetDialog.dismiss();
            this.finish();
        });

        TextView tv_signUp = sheetView.findViewById(R.id.tv_sign_up);
        // Sign-up continues only from the terms callback. The callback is a Kotlin function
        // returning Unit, hence the return of Unit.INSTANCE.
        tv_signUp.setOnClickListener(view -> termsDialog.showPrivacy(this, () -> {
            Intent intent = new Intent(getApplicationContext(), SignInSignUpActivity.class);
            intent.putExtra("config_key", "signUp");
            startActivity(intent);
            signUpBottomSheetDialog.dismiss();
            this.finish();
            return Unit.INSTANCE;
        }));

        return signUpBottomSheetDialog;
    }

    private void onClickListenerFacebook() {
        btnContinueWithFacebook.setOnClickListener(view -> termsDialog.showPrivacy(this, () -> {
                    startActivity(new Intent(getApplicationContext(), FacebookLoginActivity.class));
                    return Unit.INSTANCE;
                })
        );
    }

    private void setupTextView(TextView textView, String text, @ColorInt int textColor) {
        textView.setText(text);
        textView.setTextColor(textColor);
    }

    private void setupTopbar(StatusbarConfig.StatusIconsColor statusIconsColor) {
        // The status bar icon color comes from the sign-in screen config, and the toolbar keeps
        // its defaults.
        AppStrategiesFactory.Companion.getInstance().getUiStrategy().configTopBar(null, this,
                new StatusbarConfig.Builder().setStatusIconsColor(statusIconsColor).build(),
                ToolbarConfig.Companion.getNoOverrides());
    }

    private void showAdLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        btnContinueWithEmail.setOnClickListener(view -> termsDialog.showPrivacy(this, () -> {
            // The target activity for directory login is supplied by the auth strategy, not fixed
            // here.
            startActivity(new Intent(getApplicationContext(), AppStrategiesFactory.Companion.getInstance().getAuthStrategy().getAdLoginClass()));
            return Unit.INSTANCE;
        }));
    }

    private void showEmailLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        // If ACTIVE_DIRECTORY is also listed, showAdLoginView runs later in onCreate, and its
        // listener replaces this one on the same button.
        btnContinueWithEmail.setOnClickListener(view -> getBottomSheetDialog().show());
    }

    private void showFacebookLoginView() {
        btnContinueWithFacebook.setVisibility(View.VISIBLE);
        // The same drawable is passed for both arguments.
        btnContinueWithFacebook.setBackgroundContrastingIcon(R.drawable.arrow_right_icon_opacity_30, R.drawable.arrow_right_icon_opacity_30);
        onClickListenerFacebook();
    }

    private void skipOnClickListener() {
        tvSkip.setOnClickListener(view -> {
            Events.simpleEvent(AnalyticsEvent.SkipType.AUTHENTICATION);
            Intent intent;
            // When following by category is on, no starting-tab extra is sent. Otherwise the main
            // screen gets the tab chosen by the onboarding strategy.
            if (AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getFollowByCategory()) {
                intent = new Intent(getApplicationContext(), FollowCategoriesActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("SELECT_STARTING_TAB", AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getTabAfterWelcome());
            }
            startActivity(intent);
            this.finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        SignInScreenConfig signInScreenConfig = AppStrategiesFactory.Companion.getInstance().getSignInScreenConfig();

        setupTopbar(signInScreenConfig.getStatusBarIconColor());
        // container_layout must be a ConstraintLayout, or this cast throws ClassCastException.
        UIUtils.INSTANCE.addAspectRatioKeepingBackgroundToConstraintLayout((ConstraintLayout) findViewById(R.id.container_layout), signInScreenConfig.getBackground());

        // These ids resolve through it.quanolio.westend.R. They must match views in
        // registration_activity, or findViewById returns null and the calls below throw.
        btnContinueWithEmail = findViewById(it.quanolio.westend.R.id.btn_continue_with_email);
        btnContinueWithFacebook = findViewById(it.quanolio.westend.R.id.btn_continue_with_facebook);

        setupTextView(findViewById(R.id.tv_registration_title), signInScreenConfig.getTitle(), signInScreenConfig.getPlainTextColor());

        setupTextView(findViewById(R.id.tv_registration_subtitle), signInScreenConfig.getSubtitle(), signInScreenConfig.getPlainTextColor());

        tvSkip = findViewById(R.id.tv_registration_skip);
        tvSkip.setTextColor(signInScreenConfig.getActionTextColor());

        // The icon is fixed, while the background and text color come from the email button
        // config.
        btnContinueWithEmail.setIcon(R.drawable.arrow_right_icon_opacity_30);
        btnContinueWithEmail.setActiveBackground(signInScreenConfig.getEmailButtonConfig().getBackground());
        btnContinueWithEmail.setTextActiveColor(signInScreenConfig.getEmailButtonConfig().getTextColor());

        // Skip is wired regardless of which login methods are enabled, so it stays usable even if
        // no login button is shown.
        skipOnClickListener();

        // Both buttons start hidden, and each show method makes its own button visible, so methods
        // the strategy omits never appear.
        btnContinueWithFacebook.setVisibility(View.GONE);
        btnContinueWithEmail.setVisibility(View.GONE);

        List<AuthMethod> loginMethods = AppStrategiesFactory.Companion.getInstance().getAuthStrategy().methods();

        if (loginMethods.contains(AuthMethod.EMAIL)) {
            showEmailLoginView();
        }

        if (loginMethods.contains(AuthMethod.FACEBOOK)) {
            showFacebookLoginView();
        }

        if (loginMethods.contains(AuthMethod.ACTIVE_DIRECTORY)) {
            showAdLoginView();
        }
    }
}
