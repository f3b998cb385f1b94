/*
 * Lets the user pick local pictures for a new post or a reply from a grid of every image in the
 * device's MediaStore, newest first. onCreate reads the calling screen ("from") and the remaining
 * slot count, builds the grid and adapter, then fills imgPaths from one query. Taps toggle paths
 * in selectedPaths, capped at availableSize, and the title button shows the running count.
 * Pressing that button appends the chosen paths as ImageItem entries to the static list of
 * ReplyActivity or ReleaseActivity, sets that screen's isOutScreen flag and closes.
 */
package com.app.skzq.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.photoalbum.ImageItem;
import com.app.skzq.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片(发帖、回复添加图片)
 */
public class ImageBucketChooseActivity extends CommonActivity implements View.OnClickListener {

	private Toast mToast;
	/** "release" 发帖 或 "reply" 回复 **/
	private String from;
	/** 还可以添加的图片数 **/
	private int availableSize;
	/** 本机所有图片的路径,最新的在前 **/
	private List<String> imgPaths = new ArrayList<String>();
	/** 已选中的图片路径 **/
	private List<String> selectedPaths = new ArrayList<String>();
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_bucket_choose);
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		// A missing extra gives 0, so every tap that would add a picture hits the limit toast.
		availableSize = getIntent().getIntExtra("can_add_image_size", 0);
		// initView must run before loadImages, because loadImages calls notifyDataSetChanged on
		// the adapter created there.
		initView();
		loadImages();
	}

	private void initView() {
		commonTitle_title_tv.setText("选择图片");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(this);
		showSelectedCount();
		GridView gridView = (GridView) findViewById(R.id.gv_image_bucket);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a selected path removes it; otherwise the path is added only while
				// fewer than availableSize are chosen. For example, with availableSize 3 and three
				// chosen, a fourth tap shows the limit toast and changes nothing.
				String path = imgPaths.get(position);
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() < availableSize) {
					selectedPaths.add(path);
				} else {
					mToast = ToastUtil.ToastActivity(mToast, "最多只能选择" + availableSize + "张图片",
							ImageBucketChooseActivity.this);
				}
				showSelectedCount();
				// Redraws every cell so the check mark and dark overlay follow selectedPaths.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showSelectedCount() {
		// For example, two of five chosen reads 完成(2/5).
		commonTitle_right_tv.setText("完成(" + selectedPaths.size() + "/" + availableSize + ")");
	}

	/**
	 * 查询本机图片
	 */
	private void loadImages() {
		// Only the file path column is requested, sorted by modification time descending; a null
		// cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imgPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonTitle_right_tv:
			// The chosen pictures are appended to the calling screen's list; its onResume redraws
			// the slots because isOutScreen is set.
			List<ImageItem> dataList = "reply".equals(from) ? ReplyActivity.mDataList
					: ReleaseActivity.mDataList;
			// Paths are added in tap order, because selectedPaths is a list that is appended on
			// each selection.
			for (String path : selectedPaths) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				dataList.add(item);
			}
			if ("reply".equals(from)) {
				ReplyActivity.isOutScreen = true;
			} else {
				ReleaseActivity.isOutScreen = true;
			}
			finish();
			break;
		default:
			break;
		}
	}

	class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imgPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the ImageViews stored as the view's tag instead of looking them
			// up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(
						R.layout.item_image_bucket_choose, parent, false);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image_bucket_item);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select_bucket_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imgPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv_image);
			if (selectedPaths.contains(path)) {
				holder.iv_select.setImageResource(R.drawable.album_pictures_selected);
				// Selected cells get a translucent black filter. The else branch clears it because
				// a recycled cell may still carry the filter from another position.
				holder.iv_image.setColorFilter(Color.parseColor("#77000000"));
			} else {
				holder.iv_select.setImageResource(R.drawable.album_picture_unselected);
				holder.iv_image.setColorFilter(null);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_image, iv_select;
		}
	}
}
