/*
 * Lets the user pick a province, city and district from three linked lists built from a JSON
 * asset. selectProvince refills the city list and calls selectCity, which refills the district
 * list, so choosing a higher level always resets the levels below it to their first entry. The
 * three index fields track the current choice and are joined into the result string on confirm.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省/市/区,地区数据来自 assets/region.json。
 * 确定时返回 resultCode 1,extra "region" = "省-市-区"。
 */
public class DialogRegionActivity extends Activity {

	private ListView province_lv, city_lv, district_lv;
	private ArrayAdapter<String> cityAdapter, districtAdapter;
	private List<String> provinceList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	private List<String> districtList = new ArrayList<String>();

	private JSONArray regions; //省列表,每个省含 city 列表,每个市含 area 列表
	private int provinceIndex, cityIndex, districtIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_region);
		regions = JSON.parseArray(readRegion());
		initView();
	}

	private void initView() {
		province_lv = (ListView) findViewById(R.id.dialogRegion_province_lv);
		city_lv = (ListView) findViewById(R.id.dialogRegion_city_lv);
		district_lv = (ListView) findViewById(R.id.dialogRegion_district_lv);

		// Province names are copied once. The city and district lists are cleared and refilled in
		// place, so their adapters keep the same backing lists.
		for (int i = 0; i < regions.size(); i++) {
			provinceList.add(regions.getJSONObject(i).getString("name"));
		}
		province_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_region, provinceList));
		cityAdapter = new ArrayAdapter<String>(this, R.layout.item_region, cityList);
		city_lv.setAdapter(cityAdapter);
		districtAdapter = new ArrayAdapter<String>(this, R.layout.item_region, districtList);
		district_lv.setAdapter(districtAdapter);
		// The adapters must exist before this call, since selectProvince notifies cityAdapter and,
		// through selectCity, districtAdapter.
		province_lv.setItemChecked(0, true);
		selectProvince(0);

		province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectProvince(position);
			}
		});
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(position);
			}
		});
		district_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				districtIndex = position;
			}
		});

		// 取消
		findViewById(R.id.dialogRegion_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确定
		findViewById(R.id.dialogRegion_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: provinceIndex 2, cityIndex 0 and districtIndex 1 join the third
				// province, the first city and the second district with hyphens.
				String region = provinceList.get(provinceIndex) + "-" + cityList.get(cityIndex) + "-" + districtList.get(districtIndex);
				// The launching intent is reused as the result, with region added to its extras.
				setResult(1, getIntent().putExtra("region", region));
				finish();
			}
		});
	}

	/** 选中省,市列表换成该省的市,并选中第一个市 */
	private void selectProvince(int position) {
		// provinceIndex is stored before selectCity runs, because selectCity looks up the city
		// under that index.
		provinceIndex = position;
		JSONArray cities = regions.getJSONObject(position).getJSONArray("city");
		cityList.clear();
		for (int i = 0; i < cities.size(); i++) {
			cityList.add(cities.getJSONObject(i).getString("name"));
		}
		cityAdapter.notifyDataSetChanged();
		city_lv.setItemChecked(0, true);
		city_lv.setSelection(0);
		selectCity(0);
	}

	/** 选中市,区列表换成该市的区,并选中第一个区 */
	private void selectCity(int position) {
		cityIndex = position;
		JSONObject city = regions.getJSONObject(provinceIndex).getJSONArray("city").getJSONObject(position);
		districtList.clear();
		// Districts under area are plain strings, unlike provinces and cities, which are objects
		// with a name field.
		districtList.addAll(city.getJSONArray("area").toJavaList(String.class));
		districtAdapter.notifyDataSetChanged();
		// Reset here because the district click listener is the only other place that sets it;
		// without this, a choice made under the previous city could point past the new list.
		districtIndex = 0;
		district_lv.setItemChecked(0, true);
		district_lv.setSelection(0);
	}

	private String readRegion() {
		try {
			// The asset is read in 1 KB chunks and decoded as UTF-8. An IOException becomes a
			// RuntimeException, so a missing asset stops onCreate.
			InputStream in = getAssets().open("region.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
