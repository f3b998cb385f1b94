/*
 * Binds each grid cell of an album directory either to a camera tile (a null item) or to a photo,
 * and keeps the selection in a static list shared by all adapter instances. convert first sets the
 * cell's images and then installs a click listener. Clicking the camera tile starts image capture
 * into a timestamped file under the directory and records that path in camraImg. Clicking a photo
 * toggles it as the only selected path, using lastImgCheck and lastImgBg to undo the previously
 * highlighted cell.
 */
package com.zalterio.user.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.app.skzq.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 *   功能:图片适配类
 */
public class ImgAdapter extends CommonAdapter<String>
{
	private String mDirPath;
	/**
	 * These hold the select icon and the image of the most recently highlighted cell, so choosing
	 * another photo can reset that cell's look.
	 */
	private ImageView lastImgCheck;
	private ImageView lastImgBg;
	private Context context;
	/**
	 * Entries are full paths built as mDirPath + "/" + item; the list being static lets the
	 * selection survive a new adapter.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	public ImgAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
	}

	/**
	 * 相机拍摄图片
	 */
	public static String camraImg = null;

	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, final String item)
	{
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		if (item == null)
		{
			helper.setImageResource(R.id.id_item_image,
					R.drawable.tianjiazhaopian);
		} else
		{
			helper.setImageResource(R.id.id_item_image,
					R.drawable.album_pictures_no);
			helper.setImageResource(R.id.id_item_select,
					R.drawable.album_picture_unselected);
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		}

		// The tint is cleared first because recycled holders may still carry it; the restore block
		// below reapplies it only for selected paths.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				if (item == null)
				{
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);// 调相机软件
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					String imgname = "skzq" + sdf2.format(new Date()) + ".jpg";
					// This matches the file the camera is told to write to through EXTRA_OUTPUT.
					camraImg = mDirPath + "/" + imgname;
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(mDirPath, imgname)));
					((AlbumActivity) context).startActivityForResult(intent, 1);
				} else
				{
					// 已经选择过该图片
					if (mSelectedImage.contains(mDirPath + "/" + item))
					{
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.album_picture_unselected);
						mImageView.setColorFilter(null);
					} else
					// 未选择该图片
					{
						// Clearing before the add keeps at most one selected image.
						mSelectedImage.clear();
						if (lastImgCheck != null && lastImgBg != null)
						{
							lastImgCheck.setVisibility(View.GONE);
							lastImgCheck
									.setImageResource(R.drawable.album_picture_unselected);
							lastImgBg.setColorFilter(null);
						}
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setVisibility(View.VISIBLE);
						mSelect.setImageResource(R.drawable.album_pictures_selected);
						lastImgCheck = mSelect;
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						lastImgBg = mImageView;
					}

				}
			}
		});

		/**
		 * 从已经选择中重新进入相册时进行初始化
		 */
		mSelect.setVisibility(View.GONE);
		// This restores the highlight when a cell's path is still selected, such as after
		// reentering the album.
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			lastImgCheck = mSelect;
			lastImgBg = mImageView;
			mSelect.setImageResource(R.drawable.album_pictures_selected);
			mSelect.setVisibility(View.VISIBLE);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		if (item == null)
		{
			mSelect.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.camera_album);
		}
	}

}
