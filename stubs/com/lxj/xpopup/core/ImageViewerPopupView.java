/*
 * Stand-in for XPopup's ImageViewerPopupView: the picture at realPosition, full screen on bgColor;
 * a tap on it closes the viewer, tv_save (保存) saves it to the album.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    public List<Object> urls = new ArrayList<>();
    public int realPosition;
    public SmartGlideImageLoader imageLoader;
    public TextView tv_save;
    public ImageView srcView;
    private boolean isShowSaveButton = true;
    private int bgColor = Color.BLACK;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        urls = new ArrayList<>();
        urls.add(url);
        return setSrcView(srcView, 0);
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = urls == null ? new ArrayList<>() : urls;
        return this;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.realPosition = position;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(SmartGlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean isShowSaveButton) {
        this.isShowSaveButton = isShowSaveButton;
        return this;
    }

    public ImageViewerPopupView setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    @Override
    protected int getThemeRes() {
        return android.R.style.Theme_Material_NoActionBar_Fullscreen;
    }

    @Override
    protected void onCreate() {
        setBackgroundColor(bgColor);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the url at realPosition is ever loaded, into a single ImageView; XPopup's viewer
        // pages through every url in the list, which this stub gives no way to do.
        if (imageLoader != null && realPosition < urls.size()) {
            imageLoader.loadImage(realPosition, urls.get(realPosition), imageView);
        }
        imageView.setOnClickListener(v -> dismiss());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv_save = new TextView(getContext());
        tv_save.setText("保存");
        tv_save.setTextColor(Color.WHITE);
        tv_save.setBackgroundColor(Color.parseColor("#66000000"));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv_save.setPadding(padding, padding / 2, padding, padding / 2);
        tv_save.setVisibility(isShowSaveButton ? View.VISIBLE : View.GONE);
        tv_save.setOnClickListener(v -> XPopupUtils.saveBmpToAlbum(getContext(), imageLoader, urls.get(realPosition)));
        addView(tv_save, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }
}
