package com.rallera.app.deepfishing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.stub.StubServer;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.CryptoUtil;
import com.rallera.app.deepfishing.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the stub server, started in-process on a free port
 * with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    protected static final String FISHER = "13900000001";
    protected static final String CAPTAIN = "13800000002";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // the prefs singleton would keep the previous test's application and login
        Field instance = AppPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        server = new StubServer(0).start();
        ApiClient.serverUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the app's HTTP answers come on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** A saved login, as MainActivity leaves it: type 0 fisher, 1 captain. */
    protected void loggedInAs(String phone, int type) {
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, phone);
        AppPrefs.getInstance().setToken(RuntimeEnvironment.getApplication(), token);
        AppPrefs.getInstance().setTel(RuntimeEnvironment.getApplication(), phone);
        AppPrefs.getInstance().setLoginType(RuntimeEnvironment.getApplication(), type);
    }

    protected static String encrypt(String text) throws Exception {
        return CryptoUtil.encryptTripleDes(text, CryptoUtil.defaultKey);
    }
}
