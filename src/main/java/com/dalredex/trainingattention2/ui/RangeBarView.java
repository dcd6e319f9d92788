/*
 * Draws a grey band through the middle fifth of the view's height, with a full-height white marker
 * placed by progress between min and max. setProgress redraws at once, but setMin and setMax do
 * not, so they belong before setProgress. All three values start at 1.
 */
package com.dalredex.trainingattention2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class RangeBarView extends View {
    private Paint progressPaint, backgroundPaint;
    private int min =1;
    private int max =1;
    private int progress=1;
    public RangeBarView(Context context) {
        super(context);
        initPaints();
    }

    public RangeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RangeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // 使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#c9caca"));
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With FILL_AND_STROKE, the 14 px stroke widens the marker by 7 px on every side of its
        // rectangle.
        progressPaint.setStrokeWidth(14);
    }

    public int getProgress(){
        return progress;
    }
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 背景矩形垂直居中
        int bgHeight = height / 5;

        canvas.drawRect(0, bgHeight * 2, width, bgHeight * 3, backgroundPaint);

        // 进度指示器
        int indicatorWidth = height / 10;
        // At min or max the marker is kept inside the edge instead of centred on it. Testing min
        // first also avoids dividing by max - min when the two are equal, as in the default 1, 1,
        // 1.
        if (progress == min) {
            canvas.drawRect(0, 0, indicatorWidth, height, progressPaint);
        } else if (progress == max) {
            canvas.drawRect(width - indicatorWidth, 0, width, height, progressPaint);
        } else {
            // 计算当前进度位置
            float interval = width * 1.0f / (max-min);
            // Width 500, min 0, max 10, progress 3: interval is 50 and indicatorX is 150, so at
            // height 100 the marker spans 145 to 155.
            float indicatorX = (progress-min)*interval;
            canvas.drawRect(indicatorX - indicatorWidth / 2, 0, indicatorX + indicatorWidth / 2, height, progressPaint);
        }

    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate(); // 请求重新绘制
    }
}
