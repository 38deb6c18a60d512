/*
 * Shows a province, city and area picker made of three wheels in an AlertDialog, reading rows from
 * the database that AddressSqliteHelper opens. show() loads the provinces and selects the preset
 * one; loadCities then fills the city wheel and calls loadAreas, so each lower wheel always
 * matches the row above it. The change listeners repeat that cascade without a preset. The
 * database stays open while the dialog is up and is closed when it is dismissed.
 */
package com.syrevik.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;

import com.syrevik.app.CreateAddressActivity;
import com.syrevik.app.R;
import com.syrevik.app.UpdateAddressActivity;
import com.syrevik.app.adapter.AddressListAdapter;
import com.syrevik.app.database.AddressSqliteHelper;
import com.syrevik.app.pojo.AreaBean;
import com.syrevik.app.pojo.CityBean;
import com.syrevik.app.pojo.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The province → city → area picker of the address screens, over the yk_address database. A new
 * province reloads its cities, a new city its areas. On confirm the choice goes to the host's
 * changeAddress(provinceName, provinceId, cityName, cityId, areaName, areaId).
 */
public class AddressDialogView {
	private Activity activity;
	private SQLiteDatabase db;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;
	private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	private List<CityBean> cities = new ArrayList<CityBean>();
	private List<AreaBean> areas = new ArrayList<AreaBean>();
	/**
	 * Six slots in setAddressValue's order: province name and id, city name and id, area name and
	 * id. They stay null until setAddressValue runs, so indexOf then selects row 0 on every wheel.
	 */
	private String[] preset = new String[6];

	private AddressDialogView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a new object on each call, so setAddressValue must be called on the same instance
	 * before show().
	 */
	public static AddressDialogView getInstance(Activity activity) {
		return new AddressDialogView(activity);
	}

	/**
	 * The values shown first. A row is found by its id, or else by its name; without a match the
	 * first row is shown.
	 */
	public void setAddressValue(String provinceName, String provinceId, String cityName, String cityId,
			String areaName, String areaId) {
		preset = new String[] { provinceName, provinceId, cityName, cityId, areaName, areaId };
	}

	public void show() {
		View view = LayoutInflater.from(activity).inflate(R.layout.add_address_dialog, null);
		provinceWheel = (WheelView) view.findViewById(R.id.province);
		cityWheel = (WheelView) view.findViewById(R.id.city);
		areaWheel = (WheelView) view.findViewById(R.id.area);
		final AddressSqliteHelper helper = new AddressSqliteHelper(activity);
		// Kept in a field because the wheel listeners still query it after show() returns.
		db = helper.getReadableDatabase();

		Cursor c = db.rawQuery("SELECT province_id, province_name FROM province ORDER BY province_id", null);
		// Both arrays are sized by the row count, so c.getPosition(), from 0 to count minus 1,
		// indexes the arrays and the bean list in step.
		String[] ids = new String[c.getCount()];
		String[] names = new String[c.getCount()];
		while (c.moveToNext()) {
			ProvinceBean bean = new ProvinceBean();
			bean.provinceId = ids[c.getPosition()] = c.getString(0);
			bean.proviceName = names[c.getPosition()] = c.getString(1);
			provinces.add(bean);
		}
		c.close();
		provinceWheel.setAdapter(new AddressListAdapter<String>(names));
		// The preset id wins over the name: if id "11" is found at row 3, row 3 is shown even when
		// the name matches another row.
		provinceWheel.setCurrentItem(indexOf(ids, names, preset[1], preset[0]));
		// Needs at least one province row, because the current wheel index is used directly into
		// provinces.
		loadCities(provinces.get(provinceWheel.getCurrentItem()).provinceId, preset[3], preset[2], preset[5], preset[4]);

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A change made by the user drops the preset, so the new province's first city and
				// that city's first area are shown.
				loadCities(provinces.get(newValue).provinceId, null, null, null, null);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				loadAreas(cities.get(newValue).cityId, null, null);
			}
		});

		new AlertDialog.Builder(activity).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm();
					}
				}).setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing on dismiss, not after show(), keeps the database open for the
						// listeners while the dialog is visible.
						helper.close();
					}
				}).show();
	}

	/**
	 * Fills the city wheel with the province's cities, shows the given city (or the first) and
	 * loads its areas.
	 */
	private void loadCities(String provinceId, String cityId, String cityName, String areaId, String areaName) {
		// The list is cleared before refilling so that its indexes match the new adapter.
		cities.clear();
		Cursor c = db.rawQuery("SELECT city_id, city_name FROM city WHERE province_id = ? ORDER BY city_id",
				new String[] { provinceId });
		String[] ids = new String[c.getCount()];
		String[] names = new String[c.getCount()];
		while (c.moveToNext()) {
			CityBean bean = new CityBean();
			bean.cityId = ids[c.getPosition()] = c.getString(0);
			bean.cityName = names[c.getPosition()] = c.getString(1);
			bean.provinceId = provinceId;
			cities.add(bean);
		}
		c.close();
		cityWheel.setAdapter(new AddressListAdapter<String>(names));
		cityWheel.setCurrentItem(indexOf(ids, names, cityId, cityName));
		// Needs at least one city row for the province, because the city wheel's index is used
		// directly into cities.
		loadAreas(cities.get(cityWheel.getCurrentItem()).cityId, areaId, areaName);
	}

	/**
	 * Fills the area wheel with the city's areas and shows the given area (or the first).
	 */
	private void loadAreas(String cityId, String areaId, String areaName) {
		areas.clear();
		Cursor c = db.rawQuery("SELECT area_id, area_name, province_id FROM area WHERE city_id = ? ORDER BY area_id",
				new String[] { cityId });
		String[] ids = new String[c.getCount()];
		String[] names = new String[c.getCount()];
		while (c.moveToNext()) {
			AreaBean bean = new AreaBean();
			bean.areaId = ids[c.getPosition()] = c.getString(0);
			bean.areaName = names[c.getPosition()] = c.getString(1);
			bean.cityId = cityId;
			// The province id comes from the area row itself, not from the province that was
			// selected.
			bean.proinceId = c.getString(2);
			areas.add(bean);
		}
		c.close();
		areaWheel.setAdapter(new AddressListAdapter<String>(names));
		areaWheel.setCurrentItem(indexOf(ids, names, areaId, areaName));
	}

	/**
	 * The index of the row with the id, else of the row with the name, else 0.
	 */
	private static int indexOf(String[] ids, String[] names, String id, String name) {
		for (int i = 0; i < ids.length; i++) {
			// A null id never matches, so null presets fall through to the name search and then to
			// 0.
			if (ids[i].equals(id)) {
				return i;
			}
		}
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		// For example, with ids {"1","2"}, names {"A","B"}, a null id and name "B", the result is
		// 1; with name "C" it is 0.
		return 0;
	}

	private void confirm() {
		// Each wheel's index is also an index into its bean list, because the list and the adapter
		// were filled in the same row order.
		ProvinceBean province = provinces.get(provinceWheel.getCurrentItem());
		CityBean city = cities.get(cityWheel.getCurrentItem());
		AreaBean area = areas.get(areaWheel.getCurrentItem());
		// Only these two host types get the choice; with any other activity, confirm does nothing.
		if (activity instanceof CreateAddressActivity) {
			((CreateAddressActivity) activity).changeAddress(province.proviceName, province.provinceId, city.cityName, city.cityId,
					area.areaName, area.areaId);
		} else if (activity instanceof UpdateAddressActivity) {
			((UpdateAddressActivity) activity).changeAddress(province.proviceName, province.provinceId, city.cityName, city.cityId,
					area.areaName, area.areaId);
		}
	}
}
