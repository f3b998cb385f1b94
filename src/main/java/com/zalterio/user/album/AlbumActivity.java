/*
 * Shows, in a grid, the phone's images from the folder that holds the most of them, with a camera
 * cell first. onCreate fills mImgs and mDirPath through loadImages before it builds ImgAdapter, so
 * the adapter gets the list and folder from the start. The list is then shared: onActivityResult
 * inserts a new photo into it and refreshes the adapter. Selection lives in ImgAdapter's static
 * mSelectedImage, and the photo path in its static camraImg.
 */
package com.zalterio.user.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *   功能:相册,显示图片最多的文件夹里的图片,第一格为拍照
 */
public class AlbumActivity extends CommonActivity
{
	protected GridView mGridView;
	protected ImgAdapter mAdapter;
	/**
	 * 显示的文件夹,拍照的图片也存在这里
	 */
	protected String mDirPath;
	/**
	 * 文件夹里的图片名(最新的在前),第一项null为拍照
	 */
	protected List<String> mImgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, and the title view field from CommonActivity is
		// touched only after it.
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("相册");
		mGridView = (GridView) findViewById(R.id.gv_album);
		// Must run before the adapter is built: it fills mImgs and sets mDirPath, which the
		// constructor receives.
		loadImages();
		mAdapter = new ImgAdapter(this, mImgs, R.layout.item_album_grid, mDirPath);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * 按文件夹分组本机图片,取图片最多的文件夹;没有图片时用相机文件夹
	 */
	private void loadImages()
	{
		// Insertion order is kept and rows come newest first. So each folder's name list is newest
		// first, and folders are ordered by their newest image.
		Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				File file = new File(cursor.getString(0));
				String dir = file.getParent();
				if (!dirs.containsKey(dir))
				{
					dirs.put(dir, new ArrayList<String>());
				}
				dirs.get(dir).add(file.getName());
			}
			cursor.close();
		}
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : dirs.entrySet())
		{
			// Strictly greater, so on a tie the earlier folder, the one with the newer image,
			// stays. For example, A with 3, B with 5 and C with 5 picks B. Starting from an empty
			// list means a folder needs at least one image.
			if (entry.getValue().size() > names.size())
			{
				mDirPath = entry.getKey();
				names = entry.getValue();
			}
		}
		// Null only when the query gave no cursor or no rows.
		if (mDirPath == null)
		{
			File camera = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM), "Camera");
			camera.mkdirs();
			mDirPath = camera.getAbsolutePath();
		}
		// Index 0 is the camera cell, and the names follow it.
		mImgs.add(null);
		mImgs.addAll(names);
	}

	/**
	 * 拍照返回(ImgAdapter以请求码1启动相机):照片加到相册最前面并选中
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			File file = new File(ImgAdapter.camraImg);
			if (file.exists())
			{
				// 通知系统图库收录新照片
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file)));
				// Index 1 puts the photo right after the camera cell, which keeps newest first.
				// mImgs holds bare names, while the selection below holds the full path.
				mImgs.add(1, file.getName());
				// Clearing first leaves the new photo as the only selection.
				ImgAdapter.mSelectedImage.clear();
				ImgAdapter.mSelectedImage.add(ImgAdapter.camraImg);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
