/*
 * Drives the receipt-address screens through the UI and checks the results both on screen and in
 * the server's userReceiptAddress records. The first test opens the saved-address list, adds an
 * address through the editor and the region dialog, edits an existing address, and picks one back
 * into the order. The second test checks the editor's refusals and a save that fails without a
 * network. Helpers read a list row as "name info" text, count data rows without headers and
 * footers, and fill the editor's three text fields. Counts are taken as a difference from a
 * starting size, because the server already holds records when a test begins.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderAddressListActivityTest extends AppTest {

	/**
	 * Builds the row at the given adapter position and joins its name and info texts with one
	 * space, so a whole address can be checked in one assertion. Positions include the list's
	 * header, so the first address is at position 1.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_orderaddress_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_orderaddress_info)).getText();
	}

	private static int rows(ListView list) {
		// Adapter count minus header and footer views; for example, a count of 4 with one header
		// and one footer gives 2 addresses.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void fill(Activity editor, String name, String tel, String address) {
		((EditText) editor.findViewById(R.id.orderAdress_name_et)).setText(name);
		((EditText) editor.findViewById(R.id.orderAdress_tel_et)).setText(tel);
		((EditText) editor.findViewById(R.id.orderAdress_address_et)).setText(address);
	}

	@Test
	public void savedAddressesAreListedAddedEditedAndPickedIntoTheOrder() {
		// as OrderPayActivity's address row opens it for a user with saved addresses
		Intent intent = new Intent(context(), OrderAddressListActivity.class).putExtra("userId", "USER_demo");
		ActivityController<OrderAddressListActivity> controller = Robolectric.buildActivity(OrderAddressListActivity.class, intent).setup();
		OrderAddressListActivity addresses = controller.get();
		final ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.lv_addresslist)).getRefreshableView();
		waitFor(() -> rows(list) == 2);
		// Taken only after the list shows both starting addresses, so the later counts measure
		// just this test's saves.
		int before = server.db.get("userReceiptAddress").size();
		assertEquals("小明 13800138000 天津市河西区友谊路1号", row(list, 1));

		// add
		addresses.findViewById(R.id.tv_orderaddress_add).performClick();
		final OrderAdressActivity add = open(OrderAdressActivity.class, shadowOf(addresses).getNextStartedActivity());
		fill(add, "张三", "13800000000", "xx路1号");
		add.findViewById(R.id.orderAdress_region_tv).performClick();
		DialogRegionActivity region = open(DialogRegionActivity.class, shadowOf(add).getNextStartedActivityForResult().intent);
		// Confirming without picking anything keeps the dialog's first region, which the added row
		// later shows as 北京市东城区.
		region.findViewById(R.id.dialogRegion_ok_btn).performClick();
		returnResult(add, region);
		add.findViewById(R.id.orderAdress_save_btn).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals(before + 1, server.db.get("userReceiptAddress").size());
		// Cycling the activity through stop and restart makes the list load again, which is how
		// the new address reaches the screen. The newest address then takes row 1 and pushes 小明 to
		// row 2.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> rows(list) == 3);
		assertEquals("张三 13800000000 北京市东城区xx路1号", row(list, 1));

		// edit the first saved address: the server's record changes, no new one is made
		list.getAdapter().getView(2, null, list).findViewById(R.id.rl_orderaddress_change).performClick();
		// The change button on row 2 opens the editor filled from that address, with the region
		// shown as province, city and district joined by hyphens.
		final OrderAdressActivity edit = open(OrderAdressActivity.class, shadowOf(addresses).getNextStartedActivity());
		assertEquals("小明", ((EditText) edit.findViewById(R.id.orderAdress_name_et)).getText().toString());
		assertEquals("天津市-天津市-河西区", ((TextView) edit.findViewById(R.id.orderAdress_region_tv)).getText().toString());
		((EditText) edit.findViewById(R.id.orderAdress_address_et)).setText("友谊路2号");
		edit.findViewById(R.id.orderAdress_save_btn).performClick();
		waitFor(() -> edit.isFinishing());
		List<JSONObject> saved = server.db.get("userReceiptAddress");
		assertEquals(before + 1, saved.size());
		// The same id and the same count as before show that the edit overwrote record 1 instead
		// of adding a record.
		assertEquals("USERRECEIPTADDRESS_1", saved.get(0).getString("userReceiptAddressId"));
		assertEquals("友谊路2号", saved.get(0).getString("address"));
		controller.pause().stop().restart().start().resume();
		// Waits on the row text itself, because the reload after restart is asynchronous and the
		// old row stays until the new data arrives.
		waitFor(() -> row(list, 2).equals("小明 13800138000 天津市河西区友谊路2号"));

		// pick one back into the order
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertTrue(addresses.isFinishing());
		// Tapping row 3 finishes the list and returns the address as an "info" extra: name, phone,
		// province, city, district and street joined by slashes.
		assertEquals("小明公司/13800138000/北京市/北京市/朝阳区/建国路8号", shadowOf(addresses).getResultIntent().getStringExtra("info"));
	}

	@Test
	public void editorNeedsEveryFieldAndTellsOfAFailedSave() {
		// The editor is opened directly with no address to edit, so its title reads as a new
		// address.
		int before = server.db.get("userReceiptAddress").size();
		final OrderAdressActivity editor = open(OrderAdressActivity.class,
				new Intent(context(), OrderAdressActivity.class).putExtra("userId", "USER_fan"));
		assertEquals("新增收货地址", ((TextView) editor.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		View save = editor.findViewById(R.id.orderAdress_save_btn);
		fill(editor, "", "13900000000", "yy路2号");
		save.performClick();
		waitForToast("信息未补充完整");
		fill(editor, "李四", "13900000000", "yy路2号");
		// Clears the recorded toasts so that the second wait cannot pass on the first, identical
		// toast.
		ShadowToast.reset();
		save.performClick(); // no region chosen yet
		waitForToast("信息未补充完整");

		editor.findViewById(R.id.orderAdress_region_tv).performClick();
		DialogRegionActivity region = open(DialogRegionActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
		region.findViewById(R.id.dialogRegion_cancel_btn).performClick();
		returnResult(editor, region);
		// Cancel leaves the region text empty, so the earlier empty-region refusal would still
		// apply.
		assertEquals("", ((TextView) editor.findViewById(R.id.orderAdress_region_tv)).getText().toString());
		editor.findViewById(R.id.orderAdress_region_tv).performClick();
		// Province 3 and then city 1 give 浙江省-宁波市-海曙区; the district stays at its default.
		region = open(DialogRegionActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
		((ListView) region.findViewById(R.id.dialogRegion_province_lv)).performItemClick(null, 3, 3);
		((ListView) region.findViewById(R.id.dialogRegion_city_lv)).performItemClick(null, 1, 1);
		region.findViewById(R.id.dialogRegion_ok_btn).performClick();
		returnResult(editor, region);
		assertEquals("浙江省-宁波市-海曙区", ((TextView) editor.findViewById(R.id.orderAdress_region_tv)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Without an active network the save must fail with a toast. The finally block puts the
		// network back even if the wait fails, so later steps and tests are online.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			save.performClick();
			waitForToast("保存失败,请重试");
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		// After the failed save the editor stays open and the server has gained no record.
		assertFalse(editor.isFinishing());
		assertEquals(before, server.db.get("userReceiptAddress").size());
		save.performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals(before + 1, server.db.get("userReceiptAddress").size());
		// The editor's own result uses the same slash-joined form as a pick from the list.
		assertEquals("李四/13900000000/浙江省/宁波市/海曙区/yy路2号", shadowOf(editor).getResultIntent().getStringExtra("info"));
	}
}
