/*
 * Draws a bar of 40 equal segments whose left-hand fill shows a value between 0 and maxValue. The
 * public setters pass a level to animateTo, which inverts it and animates the fill from where the
 * last animation settled (baseValue) to the new target. While it runs, each frame updates
 * animatedOffset and asks for a redraw. onDraw turns baseValue plus animatedOffset into a whole
 * number of segments. It paints them with a gradient, then draws black dividers and the outline.
 * The gradient is dropped on every size change and rebuilt at the next draw.
 */
package com.dalredex.trainingattention2.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalredex.trainingattention2.util.DisplayUtils;

/**
 * Horizontal segmented bar whose fill, coloured by a green-to-red gradient, grows from the left.
 */
public class AttentionBarView extends View {

    private Paint paint;
    private int minValue = 0;
    private int maxValue = 100;
    private LinearGradient gradient; // 渐变对象
    /**
     * Fill value, from 0 to maxValue, where the last animation finished or was cancelled; onDraw
     * adds animatedOffset to it.
     */
    private int baseValue = 0; // 基数
    /**
     * Progress of the running animation, measured from baseValue; it is reset to 0 once that
     * progress is folded into baseValue.
     */
    private int animatedOffset = 0;
    private int[] gradientColors = {Color.GREEN, Color.parseColor("#FFA500"), Color.RED}; // 渐变颜色
    private float[] gradientPositions = {0.0f, 0.6f, 1.0f}; // 颜色停止位置
    private int segmentCount = 40; // 分成40段
    private RectF outlineRect;
    private RectF fillRect;
    private boolean allowEmpty = true; // 为false时最小长度保留一格
    private ValueAnimator animator;

    public AttentionBarView(Context context) {
        super(context);
        initPaints();
    }

    public AttentionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AttentionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        outlineRect = new RectF();
        fillRect = new RectF();
        setLayerType(LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
    }

    /**
     * Clamps newValue to minValue..maxValue, then animates the fill to maxValue minus that value
     * over 250 ms. The allowEmpty flag is kept so onDraw knows whether it may draw zero segments.
     */
    private void animateTo(int newValue, boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        if (newValue < minValue) {
            newValue = minValue;
        } else if (newValue > maxValue) {
            newValue = maxValue;
        }

        // Example: newValue 30 gives a target fill of 70, which is 28 of the 40 segments.
        int endValue = maxValue - newValue; // 反向
        // A running animation ends first, so its target is the base the new one starts from.
        if (animator != null) animator.cancel();
        // Animates only the difference from baseValue, so the drawn value moves from baseValue to
        // endValue; a smaller target gives a negative range and the bar shrinks.
        animator = ValueAnimator.ofInt(0, endValue - baseValue);
        animator.setDuration(250); // 动画持续时间
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (int) animation.getAnimatedValue();
                invalidate(); // 重新绘制
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Folds the finished move into baseValue so the next animateTo starts from this
                // target.
                animatedOffset = 0;
                baseValue = endValue;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatedOffset = 0;
                baseValue = endValue;
            }
        });
        animator.start();
    }

    private void updateGradient() {
        if (gradient == null) {
            // Gradient is built with the size at the first update after each resize.
            gradient = new LinearGradient(0, 0, getWidth(), getHeight(), gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces updateGradient to rebuild the shader for the new width and height.
        gradient = null;
    }

    public void reset() {
        baseValue = 0;
        animatedOffset = 0;
        // The value 2 * maxValue is clamped to maxValue, so the target fill is 0 and an empty bar
        // is allowed.
        animateTo(2 * maxValue, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float segmentWidth = width * 1.0f / segmentCount;
        int currentValue = baseValue + animatedOffset;

        paint.setColor(Color.WHITE); // 填充颜色
        paint.setStyle(Paint.Style.FILL);
        updateGradient();
        // Truncates to whole segments. Example: a value of 37 gives 37/100*40 = 14.8, so 14
        // segments are drawn.
        int segments = (int)(currentValue * 1.0f / maxValue * segmentCount); // 填充段数
        // When allowEmpty is false, a zero fill still shows one segment.
        if (segments == 0 && !allowEmpty) {
            segments = 1;
        }
        float fillWidth = segments * segmentWidth;
        fillRect.set(0, 0, fillWidth, height);
        canvas.drawRect(fillRect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Removing the shader makes the dividers and the outline draw in plain black instead of
        // the gradient.
        paint.setShader(null);
        // 绘制内刻度线
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));

        // Dividers are drawn only between filled segments, so the empty part shows just the
        // outline.
        for (int i = 1; i <= segments - 1; i++) {
            float x = i * segmentWidth;
            canvas.drawLine(x, 0, x, height, paint);
        }
        // 绘制外边框
        outlineRect.set(0, 0, width, height);
        canvas.drawRect(outlineRect, paint);
    }

    public void setAttention(int value) {
        // Inverted mapping: a higher value gives a shorter fill; for example, 30 fills 70%.
        animateTo(value, false);
    }

    public void setAttentionReversed(int value) {
        // Direct mapping: the fill matches the value; for example, 30 fills 30%, which is 12
        // segments.
        animateTo((maxValue - value), false);
    }
}
