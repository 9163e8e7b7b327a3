/*
 * Robolectric tests of the captain screens against the stub server. Fixtures are put straight into
 * the server's lists and maps. The test then clicks through CaptainActivity, its fragments and the
 * pay and settings screens, and checks both what the lists show and what the server stored. Lists
 * load 20 rows per page, so most tests seed 21 or 22 items to force a second page. Each test logs
 * in through loggedInAs before building a screen.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallera.app.deepfishing.captain.CaptainActivity;
import com.rallera.app.deepfishing.captain.CaptainPublishFragment;
import com.rallera.app.deepfishing.captain.FisherInfoListFragment;
import com.rallera.app.deepfishing.pay.SmsPayActivity;
import com.rallera.app.deepfishing.setting.CaptainSettingActivity;
import com.rallera.app.deepfishing.stub.StubServer;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.widgets.SelectFragment;
import com.rallera.app.deepfishing.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The captain's jobs through the app's screens against the stub server. */
public class CaptainTest extends StubServerTest {

    /**
     * Logs in with role 1, which opens the captain home, and builds that home fully set up.
     */
    private CaptainActivity home(String phone) {
        loggedInAs(phone, 1);
        return Robolectric.buildActivity(CaptainActivity.class).setup().get();
    }

    /**
     * Adds one trip by the fixed fisher, fromToday days ahead, in the shape the stub server
     * returns; tripTime is stored as StubServer.day of that date.
     */
    private void addFishing(String destination, int fromToday) {
        Map<String, Object> trip = new HashMap<>();
        trip.put("destination", destination);
        trip.put("tripTime", StubServer.day(day(fromToday)));
        trip.put("tripPhone", FISHER);
        trip.put("user", Collections.singletonMap("phone", FISHER));
        server.fishings.add(trip);
    }

    @Test
    public void fishersListPagesAndFilters() throws Exception {
        // 21 trips to one area plus one to another make 22, more than one 20-row page.
        for (int i = 0; i < 21; i++) {
            addFishing("将军石", 1);
        }
        addFishing("长兴岛", 2);
        loggedInAs(CAPTAIN, 1);
        ActivityController<CaptainActivity> controller = Robolectric.buildActivity(CaptainActivity.class).setup();
        CaptainActivity home = controller.get();
        FisherInfoListFragment fishers = fragment(home, FisherInfoListFragment.class);
        RecyclerView list = list(fishers);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Lets the RecyclerView lay out its rows before their text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The single trip two days ahead comes first in the list.
        assertEquals("长兴岛", rowText(list, 0, R.id.sea_area));
        assertEquals(day(2), rowText(list, 0, R.id.sea_time));
        assertEquals(FISHER, rowText(list, 0, R.id.trip_phone));

        pageThrough(fishers, 22);
        pageAfterAnswerWithoutResult(fishers, 22);

        // Filtering to 将军石 leaves 21 trips, so the first page is full again.
        fishers.getView().findViewById(R.id.txt_sea_area).performClick();
        pick(home, 1, 1);
        assertEquals("将军石", ((TextView) fishers.getView().findViewById(R.id.txt_sea_area)).getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        fishers.getView().findViewById(R.id.txt_sea_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) fragment(home, SelectFragment.class).getView().findViewById(R.id.lv_menu2)).performItemClick(null, 2, 2);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);

        // a turned screen keeps one list, which still pages
        controller.recreate();
        CaptainActivity turned = controller.get();
        // Recreation must not add a second copy of the list fragment.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FisherInfoListFragment).count());
        FisherInfoListFragment again = fragment(turned, FisherInfoListFragment.class);
        waitUntil(() -> list(again).getAdapter().getItemCount() == 20);
        pageThrough(again, 22);
    }

    @Test
    public void publishSailingAfterReviewOpensSmsPay() {
        // The fixture sailing is added first, so the published one ends up second in
        // server.sailings and in the list.
        addSailing("仙浴湾", 1, 300);
        // With sailcheck 1, publishing is refused with the real-name prompt.
        server.users.get(CAPTAIN).put("sailcheck", 1);
        CaptainActivity home = home(CAPTAIN);
        home.findViewById(R.id.radio_right).performClick();
        CaptainPublishFragment publish = fragment(home, CaptainPublishFragment.class);
        waitUntil(() -> list(publish).getAdapter().getItemCount() == 1);
        View form = publish.getView();
        Button publishButton = form.findViewById(R.id.btn_publish_ship_info);
        // The stored review state arrives from the server asynchronously; the click means
        // something only once it has arrived.
        waitUntil(() -> AppPrefs.getInstance().getSailCheck(home) == 1);
        publishButton.performClick();
        assertEquals("请先进行实名认证，再发布", ShadowToast.getTextOfLatestToast());

        server.users.get(CAPTAIN).put("sailcheck", 2);
        // The title menu starts a screen for a result; returning with code 20 makes the home fetch
        // the review state again, which is now 2.
        home.getTitleBar().findViewById(R.id.titlemenu).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 20, null);
        waitUntil(() -> AppPrefs.getInstance().getSailCheck(home) == 2);
        publishButton.performClick();
        // Once the review has passed, the form checks run: an empty area, time and price are
        // rejected together.
        assertEquals("目的海域，时间和价格不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.view_captain_area).performClick();
        pick(home, 0, 1);
        form.findViewById(R.id.view_captain_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Accepting the picker as it opens picks today, which the saved sailing's tripTime
        // confirms.
        picker.findViewById(R.id.tv_select).performClick();
        EditText price = form.findViewById(R.id.edit_pay_num);
        // A price that isn't digits is refused locally.
        price.setText("三百");
        publishButton.performClick();
        assertEquals("价格必须为数字", ShadowToast.getTextOfLatestToast());

        price.setText("300");
        publishButton.performClick();
        waitForToast("发布成功");
        // Index 1 is the new sailing, since the fixture was added first.
        Map<String, Object> sail = server.sailings.get(1);
        assertEquals("将军石", sail.get("destination"));
        assertEquals(StubServer.day(day(0)), sail.get("tripTime"));
        assertEquals("辽大渔01234", castMap(sail.get("ship")).get("code"));
        // After a successful publish the area label goes back to its prompt.
        assertEquals("请选择出行海域", ((TextView) form.findViewById(R.id.txt_select_sea_area)).getText().toString());
        Intent smsPay = shadowOf(home).getNextStartedActivity();
        assertEquals(SmsPayActivity.class.getName(), smsPay.getComponent().getClassName());
        // SmsPay is opened for the new sailing, identified by its id.
        assertEquals(sail.get("id"), smsPay.getStringExtra("sailId"));
        // the reload after publishing replaces the list, as a pull-down does
        waitUntil(() -> list(publish).getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("将军石", rowText(list(publish), 1, R.id.sea_area));
    }

    @Test
    public void mySailingsPageAndThePickedOneGetsTheSmsNotice() {
        for (int i = 0; i < 21; i++) {
            // 21 sailings alternating between one and two days ahead, more than one page.
            addSailing("将军石", 1 + i % 2, 300);
        }
        CaptainActivity home = home(CAPTAIN);
        home.findViewById(R.id.radio_right).performClick();
        CaptainPublishFragment publish = fragment(home, CaptainPublishFragment.class);
        RecyclerView list = list(publish);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Pulling up loads the second page, which adds the 21st row.
        pull(swipe(publish), false);
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View sms = publish.getView().findViewById(R.id.btn_sms_notify);
        sms.performClick();
        // Without a selected row, the SMS button only shows a warning.
        assertEquals("请选择目的海域", ShadowToast.getTextOfLatestToast());
        tap(list, 0);
        sms.performClick();
        Intent smsPay = shadowOf(home).getNextStartedActivity();
        assertEquals(SmsPayActivity.class.getName(), smsPay.getComponent().getClassName());
        // The first row is a sailing two days ahead, and its trip time is passed on.
        assertEquals(StubServer.day(day(2)).longValue(), smsPay.getLongExtra("tripTime", 0));
    }

    @Test
    public void smsPayCountsMatchingFishersAndOrders() {
        Map<String, Object> sail = addSailing("将军石", 1, 300);
        // Three matching trips on the sailing's day and one on another day, so the count must be
        // 3.
        for (int i = 0; i < 3; i++) {
            addFishing("将军石", 1);
        }
        addFishing("将军石", 2);
        loggedInAs(CAPTAIN, 1);
        Intent intent = new Intent()
                .putExtra("tripTime", (Long) sail.get("tripTime"))
                .putExtra("destination", "将军石")
                .putExtra("shipType", "12米钓鱼艇")
                .putExtra("sailId", (String) sail.get("id"))
                .putExtra("shipCode", "辽大渔01234");
        SmsPayActivity screen = Robolectric.buildActivity(SmsPayActivity.class, intent).setup().get();
        EditText people = screen.findViewById(R.id.txt_person_num);
        // The fisher count arrives asynchronously and appears in the hint.
        waitUntil(() -> people.getHint().toString().startsWith("有3位钓客"));

        View pay = screen.findViewById(R.id.btn_sms_pay);
        pay.performClick();
        assertEquals("人数不能为空", ShadowToast.getTextOfLatestToast());
        // The empty check runs before any request, so no loading dialog appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        people.setText("0");
        pay.performClick();
        assertEquals("人数大于0", ShadowToast.getTextOfLatestToast());
        people.setText("5");
        // Five people show 10元, so the cost is 2 per person and is computed as the number is
        // typed, before the server rejects the count.
        assertEquals("10元", ((TextView) screen.findViewById(R.id.txt_total_cost)).getText().toString());
        pay.performClick();
        // The server refuses more people than there are matching fishers, and no order is created.
        waitForToast("通知人数须在1到3之间");
        assertTrue(server.orders.isEmpty());

        // Reset, so a change to 1 proves that the SMS payment was started.
        WXPayEntryActivity.payType = 0;
        people.setText("3");
        pay.performClick();
        waitUntil(() -> WXPayEntryActivity.payType == 1);
        Map<String, Object> order = server.orders.get(0);
        assertEquals("sms", order.get("category"));
        // 3 people at 2 each; payStatus is 0 because nothing has been paid yet.
        assertEquals(6.0, order.get("purchasingTotalPrice"));
        assertEquals(0, order.get("payStatus"));
    }

    @Test
    public void documentsUploadAllThreePicturesForReview() throws Exception {
        // A captain the other tests don't use, so the uploads map starts empty for this phone.
        String captain = "13800000003";
        loggedInAs(captain, 1);
        AppPrefs.getInstance().setSailCheck(RuntimeEnvironment.getApplication(), 2);
        ActivityController<CaptainSettingActivity> passedController = Robolectric.buildActivity(CaptainSettingActivity.class).setup();
        CaptainSettingActivity passed = passedController.get();
        // With sailcheck 2 the screen only reports the passed review and hides the save button.
        assertEquals("资料已经审核通过", ((TextView) passed.findViewById(R.id.txt_captain_setting_tip)).getText().toString());
        assertEquals(View.GONE, passed.findViewById(R.id.btn_save_captain).getVisibility());
        // closing the screen leaves pictures that other apps keep in shared storage
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp/other.jpg");
        shared.getParentFile().mkdirs();
        shared.createNewFile();
        passed.finish();
        // Destroying the screen must not delete files outside the app's own folder.
        passedController.pause().stop().destroy();
        assertTrue(shared.exists());

        AppPrefs.getInstance().setSailCheck(RuntimeEnvironment.getApplication(), 0);
        ActivityController<CaptainSettingActivity> controller = Robolectric.buildActivity(CaptainSettingActivity.class).setup();
        CaptainSettingActivity screen = controller.get();
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pictures in the order that save checks them; each missing one is named until it has
        // been chosen.
        int[] pictures = {R.id.id_card_front, R.id.id_card_back, R.id.ownership_card};
        String[] missing = {"请选择身份证正面照", "请选择身份证背面照", "请选择船舶所有权证书"};
        for (int i = 0; i < pictures.length; i++) {
            screen.findViewById(R.id.btn_save_captain).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            screen.findViewById(pictures[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            // Each picture tap opens a chooser for a result.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            if (i == 1) {
                // the screen is turned while the gallery is open
                controller.recreate();
                screen = controller.get();
            }
            // The view is looked up after any recreation, so the wait checks the screen that
            // receives the result.
            ImageView picture = screen.findViewById(pictures[i]);
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The bitmap loads asynchronously, so the test waits for it before moving on.
            waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        }
        // the pictures stay in the app's own storage
        assertTrue(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "DeepFisher/image2.png").exists());
        screen.findViewById(R.id.btn_save_captain).performClick();
        // A final copy of screen for the lambda, since screen itself is reassigned.
        CaptainSettingActivity sent = screen;
        waitUntil(sent::isFinishing);
        // Result code 20 is the code the home uses to reload the review state.
        assertEquals(20, shadowOf(screen).getResultCode());
        assertEquals(3, server.uploads.get(captain).size());
        // After the upload the server sets sailcheck to 1, the state in which publishing is still
        // refused.
        assertEquals(1, server.users.get(captain).get("sailcheck"));
    }
}
