/*
 * Checks address management against the shop server: creating, editing and deleting an address
 * through the list, create and update screens, the order of the form checks on both editing
 * screens, how a refused list is shown, and entity decoding in address replies. A last test builds
 * stale region databases and checks that AddressSqliteHelper replaces them. The screens are opened
 * through the base's open helper with from set to 5, and a logged-in user is created first where
 * the server has to accept the call.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syrevik.app.database.AddressSqliteHelper;
import com.syrevik.app.http.response.AddressAddOrUpdateResponse;
import com.syrevik.app.http.response.AddressListResponse;
import com.syrevik.app.http.response.DeleteAddressResponse;
import com.syrevik.app.pojo.AddressInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressManagementTest extends ShopTestBase {

	/**
	 * More → addresses: a new address (region from the picker) is saved on the server and listed;
	 * a tap opens it for editing, the edit is listed, and a confirmed delete empties the list.
	 */
	@Test
	public void addressIsAddedEditedAndDeletedOnTheServer() {
		loginNewUser();
		ActivityController<AddressListActivity> screen = open(AddressListActivity.class, "from", 5);
		AddressListActivity list = screen.get();
		// A new user has no addresses, so the empty view appears once the list has loaded.
		settle(() -> list.findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.action).performClick();
		assertEquals(CreateAddressActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		CreateAddressActivity create = open(CreateAddressActivity.class, "from", 5).get();
		fill(create, "王五", "13912345678", "021", "62345678", "", "200120", "世纪大道100号");
		// Tapping the region field opens the picker; confirming takes its default choice, which
		// the list later shows as 北京,北京市,昌平区.
		create.findViewById(R.id.address_simple).performClick();
		confirmDialog();
		// Lets the picker's choice reach the form before the save is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		create.findViewById(R.id.action).performClick();
		settle(create::isFinishing);
		assertEquals("创建地址成功", ShadowToast.getTextOfLatestToast());

		// The landline shows as area and number joined by a dash, and the only address is marked
		// as the default.
		AddressInfo saved = onlyRow(reopen(screen), "王五", "北京,北京市,昌平区", "021-62345678");
		list.<ListView>findViewById(R.id.address_list).performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(UpdateAddressActivity.class.getName(), edit.getComponent().getClassName());
		// The row tap hands the update screen the listed address, with the same id.
		assertEquals(saved.getAddressId(), ((AddressInfo) edit.getSerializableExtra("addressinfo")).getAddressId());

		UpdateAddressActivity update = open(UpdateAddressActivity.class, "from", 5, "addressinfo", saved).get();
		assertEquals("世纪大道100号", text(update, R.id.address_detail));
		type(update, R.id.consignee_text, "赵六");
		update.findViewById(R.id.action).performClick();
		settle(update::isFinishing);
		assertEquals("更新地址成功", ShadowToast.getTextOfLatestToast());
		onlyRow(reopen(screen), "赵六", "北京,北京市,昌平区", "021-62345678");

		// The same saved address opens the delete; only its id matters for the delete, not the
		// edit made since.
		UpdateAddressActivity delete = open(UpdateAddressActivity.class, "from", 5, "addressinfo", saved).get();
		delete.findViewById(R.id.delete_address).performClick();
		assertEquals("确定是否删除地址？", latestDialogMessage());
		confirmDialog();
		settle(delete::isFinishing);
		AddressListActivity after = reopen(screen);
		settle(() -> after.findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
	}

	/**
	 * The checks of the create and update screens, in their order: the first failing one is
	 * shown and nothing is sent; the extension is checked only with a landline.
	 */
	@Test
	public void addressChecksStopTheSaveAtTheFirstFault() {
		String[][] cases = {
				// name, mobile, area, tel, ext, zip, detail, message (null: passes)
				{ "", "13912345678", "", "", "", "200120", "路1号", "收货人是必填项，请重新填入" },
				{ "王五", "", "", "", "", "200120", "路1号", "手机号是必填项，请重新填入" },
				{ "王五", "1391234567", "", "", "", "200120", "路1号", "手机号格式" },
				{ "王五", "13912345678", "021", "", "", "200120", "路1号", "区号：最多4个号码；固定电话：最多8个号码" },
				{ "王五", "13912345678", "021", "62345678", "12345", "200120", "路1号", "分机号：最多4个号码" },
				{ "王五", "13912345678", "", "", "", "", "路1号", "邮编是必填项，请重新填入" },
				{ "王五", "13912345678", "", "", "", "20012", "路1号", "邮编必须是6位，请重新填入" },
				{ "王五", "13912345678", "", "", "", "200120", "", "详细地址是必填项，请重新填入" },
				{ "王五", "1391234567890123", "0213", "62345678", "1234", "200120", "路1号", null },
				{ "王五", "13912345678", "", "", "12345", "200120", "路1号", null },
		};
		// The region is handed to both screens in the extra; only the update screen takes it from
		// there.
		AddressInfo region = new AddressInfo(null, "", "北京", "北京市", "昌平区", "", "", "", "", "", "Y", "");
		loginNewUser();
		for (Class<? extends BaseActivity> screen : Arrays.asList(CreateAddressActivity.class, UpdateAddressActivity.class)) {
			for (String[] c : cases) {
				ShadowToast.reset();
				BaseActivity a = open(screen, "from", 5, "addressinfo", region).get();
				fill(a, c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
				// The create screen gets its region the way the picker would give it, so the
				// region check passes in every row.
				if (a instanceof CreateAddressActivity) {
					((CreateAddressActivity) a).changeAddress("北京", "01", "北京市", "0101", "昌平区", "010101");
				}
				a.findViewById(R.id.action).performClick();
				if (c[7] == null) {
					settle(a::isFinishing);
				} else {
					// The toast is matched by its start, because the mobile number message goes on
					// past "手机号格式".
					assertTrue(screen.getSimpleName() + " " + c[7], ShadowToast.getTextOfLatestToast().startsWith(c[7]));
					assertFalse(a.isFinishing());
				}
			}
		}
		ShadowToast.reset();
		CreateAddressActivity noRegion = open(CreateAddressActivity.class, "from", 5).get();
		fill(noRegion, "王五", "13912345678", "", "", "", "200120", "路1号");
		noRegion.findViewById(R.id.action).performClick();
		// Without a region the create screen refuses with its own message, even though every other
		// field is valid.
		assertEquals("地区是必填项，请重新填入", ShadowToast.getTextOfLatestToast());

		// An update screen opened without an address still saves once a region is set through
		// changeAddress.
		UpdateAddressActivity noAddress = open(UpdateAddressActivity.class, "from", 5).get();
		fill(noAddress, "王五", "13912345678", "", "", "", "200120", "路1号");
		noAddress.changeAddress("北京", "01", "北京市", "0101", "昌平区", "010101");
		noAddress.findViewById(R.id.action).performClick();
		settle(noAddress::isFinishing);
	}

	/** A list the server refuses (no login) takes its progress away under the dialog. */
	@Test
	public void aRefusedListHidesItsProgress() {
		startSession();
		AddressListActivity list = open(AddressListActivity.class, "from", 5).get();
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog puts the server's refusal after the request failure text, and the loading
		// view is made INVISIBLE, not GONE.
		assertEquals("地址列表请求失败:请先登录", latestDialogMessage());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.loading).getVisibility());
	}

	/** The list keeps a whole address; the add/update and delete replies a whole title. */
	@Test
	public void listReplyKeepsWholeAddresses() throws Exception {
		// The escaped ampersand in an address must come back as a single "C&D".
		AddressListResponse list = parse(AddressListResponse.class, "<addressinfo><address>C&amp;D</address></addressinfo>");
		assertEquals("C&D", list.getAddressInfos().get(0).getAddress());
		assertEquals("A&B", parse(AddressAddOrUpdateResponse.class, "").getTitle());
		assertEquals("A&B", parse(DeleteAddressResponse.class, "").getTitle());
	}

	/**
	 * A region database left by an older version, or the empty one that the helper opens, stamped with its own version,
	 * after a copy failed, is replaced before the region picker reads it.
	 */
	@Test
	public void anOlderRegionDatabaseIsReplacedBeforeItIsRead() {
		// Version 4 has an empty province table, so the count would be 0; version 5 has no tables,
		// so the query would fail. Both must be replaced with a filled database.
		for (int version : new int[] { 4, 5 }) {
			app.deleteDatabase(AddressSqliteHelper.ADDRESSDATABASENAME);
			// openOrCreateDatabase leaves an empty database file, as a failed copy would, before
			// it is given a version.
			SQLiteDatabase old = app.openOrCreateDatabase(AddressSqliteHelper.ADDRESSDATABASENAME, 0, null);
			if (version == 4) {
				old.execSQL("CREATE TABLE province (province_id TEXT, province_name TEXT)");
			}
			old.setVersion(version);
			old.close();
			AddressSqliteHelper helper = new AddressSqliteHelper(app);
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT count(*) FROM province", null);
			c.moveToFirst();
			assertTrue(c.getInt(0) > 0);
			c.close();
			helper.close();
		}
	}

	/**
	 * Every field is typed, including empty strings, so an earlier case cannot leave a value
	 * behind.
	 */
	private static void fill(Activity a, String name, String mobile, String area, String tel, String ext, String zip, String detail) {
		type(a, R.id.consignee_text, name);
		type(a, R.id.mobile_number, mobile);
		type(a, R.id.fixed_telarea, area);
		type(a, R.id.fixed_tel, tel);
		type(a, R.id.fixed_ext, ext);
		type(a, R.id.zip_code, zip);
		type(a, R.id.address_detail, detail);
	}

	/** Waits for the list to show one address and checks its row; returns the address. */
	private static AddressInfo onlyRow(AddressListActivity list, String receiver, String region, String landline) {
		// Waits for the adapter, exactly one row and the expected receiver, so a list reloading
		// from an earlier state is not read.
		ListView rows = list.findViewById(R.id.address_list);
		settle(() -> rows.getAdapter() != null && rows.getCount() == 1
				&& receiver.equals(((AddressInfo) rows.getItemAtPosition(0)).getReceiver()));
		// Builds the row view from the adapter to check the text the user sees, not only the data
		// item.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(receiver, text(row, R.id.consignee_text));
		assertEquals(region, text(row, R.id.address_simple));
		assertEquals(landline, text(row, R.id.fixed_number));
		assertEquals(View.VISIBLE, row.findViewById(R.id.isDefault).getVisibility());
		return (AddressInfo) rows.getItemAtPosition(0);
	}
}
