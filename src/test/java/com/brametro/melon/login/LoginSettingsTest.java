/*
 * Checks, against the StubServer, that a successful login writes the id and an encrypted password
 * to the app's preferences, that loading the settings decrypts them, and that login() with no
 * arguments signs in with them. The flag passed to logout decides whether the account survives:
 * false keeps auto-login available, true clears it.
 */
package com.brametro.melon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.MelonPreferenceConstants;
import com.brametro.melon.utils.MelonSettingInfo;

import melonstub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account a login stores in the settings is the one auto-login uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void loginStoresTheAccountThatAutoLoginUses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Test");
        // the singleton keeps the application it was made with; an earlier test's is gone
        java.lang.reflect.Field instance = MelOnLoginManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Made after the reset, so it holds the current test's application.
        MelOnLoginManager login = MelOnLoginManager.getInstace();
        // A logout with true clears any account left by an earlier test, so auto-login starts
        // unavailable.
        login.logout(true);
        assertFalse(login.isAvailableAutoLogin());

        // a wrong password stores no password
        assertFalse(login.requestMelonLogin("melonuser", "wrong", false));
        assertFalse(login.isAvailableAutoLogin());

        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        // kept encrypted in the settings file, read back in the clear after a restart
        String stored = app.getSharedPreferences(MelonPreferenceConstants.MELON_PREFERENCE_NAME, 0)
                .getString(MelonPreferenceConstants.MELON_PWD, null);
        assertNotNull(stored);
        assertNotEquals("melon1234", stored);
        MelonSettingInfo.loadSettings(app);
        assertEquals("melonuser", MelonSettingInfo.getMelonId());
        assertEquals("melon1234", MelonSettingInfo.getMelonPwd());

        // Unlike logout(true) below, this keeps the stored account, so login() can reuse it.
        login.logout(false);
        assertTrue(login.isAvailableAutoLogin());
        login.login();
        assertTrue(login.isLogin());
        // The member key set by the auto-login is the one the StubServer issues for melonuser.
        assertEquals(StubServer.memberKey("melonuser"), AppUtils.getMemberKey());

        login.logout(true);
        assertFalse(login.isAvailableAutoLogin());
    }

}
