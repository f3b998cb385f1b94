/*
 * Converts emoji between drawable images in an input field and the bracketed text tags stored with
 * content, using three parallel arrays that must keep the same length and order. toTags reads the
 * ImageSpans from a Spanned and matches each span's source against EmojiPic with the .png suffix
 * dropped. It then writes the tag at the same index into a copy of the text.
 */
package com.app.skzq.util;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.app.skzq.R;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 表情。三个数组按下标对应:
 * EmojiImgAddress 表情图片(drawable),输入框中显示;
 * EmojiName 表情文字标签,随帖子和回复内容保存;
 * EmojiPic 表情图片文件名,assets下的文件用于网页显示,去掉".png"即drawable名称
 */
public class EmojiUtil {

	public static int[] EmojiImgAddress = { R.drawable.emoji_1, R.drawable.emoji_2,
			R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5,
			R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8 };

	public static String[] EmojiName = { "[微笑]", "[大笑]", "[流泪]", "[发怒]",
			"[惊讶]", "[点赞]", "[足球]", "[爱心]" };

	public static String[] EmojiPic = { "emoji_1.png", "emoji_2.png",
			"emoji_3.png", "emoji_4.png", "emoji_5.png",
			"emoji_6.png", "emoji_7.png", "emoji_8.png" };

	/**
	 * 把输入框中的表情图片换回表情文字标签。
	 * 表情以Html.fromHtml的img插入,图片的source为drawable名称
	 */
	public static String toTags(final Spanned spanned) {
		StringBuilder sb = new StringBuilder(spanned.toString());
		ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		// 从后往前替换,前面的位置不受影响
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return spanned.getSpanStart(b) - spanned.getSpanStart(a);
			}
		});
		for (ImageSpan span : spans) {
			for (int i = 0; i < EmojiPic.length; i++) {
				// A span whose source is emoji_1 matches EmojiPic[0] and becomes [微笑]. A span that
				// matches no entry keeps whatever placeholder text toString() gave it.
				if (EmojiPic[i].replace(".png", "").equals(span.getSource())) {
					sb.replace(spanned.getSpanStart(span), spanned.getSpanEnd(span), EmojiName[i]);
					break;
				}
			}
		}
		return sb.toString();
	}

}
