/*
 * Binds a list of TPost records to list rows, where each row layout holds a container for every
 * post style and shows only the one that fits the post. getView reuses a row through the
 * ViewHolder kept in its tag, then calls initView. initView switches on the post type and then
 * chooses a container from whether an image address exists, the big-picture flag, the isMorePic
 * flag and how many parts the address splits into. Each branch fills the title, source, relative
 * time and read count, using showTitle for keyword highlighting and timeDifference for the age
 * text. The keyword and the show-source switch are adapter-wide state set through setTitle and
 * setSource. They affect rows bound after the change.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.PostType;
import com.app.skzq.view.RoundImageView;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class MainHomeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: getCount, getItem and getView read it directly, so edits the
     * caller makes to this list appear once the list view is told the data changed.
     */
    private List<TPost> list;//放推荐数据
    /**
     * Shared by every ViewHolder and by both wide-image listeners. The first nonzero width measured
     * fixes the height for all of them: a width of 1080 gives (int)(1080*0.48) = 518. The value -1
     * or 0 means no width has been measured yet (a hidden image measures 0).
     */
    private int viewHeight = -1;
    /**
     * Keyword that showTitle colors in each title; null or the empty string turns highlighting
     * off.
     */
    private String mTitle = "";// 关键字
    /**
     * When false, or when a post has no source, each branch sets the source text to empty instead
     * of showing the name.
     */
    private boolean isShowSource = true;// 是否显示来源

    /**
     * Captured once when the adapter is built and never updated in this class, so timeDifference
     * measures every post's age against this instant rather than against the moment the row is
     * bound.
     */
    private long nowTime = System.currentTimeMillis();

    public MainHomeAdapter(Context context, List<TPost> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // child lookups are cached in a ViewHolder stored as the tag. A reused row gets its holder
        // back from the tag, so findViewById runs only once for each inflated row.
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the row's root element in
            // the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepost, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding has to reset container visibility because a recycled row still shows whatever
        // container its previous post needed.
        viewHolder.initView(list.get(position));
        return convertView;
    }


    /**
     * Holds every child view of the row layout, grouped by post style. initView shows one group's
     * parent container and hides the others, so a single row layout can render any style.
     */
    private class ViewHolder {
        // 普通文章
        private RelativeLayout picNo_rl;//父布局
        private TextView picNoTitle_tv;//标题
        private TextView picNoSource_tv;//来源
        private TextView picNoTime_tv;//时间
        private TextView picNoReadingNum_tv;//浏览量
        private RelativeLayout picNoSource_rl;
        private RoundImageView picNoSource_iv;

        // 单张图文
        private LinearLayout picSingle_ll;//父布局
        private ImageView picSingle_iv;
        private TextView picSingleTitle_tv;
        private TextView picSingleSource_tv;
        private TextView picSingleTime_tv;
        private TextView picSingleReadingNum_tv;
        private RelativeLayout picSingleSource_rl;
        private RoundImageView picSingleSource_iv;

        // 多张图文
        private LinearLayout picMany_ll;//父布局
        private TextView picManyTitle_tv;
        private TextView picManySource_tv;
        private ImageView picManyPic1_iv;
        private ImageView picManyPic2_iv;
        private ImageView picManyPic3_iv;
        private TextView picManyTime_tv;
        private TextView picManyReadingNum_tv;
        private RelativeLayout picManySource_rl;
        private RoundImageView picManySource_iv;

        // 通栏
        private RelativeLayout bigPic_rl;//父布局
        private ImageView bigPic_iv;
        private TextView bigPicTitle_tv;


        // 视频
        private LinearLayout video_ll;//父布局
        private TextView videoTitle_tv;
        private ImageView videoPic_iv;
        private TextView videoPlaySource_tv;
        private TextView videoPlayNum_tv;
        private TextView videoTime_tv;
        private RelativeLayout videoPlaySource_rl;
        private RoundImageView videoPlaySource_iv;

        // 单图文
        private RelativeLayout picNewsSingle_rl;//父布局
        private ImageView  picNewsSingle_iv;
        private TextView   picNewsSingle_picNum_tv;
        private TextView   picNewsSingleTitle_tv;
        private TextView   picNewsSingleCommentNum_tv;
        private TextView   picNewsSingleSource_tv;
        private TextView   picNewsSingleTime_tv;

        // 大图文
        private RelativeLayout picNewsBigPic_rl;//父布局
        private TextView picNewsBigPicTitle_tv;
        private ImageView picNewsBigPic_iv;
        private TextView picNewsBigPicCommentNum_tv;
        private TextView picNewsBigPicSource_tv;
        private TextView picNewsBigPicTime_tv;
        private TextView picNewsBigPic_picNum_tv;

        // 多图文
        private LinearLayout picNewsPicMany_ll;//父布局
        private TextView   picNewsPicManyTitle_tv;
        private ImageView  picNewsPicManyPic1_iv;
        private ImageView  picNewsPicManyPic2_iv;
        private ImageView  picNewsPicManyPic3_iv;
        private TextView   picNewsPicManyCommentNum_tv;
        private TextView   picNewsPicManySource_tv;
        private TextView   picNewsPicManyTime_tv;


        /**
         * Looks up all children once per inflated row. The two wide-image views also get global
         * layout listeners that size their height from the adapter-wide viewHeight.
         */
        public ViewHolder(View view) {
            // 普通文章
            picNo_rl= (RelativeLayout) view.findViewById(R.id.itemHomePost_picNo_rl);
            picNoTitle_tv = (TextView)view.findViewById(R.id.itemHomePost_picNoTitle_tv);
            picNoSource_tv = (TextView)view.findViewById(R.id.itemHomePost_picNoSource_tv);
            picNoTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picNoTime_tv );
            picNoReadingNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNoReadingNum_tv);
            picNoSource_rl= (RelativeLayout) view.findViewById(R.id.itemHomePost_picNoSource_rl);
            picNoSource_iv = (RoundImageView) view.findViewById(R.id.itemHomePost_picNoSource_iv);

            // 单张图文

            picSingle_ll = (LinearLayout) view.findViewById(R.id.itemHomePost_picSingle_ll);
            picSingle_iv = (ImageView)view.findViewById(R.id.itemHomePost_picSingle_iv);
            picSingleTitle_tv = (TextView)view.findViewById(R.id.itemHomePost_picSingleTitle_tv);
            picSingleSource_tv = (TextView)view.findViewById(R.id.itemHomePost_picSingleSource_tv);
            picSingleTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picSingleTime_tv );
            picSingleReadingNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picSingleReadingNum_tv);
            picSingleSource_rl= (RelativeLayout) view.findViewById(R.id.itemHomePost_picSingleSource_rl);
            picSingleSource_iv = (RoundImageView) view.findViewById(R.id.itemHomePost_picSingleSource_iv);

            // 多张图文
            picMany_ll = (LinearLayout) view.findViewById(R.id.itemHomePost_picMany_ll);
            picManyTitle_tv = (TextView)view.findViewById(R.id.itemHomePost_picManyTitle_tv);
            picManySource_tv = (TextView)view.findViewById(R.id.itemHomePost_picManySource_tv);
            picManyPic1_iv = (ImageView)view.findViewById(R.id.itemHomePost_picManyPic1_iv);
            picManyPic2_iv = (ImageView)view.findViewById(R.id.itemHomePost_picManyPic2_iv);
            picManyPic3_iv = (ImageView)view.findViewById(R.id.itemHomePost_picManyPic3_iv);
            picManyTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picManyTime_tv );
            picManyReadingNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picManyReadingNum_tv);
            picManySource_rl= (RelativeLayout) view.findViewById(R.id.itemHomePost_picManySource_rl);
            picManySource_iv = (RoundImageView) view.findViewById(R.id.itemHomePost_picManySource_iv);

            // 通栏
            bigPic_rl = (RelativeLayout) view.findViewById(R.id.itemHomePost_bigPic_rl);
            bigPic_iv = (ImageView) view.findViewById(R.id.itemHomePost_bigPic_iv);
            bigPicTitle_tv = (TextView) view.findViewById(R.id.itemHomePost_bigPicTitle_tv);
            // This runs on every global layout pass of the tree, not just once; the height is set
            // only when it differs, so setting it doesn't start yet another layout pass. The width
            // is read until a call finds it nonzero.
            bigPic_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 高度按宽度的0.48计算，只算一次
                    if (viewHeight<=0){
                        viewHeight = (int) (bigPic_iv.getWidth()*0.48);
                    }
                    ViewGroup.LayoutParams params = bigPic_iv.getLayoutParams();

                    if (params.height != viewHeight) {
                        params.height = viewHeight;
                        bigPic_iv.setLayoutParams(params);
                    }

                }
            });


            // 视频
            video_ll = (LinearLayout) view.findViewById(R.id.itemHomePost_video_ll);
            videoTitle_tv = (TextView) view.findViewById(R.id.itemHomePost_videoTitle_tv);
            videoPic_iv = (ImageView)view.findViewById(R.id.itemHomePost_videoPic_iv);
            videoPlaySource_tv = (TextView)view.findViewById(R.id.itemHomePost_videoPlaySource_tv);
            videoPlayNum_tv = (TextView)view.findViewById(R.id.itemHomePost_videoPlayNum_tv );
            videoTime_tv = (TextView)view.findViewById(R.id.itemHomePost_videoTime_tv);
            videoPlaySource_rl= (RelativeLayout) view.findViewById(R.id.itemHomePost_videoPlaySource_rl);
            videoPlaySource_iv = (RoundImageView) view.findViewById(R.id.itemHomePost_videoPlaySource_iv);


            // 单图文
            picNewsSingle_rl = (RelativeLayout) view.findViewById(R.id.itemHomePost_picNewsSingle_rl);
            picNewsSingle_iv = (ImageView)view.findViewById(R.id.itemHomePost_picNewsSingle_iv);
            picNewsSingle_picNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsSingle_picNum_tv);
            picNewsSingleTitle_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsSingleTitle_tv);
            picNewsSingleCommentNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsSingleCommentNum_tv);
            picNewsSingleSource_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsSingleSource_tv);
            picNewsSingleTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsSingleTime_tv);


            // 大图文
            picNewsBigPic_rl = (RelativeLayout) view.findViewById(R.id.itemHomePost_picNewsBigPic_rl);
            picNewsBigPicTitle_tv = (TextView) view.findViewById(R.id.itemHomePost_picNewsBigPicTitle_tv);
            picNewsBigPic_iv = (ImageView)view.findViewById(R.id.itemHomePost_picNewsBigPic_iv);
            picNewsBigPicCommentNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsBigPicCommentNum_tv );
            picNewsBigPicSource_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsBigPicSource_tv);
            picNewsBigPicTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsBigPicTime_tv);
            picNewsBigPic_picNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsBigPic_picNum_tv);
            // Shares viewHeight with the wide-image listener above, so whichever of the two first
            // measures a nonzero width fixes the height used by both images in every row.
            picNewsBigPic_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 高度按宽度的0.48计算，只算一次
                    if (viewHeight<=0){
                        viewHeight = (int) (picNewsBigPic_iv.getWidth()*0.48);
                    }
                    ViewGroup.LayoutParams params = picNewsBigPic_iv.getLayoutParams();

                    params.height = viewHeight;
                    picNewsBigPic_iv.setLayoutParams(params);

                }
            });


            // 多图文
            picNewsPicMany_ll = (LinearLayout) view.findViewById(R.id.itemHomePost_picNewsPicMany_ll);
            picNewsPicManyTitle_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsPicManyTitle_tv);
            picNewsPicManyPic1_iv = (ImageView)view.findViewById(R.id.itemHomePost_picNewsPicManyPic1_iv);
            picNewsPicManyPic2_iv = (ImageView)view.findViewById(R.id.itemHomePost_picNewsPicManyPic2_iv);
            picNewsPicManyPic3_iv = (ImageView)view.findViewById(R.id.itemHomePost_picNewsPicManyPic3_iv);
            picNewsPicManyCommentNum_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsPicManyCommentNum_tv);
            picNewsPicManySource_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsPicManySource_tv);
            picNewsPicManyTime_tv = (TextView)view.findViewById(R.id.itemHomePost_picNewsPicManyTime_tv);
        }


        /**
         * Chooses one container per post. The post type picks the family of containers, and then
         * the image address, the big-picture flag and the image count pick the exact container. A
         * post type outside the four cases reaches default, and nothing in the row is changed.
         */
        private void initView(TPost post) {
            String picAddress = post.getImgAddress();
            switch (post.getPostType()) {
                case PostType.NEWS:
                    // 普通图文
                    picNewsPicMany_ll.setVisibility(View.GONE);
                    picNewsBigPic_rl.setVisibility(View.GONE);
                    video_ll.setVisibility(View.GONE);
                    picNewsSingle_rl.setVisibility(View.GONE);
                    // The plain-article branch first hides the photo and video containers, which
                    // belong to the other post types, and then decides among its own four
                    // containers below.
                    String imgAddress =picAddress;

                    // A null or empty address selects the text-only container. The early return
                    // keeps the address parsing below from ever working on an empty string.
                    if (imgAddress == null || imgAddress.isEmpty()) {
                        showTitle(picNoTitle_tv,post.getTitle());
                        if (isShowSource&&post.getSource()!=null)
                        {
                            String source=post.getSource();
                            // A fixed prefix is cut from the displayed source name. The logo path
                            // below is built from the full, unstripped name.
                            if (source.contains("微信公众号-"))
                            {
                                source=source.replace("微信公众号-","");
                            }
                            picNoSource_tv.setText(source+"·");
                            picNoSource_rl.setVisibility(View.VISIBLE);
                            // The logo is looked up by source name: a source of X fetches
                            // logo/X.png.
                            DownloadPicUtils.homeDownloadImage("logo/"+post.getSource() + ".png", picNoSource_iv);
                        }else {
                            picNoSource_tv.setText("");
                            picNoSource_rl.setVisibility(View.GONE);
                        }
                        // The trailing middle dot separates the age text from the read count shown
                        // next to it.
                        picNoTime_tv.setText(timeDifference(post.getPostDate())+"·");
                        picNoReadingNum_tv.setText(post.getReadNum()+"浏览");
                        picSingle_ll.setVisibility(View.GONE);
                        picMany_ll.setVisibility(View.GONE);
                        bigPic_rl.setVisibility(View.GONE);
                        picNo_rl.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The &THUMB marker is removed wherever it appears, and it turns on a _thumb
                    // suffix for every image path in the single and many containers. The wide
                    // image uses the bare first path.
                    String code = "";
                    if (imgAddress.contains("&THUMB")) {
                        imgAddress = imgAddress.replace("&THUMB", "");
                        code = "_thumb";

                    }
                    // The pipe is escaped because split takes a regex. Trailing empty parts are
                    // dropped, so "a.jpg|" gives a single part.
                    String[] img_split = imgAddress.split("\\|");
                    // The big-picture flag takes priority over the image count: only the first
                    // part is shown, with no suffix.
                    if (post.getIsBigPic()==1) {
                        // 通栏
                        DownloadPicUtils.homeDownloadImage(img_split[0], bigPic_iv);
                        showTitle(bigPicTitle_tv,post.getTitle());
                        picNo_rl.setVisibility(View.GONE);
                        picSingle_ll.setVisibility(View.GONE);
                        picMany_ll.setVisibility(View.GONE);
                        bigPic_rl.setVisibility(View.VISIBLE);
                    } else {
                        // Addresses of one or two parts both use the single-image container and
                        // show only the first part. Three or more parts go to the many container.
                        // Example: "a|b&THUMB" becomes ["a","b"] and shows "a_thumb".
                        if (img_split.length <= 2) {
                            // 一张图
                            DownloadPicUtils.homeDownloadImage(img_split[0] + code, picSingle_iv);
                            showTitle(picSingleTitle_tv,post.getTitle());
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picSingleSource_tv.setText(source+"·");
                                picSingleSource_rl.setVisibility(View.VISIBLE);
                                DownloadPicUtils.homeDownloadImage("logo/"+post.getSource() + ".png", picSingleSource_iv);
                            }
                            else {
                                picSingleSource_tv.setText("");
                                picSingleSource_rl.setVisibility(View.GONE);
                            }

                            picSingleTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            picSingleReadingNum_tv.setText(post.getReadNum()+"浏览");
                            picNo_rl.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.VISIBLE);
                        } else{
                            // 多张图
                            DownloadPicUtils.homeDownloadImage(img_split[0] + code, picManyPic1_iv);
                            DownloadPicUtils.homeDownloadImage(img_split[1] + code, picManyPic2_iv);
                            if (img_split.length > 2) {
                                DownloadPicUtils.homeDownloadImage(img_split[2] + code, picManyPic3_iv);
                                picManyPic3_iv.setVisibility(View.VISIBLE);
                            } else {
                                picManyPic3_iv.setVisibility(View.INVISIBLE);
                            }
                            showTitle(picManyTitle_tv,post.getTitle());
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picManySource_tv.setText(source+"·");
                                picManySource_rl.setVisibility(View.VISIBLE);
                                DownloadPicUtils.homeDownloadImage("logo/"+post.getSource() + ".png", picManySource_iv);

                            }
                            else {
                                picManySource_tv.setText("");
                                picManySource_rl.setVisibility(View.GONE);
                            }

                            picManyTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            picManyReadingNum_tv.setText(post.getReadNum()+"浏览");
                            picNo_rl.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                // Photo posts use their own picNews containers and read the address as it is, with
                // no &THUMB handling and no suffix. The address is split without a null check, so
                // it must be present for every photo post.
                case PostType.PIC:
                    // 图文
                    if (post.getIsBigPic()==1){
                      //通栏
                        picNo_rl.setVisibility(View.GONE);
                        picSingle_ll.setVisibility(View.GONE);
                        picMany_ll.setVisibility(View.GONE);
                        bigPic_rl.setVisibility(View.GONE);
                        video_ll.setVisibility(View.GONE);
                        picNewsSingle_rl.setVisibility(View.GONE);
                        picNewsPicMany_ll.setVisibility(View.GONE);

                        // Only the big-picture photo container stays visible. In this branch the
                        // source text is set, but no source row or logo is touched.
                        picNewsBigPic_rl.setVisibility(View.VISIBLE);
                        // The number of parts becomes the image-count label, so "a|b|c" shows 3
                        // with the 图 suffix.
                        img_split = picAddress.split("\\|");
                        // 标题
                        showTitle(picNewsBigPicTitle_tv,post.getTitle());
                        // 图片
                        DownloadPicUtils.homeDownloadImage(img_split[0],picNewsBigPic_iv);
                        // 来源
                        if (isShowSource&&post.getSource()!=null){
                            String source=post.getSource();
                            if (source.contains("微信公众号-"))
                            {
                                source=source.replace("微信公众号-","");
                            }
                            picNewsBigPicSource_tv.setText(source+"·");

                        }
                        else {
                            picNewsBigPicSource_tv.setText("");

                        }
                        // 时间
                        picNewsBigPicTime_tv.setText(timeDifference(post.getPostDate())+"·");
                        // 浏览量
                        picNewsBigPicCommentNum_tv.setText(post.getReadNum()+"浏览");
                        // 总页数
                        picNewsBigPic_picNum_tv.setText(img_split.length+"图");
                    }
                    else {

                        // An isMorePic of 0 shows one image plus the total count, and 1 shows up
                        // to three images. Any other value matches neither branch, so no container
                        // visibility or text is set for that row.
                        if (post.getIsMorePic()==0){
                            //单张图文
                            picNo_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            video_ll.setVisibility(View.GONE);
                            picNewsBigPic_rl.setVisibility(View.GONE);
                            picNewsPicMany_ll.setVisibility(View.GONE);
                            picNewsSingle_rl.setVisibility(View.VISIBLE);
                            // Only the first image is downloaded, while the count label still
                            // counts every part.
                            img_split = picAddress.split("\\|");
                            // 图片
                            DownloadPicUtils.homeDownloadImage(img_split[0],picNewsSingle_iv);
                            picNewsSingle_picNum_tv.setText(img_split.length+"图");
                            // 标题
                            showTitle(picNewsSingleTitle_tv,post.getTitle());
                            // 来源
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picNewsSingleSource_tv.setText(source+"·");

                            }
                            else {
                                picNewsSingleSource_tv.setText("");

                            }
                            // 时间
                            picNewsSingleTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            // 浏览
                            picNewsSingleCommentNum_tv.setText(post.getReadNum()+"浏览");

                        }else if (post.getIsMorePic()==1){
                            //多张图文
                            img_split = picAddress.split("\\|");
                            // The address needs at least two parts here, because the second image
                            // is read by index 1 without a length check. A single part makes that
                            // index out of bounds.
                            picNo_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            video_ll.setVisibility(View.GONE);
                            picNewsBigPic_rl.setVisibility(View.GONE);
                            picNewsSingle_rl.setVisibility(View.GONE);
                            picNewsPicMany_ll.setVisibility(View.VISIBLE);
                            // 图片
                            DownloadPicUtils.homeDownloadImage(img_split[0],picNewsPicManyPic1_iv);
                            DownloadPicUtils.homeDownloadImage(img_split[1],picNewsPicManyPic2_iv);
                            if (img_split.length > 2) {
                                DownloadPicUtils.homeDownloadImage(img_split[2],picNewsPicManyPic3_iv);
                                picNewsPicManyPic3_iv.setVisibility(View.VISIBLE);
                            }
                            else {
                                picNewsPicManyPic3_iv.setVisibility(View.INVISIBLE);
                            }
                            // 标题
                            showTitle(picNewsPicManyTitle_tv,post.getTitle());
                            // 来源
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picNewsPicManySource_tv.setText(source+"·");

                            }
                            else {
                                picNewsPicManySource_tv.setText("");

                            }
                            // 时间
                            picNewsPicManyTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            // 浏览
                            picNewsPicManyCommentNum_tv.setText(post.getReadNum()+"浏览");

                        }

                    }
                    break;
                // Video rows take their cover image from the shortened image address instead of
                // the split list, and they label the count as plays instead of views.
                case PostType.VIDEO:
                    // 视频
                    picNo_rl.setVisibility(View.GONE);
                    picSingle_ll.setVisibility(View.GONE);
                    picMany_ll.setVisibility(View.GONE);
                    bigPic_rl.setVisibility(View.GONE);
                    picNewsSingle_rl.setVisibility(View.GONE);
                    picNewsBigPic_rl.setVisibility(View.GONE);
                    picNewsPicMany_ll.setVisibility(View.GONE);
                    video_ll.setVisibility(View.VISIBLE);
                    // 图片
                    DownloadPicUtils.homeDownloadImage(post.getShortenImgAddress(),videoPic_iv);
                    // 标题
                    showTitle(videoTitle_tv,post.getTitle());
                    // 来源
                    if (isShowSource&&post.getSource()!=null){
                        String source=post.getSource();
                        if (source.contains("微信公众号-"))
                        {
                            source=source.replace("微信公众号-","");
                        }
                        videoPlaySource_tv.setText(source+"·");
                        videoPlaySource_rl.setVisibility(View.VISIBLE);
                        DownloadPicUtils.homeDownloadImage("logo/"+post.getSource() + ".png", videoPlaySource_iv);
                    }
                    else {
                        videoPlaySource_tv.setText("");
                        videoPlaySource_rl.setVisibility(View.GONE);
                    }
                    // 时间
                    videoTime_tv.setText(timeDifference(post.getPostDate())+"·");
                    // 播放
                    videoPlayNum_tv.setText(post.getReadNum()+"播放");
                    break;

                // Special posts reuse the plain-article containers and mostly the same steps.
                // Here, only an address that splits into exactly one part uses the single-image
                // container, and two parts go to the many container with the third slot hidden. No
                // source logo is downloaded in this branch.
                case PostType.SPECIAL:
                    // 普通图文
                    picNewsPicMany_ll.setVisibility(View.GONE);
                    picNewsBigPic_rl.setVisibility(View.GONE);
                    video_ll.setVisibility(View.GONE);
                    picNewsSingle_rl.setVisibility(View.GONE);
                    // Same null-or-empty test as the plain-article branch: no address means the
                    // text-only container and an early return.
                    String imgAddress1 =picAddress;

                    if (imgAddress1 == null || imgAddress1.isEmpty()) {
                        showTitle(picNoTitle_tv,post.getTitle());
                        if (isShowSource&&post.getSource()!=null)
                        {
                            String source=post.getSource();
                            if (source.contains("微信公众号-"))
                            {
                                source=source.replace("微信公众号-","");
                            }
                            picNoSource_tv.setText(source+"·");
                        }
                        else {
                            picNoSource_tv.setText("");
                        }
                        picNoTime_tv.setText(timeDifference(post.getPostDate())+"·");
                        picNoReadingNum_tv.setText(post.getReadNum()+"浏览");
                        picSingle_ll.setVisibility(View.GONE);
                        picMany_ll.setVisibility(View.GONE);
                        bigPic_rl.setVisibility(View.GONE);
                        picNo_rl.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The &THUMB marker is handled as in the plain-article branch: it is removed,
                    // and _thumb is appended to the single and many image paths only.
                    String code1 = "";
                    if (imgAddress1.contains("&THUMB")) {
                        imgAddress1 = imgAddress1.replace("&THUMB", "");
                        code1 = "_thumb";

                    }
                    String[] img_split1 = imgAddress1.split("\\|");
                    if (post.getIsBigPic()==1) {
                        // 通栏
                        DownloadPicUtils.homeDownloadImage(img_split1[0], bigPic_iv);
                        showTitle(bigPicTitle_tv,post.getTitle());
                        picNo_rl.setVisibility(View.GONE);
                        picSingle_ll.setVisibility(View.GONE);
                        picMany_ll.setVisibility(View.GONE);
                        bigPic_rl.setVisibility(View.VISIBLE);
                    } else {
                        // Exactly one part is needed here. For example, "a|b" splits into two
                        // parts and goes to the many container.
                        if (img_split1.length == 1) {
                            // 一张图
                            DownloadPicUtils.homeDownloadImage(img_split1[0] + code1, picSingle_iv);
                            showTitle(picSingleTitle_tv,post.getTitle());
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picSingleSource_tv.setText(source+"·");
                            }
                            else {
                                picSingleSource_tv.setText("");
                            }

                            picSingleTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            picSingleReadingNum_tv.setText(post.getReadNum()+"浏览");
                            picNo_rl.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.VISIBLE);
                        } else{
                            // 多张图
                            DownloadPicUtils.homeDownloadImage(img_split1[0] + code1, picManyPic1_iv);
                            DownloadPicUtils.homeDownloadImage(img_split1[1] + code1, picManyPic2_iv);
                            if (img_split1.length > 2) {
                                DownloadPicUtils.homeDownloadImage(img_split1[2] + code1, picManyPic3_iv);
                                picManyPic3_iv.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE instead of GONE keeps the third slot's space in the
                                // layout while its image is hidden.
                                picManyPic3_iv.setVisibility(View.INVISIBLE);
                            }
                            showTitle(picManyTitle_tv,post.getTitle());
                            if (isShowSource&&post.getSource()!=null){
                                String source=post.getSource();
                                if (source.contains("微信公众号-"))
                                {
                                    source=source.replace("微信公众号-","");
                                }
                                picManySource_tv.setText(source+"·");
                            }
                            else {
                                picManySource_tv.setText("");
                            }

                            picManyTime_tv.setText(timeDifference(post.getPostDate())+"·");
                            picManyReadingNum_tv.setText(post.getReadNum()+"浏览");
                            picNo_rl.setVisibility(View.GONE);
                            bigPic_rl.setVisibility(View.GONE);
                            picSingle_ll.setVisibility(View.GONE);
                            picMany_ll.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

    }

    //距离时间差
    private String timeDifference(Date date) {
        // Formats a post's age against nowTime in four bands: just now, minutes, hours, or a
        // formatted date from DateFormatUtils for anything a day or more old.
        String timeString = null;
        long time = date.getTime();

        // Anything up to one minute old shows the just-now text. A date after nowTime gives a
        // negative difference and falls here too.
        if (nowTime-time<=60*1000){//1分钟内的
            timeString = "刚刚";
        }else if (nowTime-time>60*1000&&(nowTime-time)<60*60*1000){//1小时内
            // minutesBetween truncates: a difference of 150000 ms (2.5 minutes) gives 2.
            timeString = Minutes.minutesBetween(new DateTime(time), new DateTime(nowTime)).getMinutes()+"分钟前";
        }else if (nowTime-time>=60*60*1000&&nowTime-time<24*60*60*1000){//24小时内
            // Hours truncate in the same way: 5400000 ms (1.5 hours) gives 1. At exactly 24 hours
            // the formatted date takes over.
            timeString = Hours.hoursBetween(new DateTime(time),new DateTime(nowTime)).getHours()+"小时前";
        }else {
            //直接显示日期
            timeString = DateFormatUtils.getDateString(date);
        }
        return timeString;
    }

    //要显示的文章标题，关键字高亮
    public void showTitle(TextView itemHomePost_title,String title){
        // The literal comes first in the equals call so that a null mTitle doesn't throw before
        // the null check. Either null or empty shows the title unchanged.
        if ("".equals(mTitle)||mTitle==null) {
            itemHomePost_title.setText(title);
            return;
        }
        // Only the first occurrence is colored. Title "abcdef" with keyword "cd" gives i = 2 and a
        // span from 2 to 4.
        int i = title.indexOf(mTitle);
        if (i>=0){
            SpannableStringBuilder postTitle = new SpannableStringBuilder(title);
            // EXCLUSIVE_INCLUSIVE means text later inserted right after the keyword would take the
            // color too, while text inserted right before it would not.
            postTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#5080D8")), i, i+mTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            itemHomePost_title.setText(postTitle);
        }else {
            itemHomePost_title.setText(title);
        }
    }
    //设置要高亮的关键字
    public void setTitle(String title){
        // Affects rows bound after the call. Rows already on screen keep their old highlighting
        // until getView binds them again.
        mTitle =title;
    }
    // 设置是否显示来源
    public void setSource(boolean isShowSource){
        // Like setTitle, this only affects rows bound after the call.
        this.isShowSource = isShowSource;
    }

}
