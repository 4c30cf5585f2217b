/*
 * Runs a short-lived activity that gets a Google credential for Unity and reports it through a
 * listener held in a static field. fetchToken and fetchTokenLegacy store the listener and launch
 * this activity from Unity's current activity, with a flag that picks the path. onCreate shows a
 * progress dialog and then opens either the Google Sign-In screen or the account chooser. Results
 * return through onActivityResult into parseResult. The Sign-In path yields an ID token, while the
 * legacy path takes the chosen account name and fetches an OAuth access token on a worker thread,
 * showing a consent screen when one is needed. Every path ends in onComplete, which hands the
 * success flag and the token (empty on failure) to the listener, hides the dialog and finishes the
 * activity.
 */
package com.syvitia.sdk.unity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class GetGoogleAccountTokenProxyActivity extends FragmentActivity {
    /**
     * Unity's activity uses this request code when it launches this activity. The other three
     * codes are this activity's own sub-requests, and parseResult tells them apart.
     */
    private static final int REQ_GET_GOOGLE_ACCOUNT_TOKEN = 0xD970;

    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY = 0xD971;

    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED = 0xD972;

    private static final int REQUEST_AUTHORIZATION = 0xD973;

    private static final String TAG = "GetGoogleAccountToken";

    private static final String IS_USE_LEGACY = "is_use_legacy";

    private static final String OAUTH2 = "oauth2:";
    private static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
    private static final String EMAIL_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
    /**
     * Combines the "oauth2:" prefix with both scope URLs, separated by a space, into the single
     * scope string that GoogleAuthUtil.getToken takes.
     */
    private static final String SCOPES = OAUTH2 + USERINFO_SCOPE + " " + EMAIL_INFO_SCOPE;

    /**
     * The field is static so the static launch methods can hand the listener to the new instance.
     * A second fetch before the first completes replaces it, so only the latest listener is told
     * the result.
     */
    private static IGGNativeUtils.GoogleAccountTokenListener sGoogleAccountTokenListener;

    private boolean isUseLegacy = false;
    private GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;
    private ProgressDialog progressDialog;

    /**
     * Holds the account name picked in the legacy chooser, so a retry after consent fetches the
     * token for the same account.
     */
    private String email;

    public static void fetchTokenLegacy(IGGNativeUtils.GoogleAccountTokenListener listener) {
        sGoogleAccountTokenListener = listener;

        Intent intent = new Intent();
        intent.putExtra(IS_USE_LEGACY, true);
        intent.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    public static void fetchToken(IGGNativeUtils.GoogleAccountTokenListener listener) {
        Log.i(TAG, "GetGoogleAccountToken");
        sGoogleAccountTokenListener = listener;

        Intent intent = new Intent();
        intent.putExtra(IS_USE_LEGACY, false);
        intent.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();

        // When the extra is absent, the Sign-In path is used.
        isUseLegacy = getIntent().getBooleanExtra(IS_USE_LEGACY, false);
        if(!isUseLegacy) {
            showAccountPicker();
        } else {
            showAccountPickerLegacy();
        }
    }

    private void showLoading() {
        progressDialog = new ProgressDialog(this);
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showAccountPicker() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // This result reaches parseResult whatever its result code, so a cancelled sign-in is
        // handled inside getGooleAccountToken.
        startActivityForResult(googleSignInClient.getSignInIntent(), REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED);
    }
    private void showAccountPickerLegacy() {
        String[] accountTypes = new String[]{"com.google"};
        Account currentAccount = null;
        ArrayList<Account> allowableAccounts = null;
        boolean alwaysPromptForAccount = false;
        String descriptionOverrideText = null;
        String addAccountAuthTokenType = null;
        String[] addAccountRequiredFeatures = null;
        Bundle addAccountOptions = null;
        // Lists only Google accounts, with no preselected account, no allowed-account filter and
        // no forced prompt.
        Intent chooseAccountIntent = AccountPicker.newChooseAccountIntent(
                currentAccount, allowableAccounts, accountTypes,
                alwaysPromptForAccount, descriptionOverrideText,
                addAccountAuthTokenType, addAccountRequiredFeatures,
                addAccountOptions);

        startActivityForResult(chooseAccountIntent, REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY);
    }

    public void onComplete(boolean result, String token) {
        if(sGoogleAccountTokenListener != null) {
            sGoogleAccountTokenListener.onComplete(result, token);
        }

        hideLoading();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        parseResult(requestCode, resultCode, data);
    }

    private void parseResult(int requestCode, int resultCode, Intent data) {
        // The checks run in this order. Granted consent retries the legacy fetch with the stored
        // email. A legacy pick first stores the account name. Any Sign-In result, even a cancelled
        // one, goes to getGooleAccountToken. Anything else, such as a cancelled chooser or refused
        // consent, fails with an empty token.
        if (requestCode == REQUEST_AUTHORIZATION
                && resultCode == RESULT_OK) {
            getGooleAccountTokenLegacy();
        } else if ((REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY == requestCode && resultCode == RESULT_OK)) {
            email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            getGooleAccountTokenLegacy();
        } else if ((REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED == requestCode)) {
            getGooleAccountToken(data);
        } else {
            onComplete(false, "");
        }
    }

    private void getGooleAccountToken(Intent data) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which drops
            // through to the failure report at the end.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            String idToken = account.getIdToken();
            Log.d(TAG, "idToken=" + idToken);
            // Signing out right after reading the token clears the cached sign-in, so the next
            // fetch asks for an account again.
            googleSignInClient.signOut();

            // A null or empty ID token counts as failure and falls through to onComplete(false,
            // "").
            if(!TextUtils.isEmpty(idToken)) {
                onComplete(true, idToken);
                return;
            }
        } catch(ApiException ex) {
            Log.e(TAG, "", ex);
            Log.w(TAG, "signInResult:failed code=" + ex.getStatusCode());
        }

        onComplete(false, "");
    }

    private void getGooleAccountTokenLegacy() {
        // GoogleAuthUtil.getToken must not run on the main thread, so the fetch runs here. As a
        // result, onComplete and the consent launch are called from this worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "getGooleAccountTokenLegacy(email):" + email);
                try {
                    String accessToken = GoogleAuthUtil.getToken(
                            GetGoogleAccountTokenProxyActivity.this, email,
                            SCOPES);
                    Log.i(TAG, "get google play account token: " + accessToken);
                    if (!TextUtils.isEmpty(accessToken)) {
                        onComplete(true, accessToken);
                        return;
                    }
                } catch (UserRecoverableAuthException e) {
                    // The user must consent first; parseResult retries once that screen returns OK.
                    startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after any other exception or an empty token. The listener then gets
                // false with an empty token.
                onComplete(false, "");
            }
        }).start();
    }
}
