/*
 * Runs Facebook login with the email read permission the first time the activity starts, then
 * sends the resulting access token to the back end's verify endpoint. The SDK result reaches the
 * callbacks below only because onActivityResult forwards it to the callback manager created in
 * onStart. Depending on the verify status, it opens SignInSignUpActivity with or without phone
 * digits, or shows an error. Cancel, SDK error and back all lead to MainActivity through
 * ActivityNavigation.
 */
package it.quanolio.shopping.ui.signup.facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;

import it.quanolio.androidsdk.models.auth.VerifyRequestInput;
import it.quanolio.androidsdk.models.auth.VerifyRequestResponse;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.api.errors.AlertDialogFacade;
import it.quanolio.shopping.ui.signup.ISignInSignUpManager;
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity;
import it.quanolio.shopping.util.ActivityNavigation;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.exceptions.ExceptionsKt;
import it.quanolio.shopping.util.exceptions.ResponseStatus;

import java.util.Arrays;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.facebook.login.LoginResult;

import org.koin.java.KoinJavaComponent;

/**
 * Activity which handles the authentication via facebook
 */
public class FacebookLoginActivity extends AppCompatActivity implements FacebookCallback<LoginResult> {

    /**
     * Created in onStart before login is requested; onActivityResult forwards results to it, and
     * it routes them to onSuccess, onCancel or onError.
     */
    private CallbackManager callbackManager;
    /**
     * Keeps onStart from launching login again for the same instance; it is not saved in the
     * bundle, so a recreated instance logs in again.
     */
    private boolean hasAttemptedLoginOnStartup = false;
    /**
     * Shared sign-up state taken from Koin when the activity is constructed; the Facebook token
     * and phone digits are stored here for the next screen.
     */
    private final ISignInSignUpManager manager = KoinJavaComponent.get(ISignInSignUpManager.class);

    /**
     * Stores the Facebook user id under the key that FBUtills later reads to build the profile
     * picture URL.
     */
    private void saveFacebookUserID(LoginResult arg) {
        String userID = arg.getAccessToken().getUserId();
        SharedPrefs.put(SharedPrefs.Key.FacebookUserId_TAG, userID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers the login result to this activity's FacebookCallback
        // methods.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens MainActivity with the "phoneNumber" origin;
        // cancel and error take the same route.
        ActivityNavigation.goToMainActivityWithIntentPhoneNumber(this);
    }

    @Override
    public void onCancel() {
        Toast.makeText(this, R.string.facebook_login_canceled, Toast.LENGTH_LONG).show();
        ActivityNavigation.goToMainActivityWithIntentPhoneNumber(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        FacebookSdk.setAutoInitEnabled(true);
        // The return button only finishes this activity, unlike back, cancel and error, which open
        // MainActivity.
        findViewById(R.id.return_button).setOnClickListener((v) -> finish());
    }

    @Override
    public void onError(FacebookException error) {
        // The SDK's localized message is appended directly after the string resource text.
        Toast.makeText(this, getString(R.string.facebook_login_failed) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        ActivityNavigation.goToMainActivityWithIntentPhoneNumber(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Do not try to perform login again when this activity instance is started again
        if (hasAttemptedLoginOnStartup) {
            return;
        }
        hasAttemptedLoginOnStartup = true;
        // A fresh callback manager is registered with this activity as the callback before the
        // login dialog is requested.
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, this);
        // Asks only for email; onSuccess checks that it was actually granted.
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        Set<String> permissions = loginResult.getAccessToken().getPermissions();
        // Saved before the permission check, so the user id is stored even when email was
        // declined.
        saveFacebookUserID(loginResult);
        // Continues only when "email" is among the granted permissions; a set without it leads to
        // the retry dialog below.
        if (!permissions.isEmpty() && permissions.contains("email")) {
            // At least the email permission has been granted
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(getString(R.string.facebook_dialog_title));
            progressDialog.setMessage(getString(R.string.facebook_dialog_message));
            // The dialog is dismissed on failure, VALIDATION_ERROR, SUCCESS or from the unknown-error alert's button.
            progressDialog.show();

            VerifyRequestInput verifyRequest = new VerifyRequestInput();
            // The verify request carries only the Facebook access token string.
            verifyRequest.setFbtoken(loginResult.getAccessToken().getToken());

            // Runs asynchronously through Retrofit's enqueue; on Android its callbacks arrive on
            // the main thread, so dialogs and activity starts are done there.
            KoinJavaComponent.get(IQuanolioApi.class).verifyPost(verifyRequest).enqueue(new Callback<VerifyRequestResponse>() {
                @Override
                public void onFailure(Call<VerifyRequestResponse> call, Throwable t) {
                    // Network or conversion failures dismiss the progress dialog and show a
                    // message chosen from the throwable; the user stays on this screen.
                    progressDialog.dismiss();
                    AlertDialogFacade.INSTANCE.showAlert(
                            FacebookLoginActivity.this,
                            getString(R.string.error_occurred),
                            getString(ExceptionsKt.getUIErrorMessageRes(t))
                    );
                }

                @Override
                public void onResponse(Call<VerifyRequestResponse> call, Response<VerifyRequestResponse> response) {
                    // Only VALIDATION_ERROR and SUCCESS continue sign-up; any other status shows
                    // the unknown-error alert.
                    final ResponseStatus status = ExceptionsKt.getStatus(response);
                    // On VALIDATION_ERROR the token is kept for sign-up, and has_number is false,
                    // so no phone digits are passed.
                    if (status == ResponseStatus.VALIDATION_ERROR) {
                        final Intent redirectIntent = new Intent(getApplicationContext(), SignInSignUpActivity.class);
                        manager.setFbToken(loginResult.getAccessToken().getToken());
                        redirectIntent.putExtra("coming_from", "Facebook");
                        redirectIntent.putExtra("has_number", false);
                        progressDialog.dismiss();
                        startActivity(redirectIntent);
                        // Finishing removes this activity, so back from the sign-up screen does
                        // not return here.
                        finish();
                    } else if (status == ResponseStatus.SUCCESS) {
                        final Intent redirectIntent = new Intent(getApplicationContext(), SignInSignUpActivity.class);
                        //here the back-end will send the number for sms on the phone
                        manager.setFbToken(loginResult.getAccessToken().getToken());
                        redirectIntent.putExtra("coming_from", "Facebook");
                        String lastDigitsOfThePhoneNumber = response.body().getSentTo();
                        redirectIntent.putExtra("has_number", true);
                        // The digits are stored on the shared manager and also passed as the
                        // lastDigits extra.
                        manager.setLastDigitsOfThePhoneNumber(lastDigitsOfThePhoneNumber);
                        redirectIntent.putExtra("lastDigits", lastDigitsOfThePhoneNumber);
                        progressDialog.dismiss();
                        startActivity(redirectIntent);
                        finish();
                    } else {
                        // The alert's button closes both dialogs and calls onBackPressed, which
                        // opens MainActivity.
                        AlertDialogFacade.INSTANCE.showAlert(
                                FacebookLoginActivity.this,
                                getString(R.string.error_occurred),
                                getString(R.string.error_unknown_try_again),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                    onBackPressed();
                                }
                        );
                    }
                }
            });
        } else {
            // Try again requests email again; the result comes back through the already registered
            // callbackManager into onSuccess.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.facebook_error_title)
                    .setMessage(R.string.facebook_error_message)
                    .setPositiveButton(R.string.try_again, (dialog, which) -> LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email")))
                    .show();
        }
    }
}
