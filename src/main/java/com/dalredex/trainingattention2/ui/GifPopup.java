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

/**
 * Centred popup that shows R.drawable.animation3 in the xpo_gif_view layout through Glide.
 */
public class GifPopup extends CenterPopupView {
    public GifPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpo_gif_view;
    }

    @Override
    protected void u() {
        // The image request is made here, after the call to super.u().
        super.u();
        ImageView gifImageView = findViewById(R.id.gif_image);
        // Glide is given DiskCacheStrategy.c as the disk caching option.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.c);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(R.drawable.animation3);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(gifImageView);
    }
}
