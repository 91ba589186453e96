/*
 * Loads images into the rounded RoundImageView through Glide, always centre-cropped, with one
 * resource id as the placeholder. Each entry point picks a source: a resource id, a trimmed URL or
 * a local file. When the URL is empty or the file does not exist, it loads the fallback resource
 * itself instead of the missing source, so the view is never left blank.
 */
package com.qr.yiai.cusview.circleview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 加载图片的自定义圆角视图,方便调用不同UI风格的设计调用不同方法
 */
public class RoundCacheView extends RoundImageView {


    public RoundCacheView(Context context) {
        super(context);
    }

    public RoundCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setImageResource(int resId) {
        // Routes the resource through Glide instead of the superclass, so it is centre-cropped
        // like URL and file images; the same id is also the placeholder.
        Glide.with(getContext())
                .load(resId)
                .centerCrop()
                .placeholder(resId)
                .into(this);
    }

    /**
     * 加载网络图片，经过裁剪；地址为空时显示默认图片
     */
    public void setImageUrl(Context mcontext, String path, int defaultResid) {

        // TextUtils.isEmpty treats null and "" alike, so both go to the default branch; a path of
        // only spaces passes this check.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(mcontext)
                    .load(path.trim())
                    .centerCrop()
                    .placeholder(defaultResid)
                    .error(defaultResid)
                    .into(this);
        } else {
            Glide.with(mcontext)
                    .load(defaultResid)
                    .centerCrop()
                    .placeholder(defaultResid)
                    .into(this);
        }
    }


    public void setImageFile(String path, int defaultResId) {
        File file = new File(path.trim());
        // Only existence is checked here; an existing file that fails to decode falls back through
        // error().
        if (file.exists()) {
            Glide.with(getContext())
                    .load(file)
                    .centerCrop()
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(this);
        } else {
            Glide.with(getContext())
                    .load(defaultResId)
                    .centerCrop()
                    .placeholder(defaultResId)
                    .into(this);
        }
    }


}
