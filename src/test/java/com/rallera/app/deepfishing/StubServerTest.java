/*
 * Gives the app-level tests a fresh stub server for each test, plus helpers that drive the app
 * against it. Before each test, the app's static prefs and toast are cleared and
 * ApiClient.serverUrl is pointed at the new server. Tests seed users, tokens, sailings and orders
 * straight into the server's maps. Because the app gets its HTTP answers on other threads, checks
 * after a request poll through waitUntil, which keeps running the main looper. serverAnswers swaps
 * the URL to a fixed-answer server until serverBack restores it.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.stub.StubServer;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.DateUtil;
import com.rallera.app.deepfishing.widgets.SelectFragment;
import com.rallera.app.deepfishing.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the stub server, started in-process on a free port
 * with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    /**
     * Phone numbers serve as the server's user keys. CAPTAIN must be a user the stub server
     * already holds with a ship, since addSailing reads that ship.
     */
    protected static final String FISHER = "13900000001";
    protected static final String CAPTAIN = "13800000002";

    protected StubServer server;
    /**
     * The fixed-answer server from serverAnswers, kept so that stopServer can stop it; it is null
     * until serverAnswers is called.
     */
    private HttpServer answering;

    @Before
    public void startServer() throws Exception {
        // the prefs singleton would keep the previous test's application and login
        Field instance = AppPrefs.class.getDeclaredField("instance");
        // Both fields are private statics, so reflection is the only way to clear them between
        // tests.
        instance.setAccessible(true);
        instance.set(null, null);
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        // Port 0 lets the stub server take any free port, which the URL then reads back through
        // port().
        server = new StubServer(0).start();
        ApiClient.serverUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
        if (answering != null) {
            // A delay of 0 closes the fixed-answer server without waiting for open exchanges to
            // finish.
            answering.stop(0);
        }
    }

    /** Points the app at a server that gives every request this status and body, until serverBack. */
    protected void serverAnswers(int status, String body) throws IOException {
        // The body is encoded once. sendResponseHeaders takes its byte length rather than its
        // character count, so a non-ASCII body gets the right length.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so every API call gets the same status and body.
        answering.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        // The stub server keeps running meanwhile, so serverBack only has to restore its URL.
        ApiClient.serverUrl = "http://127.0.0.1:" + answering.getAddress().getPort();
    }

    protected void serverBack() {
        ApiClient.serverUrl = "http://127.0.0.1:" + server.port();
    }


    /** Runs the main looper until the condition holds; the app's HTTP answers come on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 10 s. Each idle runs the main-thread work already posted, such as
        // callbacks the HTTP threads handed over, and then the condition is checked; the 20 ms
        // sleep gives those threads time to post more.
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
        // A random token is registered on the server under this phone and saved in the prefs, so
        // the app's requests act as that user without going through the login screen.
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, phone);
        AppPrefs.getInstance().setToken(RuntimeEnvironment.getApplication(), token);
        AppPrefs.getInstance().setTel(RuntimeEnvironment.getApplication(), phone);
        AppPrefs.getInstance().setLoginType(RuntimeEnvironment.getApplication(), type);
    }

    /** yyyy-MM-dd of the day that many days from today */
    protected static String day(int fromToday) {
        return DateUtil.formatDate(DateUtil.daysFromNow(fromToday), "yyyy-MM-dd");
    }

    /** A sailing of the seeded captain's boat, as the server keeps one. */
    protected Map<String, Object> addSailing(String destination, int fromToday, double price) {
        // Copies the captain's ship, so that adding the user entry leaves the map the server keeps
        // for the captain unchanged.
        Map<String, Object> ship = new HashMap<>(castMap(server.users.get(CAPTAIN).get("ship")));
        ship.put("user", Collections.singletonMap("phone", CAPTAIN));
        Map<String, Object> sail = new HashMap<>();
        // The random id lets a test find this sailing again, for example in an order's sail entry.
        sail.put("id", UUID.randomUUID().toString());
        sail.put("destination", destination);
        sail.put("price", price);
        sail.put("tripTime", StubServer.day(day(fromToday)));
        sail.put("ship", ship);
        server.sailings.add(sail);
        return sail;
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of that type, and fails the test if the manager
        // holds none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks a first-level area, then one of its second-level areas, in the open area filter. */
    protected static void pick(FragmentActivity home, int menu, int subject) {
        // The first idle lets the opened filter's fragment attach before it is looked up. The
        // final one-second idle runs the delayed work the two picks queue.
        shadowOf(Looper.getMainLooper()).idle();
        SelectFragment select = fragment(home, SelectFragment.class);
        ((ListView) select.getView().findViewById(R.id.lv_menu)).performItemClick(null, menu, menu);
        ((ListView) select.getView().findViewById(R.id.lv_subject)).performItemClick(null, subject, subject);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.swipe_target);
    }

    protected static SwipeToLoadLayout swipe(Fragment fragment) {
        return fragment.getView().findViewById(R.id.swipeToLoad);
    }

    /** The pull-to-refresh and load-more handlers wait 500 ms before they ask. */
    protected static void pull(SwipeToLoadLayout layout, boolean down) {
        // Starting the refresh or load-more on the layout stands in for the finger's pull. The 500
        // ms idle then runs the handler's delayed request.
        if (down) {
            layout.setRefreshing(true);
        } else {
            layout.setLoadingMore(true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Pulls up for the second page of a list holding its first page of 20, pulls up again for the
     * last-page message, then pulls down for the first page alone.
     */
    protected static void pageThrough(Fragment fragment, int all) {
        RecyclerView list = list(fragment);
        // With all = 21, the count goes from 20 to 21 after the first pull up, and back to 20
        // after the pull down. The second pull up is checked right after its 500 ms with no wait,
        // so it must show the last-page toast without any request.
        pull(swipe(fragment), false);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
        pull(swipe(fragment), false);
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
        pull(swipe(fragment), true);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    /**
     * Pulls down for an answer that has no result, then pulls up: the next page still comes, as
     * the pages of the last result say.
     */
    protected void pageAfterAnswerWithoutResult(Fragment fragment, int all) throws IOException {
        // A 200 answer that carries a status but no result.
        serverAnswers(200, "{\"status\":200}");
        pull(swipe(fragment), true);
        // The test waits for the latest dialog to close, which marks the answer as handled, before
        // the URL is switched back.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        pull(swipe(fragment), false);
        // The pull up must still reach all rows, so the page count from the earlier result has to
        // survive the answer without one.
        waitUntil(() -> list(fragment).getAdapter().getItemCount() == all);
    }

    /** Pulls down for a list of one row, for 长兴岛 with no trip time, where a date showed before. */
    protected static void refreshToOneUndatedRow(Fragment fragment) {
        RecyclerView list = list(fragment);
        pull(swipe(fragment), true);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("长兴岛", rowText(list, 0, R.id.sea_area));
        assertEquals("", rowText(list, 0, R.id.sea_time));
    }

    /** A tap on a list row, as a finger gives it. */
    protected static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The touch lands 5 pixels in from the row's top-left corner, inside that child. A down
        // and then an up 50 ms later reads as a click, not a long press.
        float x = child.getLeft() + 5;
        float y = child.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String rowText(RecyclerView list, int row, int id) {
        // getChildAt counts the list's current child views, so row is a position on screen rather
        // than in the adapter; the two agree only while the list is not scrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts, so an earlier toast with the same text is passed over once
        // another one follows it.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
