/*
 * Robolectric tests of the account flows. Each test builds a real screen, types into its fields
 * and clicks its buttons. Server calls finish asynchronously, so the test then waits before
 * checking toasts, whether the screen is finishing, the stub server's maps and the stored
 * preferences. Checks the form makes locally are asserted right after the click; answers from the
 * server are awaited with waitUntil or waitForToast.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallera.app.deepfishing.captain.CaptainActivity;
import com.rallera.app.deepfishing.fisher.FisherActivity;
import com.rallera.app.deepfishing.login.RegisterActivity;
import com.rallera.app.deepfishing.login.ServiceViewActivity;
import com.rallera.app.deepfishing.setting.FisherSettingActivity;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, change password, log in and log out, through the app's screens against the stub server. */
public class AccountTest extends StubServerTest {

    /**
     * Sets a field's text directly; text watchers still fire, so dependent views update as if the
     * text had been typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns an empty string after logout, which is the value the logout tests expect.
     */
    private static String prefsToken() {
        return AppPrefs.getInstance().getToken(RuntimeEnvironment.getApplication());
    }

    /** Fills the register form and sends the SMS code request; returns the code the server sent. */
    private String requestCode(RegisterActivity screen, String phone) {
        type(screen, R.id.edit_tel, phone);
        screen.findViewById(R.id.btn_send_sms).performClick();
        waitUntil(() -> server.smsCodes.containsKey(phone));
        return server.smsCodes.get(phone);
    }

    /**
     * Types the same password into both fields so the match check passes and only the code decides
     * the outcome.
     */
    private static void submit(RegisterActivity screen, String code, String password) {
        type(screen, R.id.edit_sms_code, code);
        type(screen, R.id.edit_pass, password);
        type(screen, R.id.edit_pass2, password);
        screen.findViewById(R.id.btn_register).performClick();
    }

    private static void login(MainActivity main, String phone, String password) {
        type(main, R.id.edit_tel, phone);
        type(main, R.id.edit_pass, password);
        main.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registerWithSmsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("pwd_type", 0);
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // Too short for a phone number, so the form rejects it without calling the server.
        type(screen, R.id.edit_tel, "1350000");
        screen.findViewById(R.id.btn_send_sms).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());

        String code = requestCode(screen, "13500000001");
        TextView sendButton = screen.findViewById(R.id.btn_send_sms);
        assertFalse(sendButton.isEnabled());
        // One second after sending, the countdown reads 59, so it starts from 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("剩余59秒", sendButton.getText().toString());

        ((android.widget.CheckBox) screen.findViewById(R.id.check_service)).setChecked(true);
        // Picks a code that differs from the one the server generated, whichever of the two that
        // was.
        String wrongCode = code.equals("1111") ? "2222" : "1111";
        submit(screen, wrongCode, "pass123");
        waitForToast("注册失败");
        // The loading dialog must close after the failure so the form stays usable.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(server.users.containsKey("13500000001"));

        submit(screen, code, "pass123");
        // A successful registration finishes the register screen.
        waitUntil(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pass123", server.users.get("13500000001").get("password"));
    }

    @Test
    public void agreementLinkShowsTheAgreement() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Tapping the agreement link starts ServiceViewActivity; its intent is then used to build
        // that screen and check its text.
        screen.findViewById(R.id.txt_service_agreement).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceViewActivity.class.getName(), next.getComponent().getClassName());

        ServiceViewActivity agreement = Robolectric.buildActivity(ServiceViewActivity.class, next).setup().get();
        String text = ((TextView) agreement.findViewById(R.id.txt_service_content)).getText().toString();
        assertTrue(text.startsWith("深蓝海钓服务协议"));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The forget-password button opens the same register screen, where the service checkbox is
        // hidden.
        main.findViewById(R.id.btn_forget_password).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.check_service).getVisibility());

        submit(screen, requestCode(screen, FISHER), "newpass1");
        waitUntil(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // After the change the old password is refused and the new one opens the fisher home.
        login(main, FISHER, "fish123");
        waitForToast("手机号或者密码不正确");
        login(main, FISHER, "newpass1");
        waitUntil(main::isFinishing);
        assertEquals(FisherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksTheFormThenTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The format and length checks run before any request, so their toasts can be asserted
        // immediately.
        login(main, "1390000", "fish123");
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        login(main, FISHER, "fish1");
        assertEquals("密码长度不足", ShadowToast.getTextOfLatestToast());
        login(main, FISHER, "wrong12");
        waitForToast("手机号或者密码不正确");
        // A well-formed number with no account gets its own message from the server.
        login(main, "13500000009", "fish123");
        waitForToast("手机号未注册");

        // The captain radio button switches the login to the captain role, which leads to
        // CaptainActivity.
        main.findViewById(R.id.captain_radio).performClick();
        login(main, CAPTAIN, "boat123");
        waitUntil(main::isFinishing);
        assertEquals(CaptainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The saved token is the key the stub server maps to this phone, and the phone is saved as
        // well.
        assertEquals(CAPTAIN, server.tokens.get(prefsToken()));
        assertEquals(CAPTAIN, AppPrefs.getInstance().getTel(RuntimeEnvironment.getApplication()));

        // the next start opens the captain's home at once
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(CaptainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogClearsTheLoginAndClosesEveryScreen() {
        // Two screens are open at once to check that exiting closes both, not only the one showing
        // the dialog.
        loggedInAs(FISHER, 0);
        FisherActivity home = Robolectric.buildActivity(FisherActivity.class).setup().get();
        FisherSettingActivity setting = Robolectric.buildActivity(FisherSettingActivity.class).setup().get();

        ((View) home.getTitleBar().findViewById(R.id.tv_back).getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        assertTrue(setting.isFinishing());
        // Logging out stores empty strings for the token and the phone.
        assertEquals("", prefsToken());
        assertEquals("", AppPrefs.getInstance().getTel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unknownTokenOrUpgradeLogsOut() {
        loggedInAs(CAPTAIN, 1);
        // With every token forgotten by the server, the captain home's next request finds its
        // token unknown, and the stored login is cleared.
        server.tokens.clear();
        CaptainActivity home = Robolectric.buildActivity(CaptainActivity.class).setup().get();
        waitUntil(home::isFinishing);
        assertEquals("", prefsToken());

        loggedInAs(FISHER, 0);
        FisherSettingActivity screen = Robolectric.buildActivity(FisherSettingActivity.class).setup().get();
        // Confirming the upgrade dialog also clears the token and closes the screen.
        AppUtil.showUpgradeDialog(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("", prefsToken());
    }
}
