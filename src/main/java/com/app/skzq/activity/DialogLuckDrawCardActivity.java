/*
 * Pops up the cards won in a draw. onCreate collects the serialized cards from the intent into
 * card_list, shows how many there are, and lays them out in a grid through CardAdapter. Tapping a
 * card opens DialogCardDetailActivity to show the large image, and the button closes the dialog.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.util.DownloadPicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽中卡牌弹出框,卡牌由card0,card1...依次传入
 */
public class DialogLuckDrawCardActivity extends Activity {

	private List<TUserCard> card_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_luckdraw_card);

		card_list = new ArrayList<TUserCard>();
		Intent intent = getIntent();
		// Reading stops at the first missing index, so extras card0, card1 and card3 yield only
		// two cards.
		for (int i = 0; intent.hasExtra("card" + i); i++) {
			card_list.add((TUserCard) intent.getSerializableExtra("card" + i));
		}

		TextView hint_tv = (TextView) findViewById(R.id.luckDrawCard_hint_tv);
		hint_tv.setText("恭喜获得" + card_list.size() + "张卡牌");

		GridView card_grid = (GridView) findViewById(R.id.luckDrawCard_grid);
		// At most three columns: 2 cards give 2 columns in one row, and 5 cards give 3 columns
		// over two rows.
		card_grid.setNumColumns(Math.min(card_list.size(), 3));
		card_grid.setAdapter(new CardAdapter());
		//查看大图
		card_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intentCard = new Intent(DialogLuckDrawCardActivity.this, DialogCardDetailActivity.class);
				// Sends flag 1 with only the image, unlike the card library's flag 2, which also
				// sends the card id and count.
				intentCard.putExtra("flag", 1);
				intentCard.putExtra("image", card_list.get(position).getImgAddress());
				startActivity(intentCard);
			}
		});

		findViewById(R.id.luckDrawCard_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return card_list.size();
		}

		@Override
		public Object getItem(int position) {
			return card_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its layout, and only the image is reloaded for the new
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(DialogLuckDrawCardActivity.this).inflate(R.layout.item_luckdraw_card, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.itemLuckDrawCard_image);
			DownloadPicUtils.getCardPic(card_list.get(position).getImgAddress(), image);
			return convertView;
		}
	}
}
