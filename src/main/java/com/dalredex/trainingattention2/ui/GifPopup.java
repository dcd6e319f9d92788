/*
 * Shows a centred popup from the XPopup library. Its layout holds an ImageView, and when the
 * popup's onCreate runs, Glide loads the animation3 drawable into that view.
 */
package com.dalredex.trainingattention2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention2.R;

public class GifPopup extends CenterPopupView {
    public GifPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain the gif_image ImageView that onCreate looks up.
        return R.layout.xpo_gif_view;
    }

    @Override
    protected void onCreate() {
        // The image request is made here, after the call to super.onCreate().
        super.onCreate();
        ImageView gifImageView = findViewById(R.id.gif_image);
        // The GIF is not written to Glide's disk cache.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Glide.with(this) ties the request to this view's lifecycle. into() starts the load and
        // sets the result on the ImageView.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(R.drawable.animation3);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(gifImageView);
    }
}
