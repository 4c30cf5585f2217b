/*
 * Tests the proxy activity that fetches a Google ID token for Unity, through sign-in or through
 * the older account-picker path. Each test starts the game activity, calls fetchToken or
 * fetchTokenLegacy with a listener, and builds the proxy from the intent that the game started. It
 * then feeds the proxy the result of the Google screen the proxy opened. The listener completes a
 * future with "ok:token", so a test can wait for the outcome and compare it as one string.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Plays Google's part by returning the results that its screens would. */
@RunWith(RobolectricTestRunner.class)
public class GetGoogleAccountTokenProxyActivityTest {
    /**
     * Replaced on every startProxy call, so each round of the loop in
     * cancelledSignInOrAccountPickFails waits on its own future.
     */
    private CompletableFuture<String> result;
    private GetGoogleAccountTokenProxyActivity proxy;

    /** Returns Google's screen that the proxy opened. */
    private Intent startProxy(boolean legacy) {
        // The fetch call starts the proxy for a result from the game activity, so a set-up game
        // activity has to exist before the call.
        Activity game = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        result = new CompletableFuture<>();
        // Formats the outcome as one string: a token "id-token-1" gives "true:id-token-1", and a
        // failure with an empty token gives "false:".
        IGGNativeUtils.GoogleAccountTokenListener listener = (ok, token) -> result.complete(ok + ":" + token);
        if (legacy) {
            GetGoogleAccountTokenProxyActivity.fetchTokenLegacy(listener);
        } else {
            GetGoogleAccountTokenProxyActivity.fetchToken(listener);
        }
        // Robolectric does not launch started activities, so the proxy is built here by hand from
        // the intent the game recorded.
        Intent proxyIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        proxy = Robolectric.buildActivity(GetGoogleAccountTokenProxyActivity.class, proxyIntent).setup().get();
        // The proxy's own started-for-result intent is Google's screen, and it is returned so that
        // tests can answer it with receiveResult.
        return shadowOf(proxy).getNextStartedActivityForResult().intent;
    }

    @Test
    public void signInWithAnIdTokenGivesThatToken() throws Exception {
        Intent signIn = startProxy(false);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", "id-token-1", "player@example.com",
                "Player", null, null, null, Long.MAX_VALUE / 1000, "42", Collections.emptySet());
        // Builds the result intent in the form that Google's sign-in screen returns: a success
        // status plus the signed-in account.
        Intent data = new Intent()
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
                .putExtra("googleSignInAccount", account);
        shadowOf(proxy).receiveResult(signIn, Activity.RESULT_OK, data);

        // A zero timeout requires the listener to have run synchronously inside receiveResult; a
        // later completion would raise TimeoutException.
        assertEquals("true:id-token-1", result.get(0, TimeUnit.SECONDS));
        assertTrue(proxy.isFinishing());
        // Runs the work posted to the main looper, which includes hiding the progress dialog,
        // before checking that the dialog is closed.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledSignInOrAccountPickFails() throws Exception {
        for (boolean legacy : new boolean[] {false, true}) {
            Intent googleScreen = startProxy(legacy);
            shadowOf(proxy).receiveResult(googleScreen, Activity.RESULT_CANCELED, null);

            // A cancelled screen completes with false and an empty token, not a null token, which
            // would read "false:null".
            assertEquals("false:", result.get(0, TimeUnit.SECONDS));
            assertTrue(proxy.isFinishing());
        }
    }

    @Test
    public void pickedAccountReachesGoogleAuthUtilOffTheMainThread() throws Exception {
        // The legacy path opens the account picker, and its result carries the chosen account name
        // under AccountManager.KEY_ACCOUNT_NAME.
        Intent picker = startProxy(true);
        Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, data);

        // No Google Play services on this machine, so GoogleAuthUtil gives no token.
        assertEquals("false:", result.get(20, TimeUnit.SECONDS));
        // The log line, spelled exactly as the code writes it, shows that the picked email reached
        // the legacy token call even though no token came back.
        assertTrue(ShadowLog.getLogsForTag("GetGoogleAccountToken").stream()
                .anyMatch(item -> item.msg.equals("getGooleAccountTokenLegacy(email):player@example.com")));
    }
}
