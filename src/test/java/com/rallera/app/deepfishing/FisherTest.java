/*
 * Runs the fisher's tasks end to end against the stub server. Each test seeds the server's lists
 * first, then logs in as FISHER and builds the home activity through home(), then works the
 * screens. Every check that follows a request goes through waitUntil or waitForToast, because
 * answers arrive off the main thread. The tests cover the sailings list with its paging and
 * filters, surviving a rotation, sign-up and pay, the publish form with its orders list, and the
 * real-name check, and they assert the app's own label and toast strings.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallera.app.deepfishing.fisher.FisherActivity;
import com.rallera.app.deepfishing.fisher.FisherPublishFragment;
import com.rallera.app.deepfishing.fisher.ShipInfoListFragment;
import com.rallera.app.deepfishing.setting.FisherSettingActivity;
import com.rallera.app.deepfishing.stub.StubServer;
import com.rallera.app.deepfishing.pay.WeixinPayActivity;
import com.rallera.app.deepfishing.ship.ShipDetailActivity;
import com.rallera.app.deepfishing.widgets.SelectFragment;
import com.rallera.app.deepfishing.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fisher's jobs through the app's screens against the stub server. */
public class FisherTest extends StubServerTest {

    private FisherActivity home() {
        // The login must be saved before the activity is built, because setup runs the home
        // screen's first requests with that token.
        loggedInAs(FISHER, 0);
        return Robolectric.buildActivity(FisherActivity.class).setup().get();
    }

    private static int fishCheck(FisherActivity home) {
        // Reads the flag the home screen keeps in its DeepFisher prefs; -1 means the key was never
        // written.
        return home.getSharedPreferences("DeepFisher", 0).getInt("key_fish_check", -1);
    }

    private static List<String> items(ListView list) {
        // Copies the ListView adapter's items, which must all be strings, into a list that
        // assertEquals can compare.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void sailingsListPagesAndRefreshes() throws Exception {
        // Makes 21 sailings, one more than a page of 20, that are 1, 2 or 3 days ahead by i % 3.
        // The first one added is one day ahead, yet row 0 is asserted to be three days ahead, so
        // the list does not keep insertion order.
        for (int i = 0; i < 21; i++) {
            addSailing("将军石", 1 + i % 3, 300);
        }
        ShipInfoListFragment ships = fragment(home(), ShipInfoListFragment.class);
        RecyclerView list = list(ships);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The short idle lets the adapter's rows be laid out, so that rowText finds child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("将军石", rowText(list, 0, R.id.sea_area));
        assertEquals("12米钓鱼艇", rowText(list, 0, R.id.ship_name));
        assertEquals(day(3), rowText(list, 0, R.id.sea_time));

        // a server error fails the next page, and the next pull asks for it again
        serverAnswers(500, "Internal Server Error");
        // With the failing server in place, the pull up for page two fails. After serverBack,
        // pageThrough's first pull up asks for that page again and brings the list from 20 to 21.
        pull(swipe(ships), false);
        waitForToast("请求失败");
        serverBack();
        pageThrough(ships, 21);

        pageAfterAnswerWithoutResult(ships, 21);

        // a sailing with no trip time shows no date on the row that showed one
        server.sailings.clear();
        // A trip time of 0 must leave the date empty, even on a row whose view showed a date
        // before.
        addSailing("长兴岛", 1, 300).put("tripTime", 0L);
        refreshToOneUndatedRow(ships);
    }

    @Test
    public void areaAndDateFiltersReloadTheSailings() {
        addSailing("将军石", 1, 300);
        addSailing("长兴岛", 1, 200);
        addSailing("长兴岛", 2, 200);
        FisherActivity home = home();
        ShipInfoListFragment ships = fragment(home, ShipInfoListFragment.class);
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 3);

        TextView area = ships.getView().findViewById(R.id.txt_sea_area);
        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectFragment select = fragment(home, SelectFragment.class);
        ListView menu = select.getView().findViewById(R.id.lv_menu);
        assertEquals(List.of("全部", "大连", "旅顺", "瓦房店"), items(menu));
        // Position 3 is the fourth first-level area, and its second level is checked next; the id
        // passed equals the position.
        menu.performItemClick(null, 3, 3);
        ListView subjects = select.getView().findViewById(R.id.lv_subject);
        assertEquals(List.of("长兴岛", "仙浴湾"), items(subjects));
        // Choosing the first subject sets the area label and reloads the list to the two sailings
        // seeded for that area.
        subjects.performItemClick(null, 0, 0);
        assertEquals("长兴岛", area.getText().toString());
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView date = ships.getView().findViewById(R.id.txt_sea_time);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = fragment(home, SelectFragment.class).getView().findViewById(R.id.lv_menu2);
        List<String> expected = new ArrayList<>(List.of("全部"));
        // The date menu offers the next seven days, from one day ahead up to seven, after the all
        // entry; today is not offered.
        for (int i = 1; i <= 7; i++) {
            expected.add(day(i));
        }
        assertEquals(expected, items(days));
        // Position 2 is day(2), because position 0 is the all entry. The area filter still holds,
        // so only the one sailing two days ahead in that area is left, which shows that both
        // filters apply together.
        days.performItemClick(null, 2, 2);
        assertEquals(day(2), date.getText().toString());
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 1);
    }

    @Test
    public void turningTheScreenKeepsOneSailingsListAndItsOpenAreaMenu() {
        addSailing("将军石", 1, 300);
        addSailing("长兴岛", 1, 200);
        loggedInAs(FISHER, 0);
        ActivityController<FisherActivity> controller = Robolectric.buildActivity(FisherActivity.class).setup();
        ShipInfoListFragment before = fragment(controller.get(), ShipInfoListFragment.class);
        waitUntil(() -> list(before).getAdapter().getItemCount() == 2);
        before.getView().findViewById(R.id.txt_sea_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a configuration change does. The count
        // check then shows that the restored list fragment is not joined by a second one.
        controller.recreate();
        FisherActivity turned = controller.get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShipInfoListFragment).count());
        ShipInfoListFragment ships = fragment(turned, ShipInfoListFragment.class);
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 2);
        // The area menu opened before the turn must still be there after it, because pick looks
        // the SelectFragment up in the new activity.
        pick(turned, 3, 0);
        assertEquals("长兴岛", ((TextView) ships.getView().findViewById(R.id.txt_sea_area)).getText().toString());
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 1);
    }

    @Test
    public void sailingDetailsSignUpAndWeixinPay() {
        Map<String, Object> sail = addSailing("将军石", 1, 300);
        ShipInfoListFragment ships = fragment(home(), ShipInfoListFragment.class);
        waitUntil(() -> list(ships).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list(ships), 0);
        // The tap on a row only records the started intent, so the test builds ShipDetailActivity
        // from that intent itself.
        Intent details = shadowOf(ships.getActivity()).getNextStartedActivity();

        ShipDetailActivity detail = Robolectric.buildActivity(ShipDetailActivity.class, details).setup().get();
        // A price seeded as the double 300 is shown as 300.0.
        assertEquals("收费标准：300.0元/人次", ((TextView) detail.findViewById(R.id.txt_ship_cost)).getText().toString());
        assertEquals("12米玻璃钢钓鱼艇，可载10人，配救生衣和探鱼器",
                ((TextView) detail.findViewById(R.id.txt_ship_detail)).getText().toString());
        detail.findViewById(R.id.btn_signup).performClick();
        // Sign-up is done once the next activity is queued, and by then the server holds the new
        // order, unpaid, with payStatus 0.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Map<String, Object> order = server.orders.get(0);
        assertEquals(sail.get("id"), castMap(order.get("sail")).get("id"));
        assertEquals(FISHER, castMap(order.get("user")).get("phone"));
        assertEquals(0, order.get("payStatus"));

        // a WeChat app on the device, so that the SDK hands the request on
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "WechatPay");
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        // The pay screen is built from the intent the sign-up queued, so it gets that order's
        // amount.
        WeixinPayActivity pay = Robolectric.buildActivity(WeixinPayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("300.0元", ((TextView) pay.findViewById(R.id.txt_pay_num)).getText().toString());
        pay.findViewById(R.id.btn_weixin_pay).performClick();
        Intent toWechat = shadowOf(pay).getNextStartedActivity();
        assertEquals(0, WXPayEntryActivity.payType);
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The prepay id is wx followed by the order id with its hyphens removed; for example, an
        // id a-b-c gives wxabc.
        assertEquals("wx" + order.get("id").toString().replace("-", ""),
                toWechat.getStringExtra("_wxapi_payreq_prepayid"));
    }

    @Test
    public void publishTripRequestChecksThenStoresAndResets() {
        FisherActivity home = home();
        home.findViewById(R.id.radio_right).performClick();
        FisherPublishFragment publish = fragment(home, FisherPublishFragment.class);
        View form = publish.getView();
        // The form's own orders list must have loaded once before the form is used.
        waitUntil(() -> publish.getResultOrder().getContent() != null);

        // With nothing filled in, publishing is refused before any request is made, and the toast
        // is checked at once.
        form.findViewById(R.id.btn_publish_fisher_info).performClick();
        assertEquals("目的海域，时间和电话不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.view_fisher_area).performClick();
        // The first area, then its second subject, fills the area label.
        pick(home, 0, 1);
        TextView area = form.findViewById(R.id.txt_select_sea_area);
        assertEquals("将军石", area.getText().toString());

        form.findViewById(R.id.view_fisher_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The hour column is hidden, so only a date is chosen. Selecting without scrolling gives
        // today, day(0).
        assertEquals(View.GONE, picker.findViewById(R.id.hour_pv).getVisibility());
        picker.findViewById(R.id.tv_select).performClick();
        TextView time = form.findViewById(R.id.txt_select_sea_time);
        assertEquals(day(0), time.getText().toString());

        EditText tel = form.findViewById(R.id.edit_tel_num);
        // A seven-digit number fails the phone format check, while FISHER's eleven digits pass it.
        tel.setText("1390000");
        form.findViewById(R.id.btn_publish_fisher_info).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        tel.setText(FISHER);
        form.findViewById(R.id.btn_publish_fisher_info).performClick();
        waitForToast("发布成功");
        Map<String, Object> trip = server.fishings.get(0);
        assertEquals("将军石", trip.get("destination"));
        // The trip time is stored as StubServer.day converts the chosen date string.
        assertEquals(StubServer.day(day(0)), trip.get("tripTime"));
        assertEquals(FISHER, castMap(trip.get("user")).get("phone"));
        // After a successful publish the form goes back to its placeholder texts and an empty
        // phone field.
        assertEquals("请选择目的海域", area.getText().toString());
        assertEquals("选择出海日期", time.getText().toString());
        assertEquals("", tel.getText().toString());
    }

    @Test
    public void myOrdersShowPayStatusAndPage() {
        Map<String, Object> sail = addSailing("将军石", 1, 300);
        // Makes 21 orders for FISHER, only the first of them paid, so row 0 and row 1 show the two
        // statuses and paging has a second page of one.
        for (int i = 0; i < 21; i++) {
            Map<String, Object> order = new HashMap<>();
            order.put("destination", "将军石");
            order.put("tripTime", sail.get("tripTime"));
            order.put("payStatus", i == 0 ? 1 : 0);
            order.put("user", Collections.singletonMap("phone", FISHER));
            server.orders.add(order);
        }
        FisherActivity home = home();
        home.findViewById(R.id.radio_right).performClick();
        FisherPublishFragment publish = fragment(home, FisherPublishFragment.class);
        RecyclerView list = list(publish);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("将军石", rowText(list, 0, R.id.sea_area));
        assertEquals(day(1), rowText(list, 0, R.id.sea_time));
        assertEquals("已付费", rowText(list, 0, R.id.order_status));
        assertEquals("未付费", rowText(list, 1, R.id.order_status));

        pageThrough(publish, 21);

        // an order with no trip time shows no date on the row that showed one
        server.orders.clear();
        // Map.of gives an immutable map, so it is copied into a HashMap before the user entry is
        // added.
        Map<String, Object> undated = new HashMap<>(Map.of("destination", "长兴岛", "tripTime", 0L, "payStatus", 0));
        undated.put("user", Collections.singletonMap("phone", FISHER));
        server.orders.add(undated);
        refreshToOneUndatedRow(publish);
    }

    @Test
    public void realNameCheckUploadsIdAndHomeReloadsReview() {
        FisherActivity home = home();
        ((View) home.getTitleBar().findViewById(R.id.titlemenu)).performClick();
        // The settings screen is started for a result, and the same intent is handed back to home
        // at the end.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        FisherSettingActivity setting = Robolectric.buildActivity(FisherSettingActivity.class, open).setup().get();
        EditText id = setting.findViewById(R.id.edit_idcard_num);

        // A trailing X is refused on a four-digit value. At eighteen characters the same X is kept
        // and stored, so X is taken only as the last character.
        id.setText("2101");
        id.append("X");
        assertEquals("2101", id.getText().toString());
        id.setText("");
        setting.findViewById(R.id.btn_id_card).performClick();
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits are rejected by the format check before anything is sent.
        id.setText("2101021990");
        setting.findViewById(R.id.btn_id_card).performClick();
        assertEquals("输入的身份证号码格式不正确！", ShadowToast.getTextOfLatestToast());

        id.setText("21010219900101123");
        id.append("X");
        setting.findViewById(R.id.btn_id_card).performClick();
        waitUntil(setting::isFinishing);
        // A successful upload finishes the settings screen with result code 20.
        assertEquals(20, shadowOf(setting).getResultCode());
        assertEquals("21010219900101123X", server.users.get(FISHER).get("idCard"));

        // Delivering code 20 to home makes it read the review state again, and fishCheck becoming
        // 1 shows the new value was saved to prefs.
        shadowOf(home).receiveResult(open, 20, null);
        waitUntil(() -> fishCheck(home) == 1);
    }
}
