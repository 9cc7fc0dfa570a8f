/*
 * Robolectric tests of MainActivity's shell: the drawer rows and wallet badge, swapping pages in
 * frame_container, the options menu that follows the page, the back-button chain, the
 * FragmentToOpen preference read on resume, sharing, log-out, and the forced-update dialog driven
 * by Remote Config defaults. Checks go through views, started intents, toasts, dialogs and the
 * static state in Common.
 */
package com.prilalor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prilalor.fragment.OfferFragment;
import com.prilalor.fragment.ShareFragment;
import com.prilalor.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppFixture {

    /**
     * getChildAt indexes attached row views, not adapter positions, so this relies on all five
     * drawer rows being laid out.
     */
    private TextView rowText(int position, int id) {
        RecyclerView drawer = main.findViewById(R.id.RecyclerView);
        return drawer.getChildAt(position).findViewById(id);
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void drawerListsRowsWithTheWalletBadge() {
        signIn();
        // Stored before openMain so the badge reads it when the drawer is built; "120" must show
        // as "₹120", and only on the Wallet row.
        Common.prefs.edit().putString("wallet_balance", "120").commit();
        openMain();

        String[] titles = {"Home", "Offers", "Wallet", "Share", "Log Out"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowText(i, R.id.title).getText().toString());
        }
        assertEquals(View.VISIBLE, rowText(2, R.id.counter).getVisibility());
        assertEquals("\u20b9120", rowText(2, R.id.counter).getText().toString());
        assertEquals(View.GONE, rowText(0, R.id.counter).getVisibility());
    }

    @Test
    public void drawerRowOpensItsPageAndColoursIt() {
        openMain();
        assertEquals("PrilaLor", title());

        openDrawerRow(1);

        assertEquals("Current Offers", title());
        assertTrue(page() instanceof OfferFragment);
        int primary = main.getResources().getColor(R.color.colorPrimary);
        // The chosen row takes colorPrimary, and the others, including the Home row that was
        // selected before, go back to #555555.
        assertEquals(primary, rowText(1, R.id.title).getCurrentTextColor());
        assertEquals(Color.parseColor("#555555"), rowText(0, R.id.title).getCurrentTextColor());
    }

    @Test
    public void optionsMenuFollowsThePageAndBackGoesHomeThenExits() {
        openMain();
        Menu menu = main.toolbar.getMenu();
        // On the home page only the wallet item shows; on the Wallet page the two items swap.
        assertTrue(menu.findItem(R.id.wallet).isVisible());
        assertFalse(menu.findItem(R.id.wallet_history).isVisible());

        shadowOf(main).clickMenuItem(R.id.wallet);
        idle();
        assertEquals("Wallet", title());
        assertFalse(menu.findItem(R.id.wallet).isVisible());
        assertTrue(menu.findItem(R.id.wallet_history).isVisible());

        shadowOf(main).clickMenuItem(R.id.wallet_history);
        idle();
        assertEquals("Wallet History", title());

        main.onBackPressed();
        idle();
        assertEquals("Wallet", title());
        main.onBackPressed();
        idle();
        assertEquals("PrilaLor", title());
        // At home the first back press does not finish the activity and only the second one does,
        // so leaving takes two presses.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fragmentToOpenOpensThatPageOnResume() {
        openMain();
        Common.editor.putInt("FragmentToOpen", 2).commit();

        // A full stop-and-restart cycle reaches onResume, which must open page 2, the Wallet, and
        // reset the preference to 0; the default of -1 tells a reset apart from a removed key.
        mainController.pause().stop().restart().start().resume();
        idle();

        assertTrue(page() instanceof WalletFragment);
        assertEquals(0, Common.prefs.getInt("FragmentToOpen", -1));
    }

    @Test
    public void sharePageSharesTheReferText() {
        openMain();
        openDrawerRow(3);
        assertTrue(page() instanceof ShareFragment);
        assertEquals("Invite your friends to PrilaLor.",
                ((TextView) main.findViewById(R.id.static_text_tv)).getText().toString());

        main.findViewById(R.id.share_btn).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text is refer_share_text
        // from the loaded settings.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Shop on PrilaLor and earn cashback!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareBeforeTheSettingsLoadAsksToTryAgain() {
        openMain();
        // Clearing appSetting after load makes share act as if the settings had not loaded: it
        // shows a toast and starts no intent.
        Common.appSetting = null;

        main.share(null);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNobodySignedInTheSplashSignsInFirst() {
        // There is no signIn call and only create() runs: with no user, onCreate must start
        // SplashActivity and finish at once.
        main = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutClearsPrefsSignsOutAndReturnsToSplash() {
        openMain();
        // Putting a value first proves that log-out cleared the preferences rather than finding
        // them already empty.
        Common.editor.putString("wallet_balance", "5").commit();

        openDrawerRow(4);

        assertTrue(Common.prefs.getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Sets Remote Config defaults, which the getters return when nothing was fetched; the positive
     * button must open exactly this store URL.
     */
    private void remoteConfig(boolean required, String version) {
        Map<String, Object> values = new HashMap<>();
        values.put("force_update_required", required);
        values.put("force_update_current_version", version);
        values.put("force_update_store_url", "https://store.example/prilalor");
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    @Test
    public void requiredUpdateOfAnotherVersionAsksAndOpensTheStore() {
        remoteConfig(true, "2");
        openMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/prilalor", store.getDataString());
    }

    @Test
    public void noUpdateDialogWhenNotRequiredOrSameVersion() {
        remoteConfig(false, "2");
        openMain();
        assertNull(ShadowDialog.getLatestDialog());

        // Version "1" gives no dialog even when an update is required, so "1" must match the app's
        // own version, unlike "2" above.
        remoteConfig(true, "1");
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsLoadIntoAppSetting() {
        openMain();

        assertEquals("Shop on PrilaLor and earn cashback!", Common.appSetting.refer_share_text);
        assertEquals(50, Common.appSetting.min_amount_to_redeem_recharge);
        assertEquals(500, Common.appSetting.min_amount_to_redeem_bank_transfer);
    }
}
