/*
 * Shows mall commodities as rows with an image, a name and a "¥ "-prefixed price, reusing rows
 * through a ViewHolder kept in the view tag. Each holder registers a layout listener on its image
 * that sets the image height to 54% of its width. The height is worked out once and stored in the
 * adapter-wide viewHeight field. Every row, including later recycled ones, therefore gets that
 * same height.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TMallCommodity;
import com.app.skzq.util.DownloadPicUtils;

import java.util.List;

/**
 * 发现-商城adapter
 *
 */
public class FoundMallAdapter extends BaseAdapter {

    private List<TMallCommodity> goods_list;

    private Context context;

    /**
     * -1 means no height has been worked out yet; the first layout listener that runs fills it in.
     */
    private int viewHeight = -1;

    public FoundMallAdapter(Context context, List<TMallCommodity> goods_list) {
        this.context = context;
        this.goods_list = goods_list;
    }

    @Override
    public int getCount() {

        return goods_list.size();
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_foundmall, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.initView(goods_list.get(i));
        return view;
    }

    private class ViewHolder {
        private ImageView pic_iv;
        private TextView title_tv;
        private TextView price_tv;

        public ViewHolder(View view) {
            pic_iv = (ImageView) view.findViewById(R.id.itemFoundMall_pic_iv);
            title_tv = (TextView) view.findViewById(R.id.itemFoundMall_title_tv);
            price_tv = (TextView) view.findViewById(R.id.itemFoundMall_price_tv);

            // This runs on every layout pass. After the first pass it only reapplies the cached
            // height, and only when it differs, so it doesn't start another layout pass.
            pic_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 按宽度比例设置图片高度
                    if (viewHeight == -1) {
                        // An image 1000 px wide gives (int)(1000 * 0.54) = 540 px; only the width
                        // seen on the first pass that finds viewHeight still at -1 is used.
                        viewHeight = (int) (pic_iv.getWidth() * 0.54);
                    }
                    ViewGroup.LayoutParams params = pic_iv.getLayoutParams();
                    if (params.height != viewHeight) {
                        params.height = viewHeight;
                        pic_iv.setLayoutParams(params);
                    }
                }
            });

        }

        /**
         * Runs on every getView, so a recycled row gets the new commodity's image request, name
         * and price.
         */
        private void initView(TMallCommodity goods) {
            //加载图片
            DownloadPicUtils.homeDownloadImage(goods.getImgAddress(), pic_iv);
            title_tv.setText(goods.getMallCommodityName());
            price_tv.setText("¥ " + goods.getMoney());
        }
    }
}
