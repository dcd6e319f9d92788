/*
 * Draws a lane with an orange dashed centre line that scrolls along it. FORWARD, BACK and
 * FORWARD_STOP draw a straight trapezoid, and the LEFT and RIGHT modes with their STOP variants
 * draw curved lanes. setMode picks the shape and starts one of two endless ValueAnimators. Each
 * animation frame stores a new offset and invalidates, and onDraw rebuilds every path from the
 * view size and that offset. Dash positions are measured along the centre path with PathMeasure,
 * so the same arithmetic works on straight and curved lines; a mode change resets offset to 0, and
 * STOP modes leave the dashes still.
 */
package com.dalredex.trainingattention2.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

public class PathView extends View {
    private Paint paint; // 画笔
    private Path fillPath; // 直行时的梯形填充区域 Path
    private Path outlinePathLeft; // 两侧的轮廓线 Path
    private Path outlinePathRight;
    private Path dashPath; // 用于动画的中心线 Path
    private Path fillPathLeft; // 左转时的填充区域 Path
    private Path fillPathRight; // 右转时的填充区域 Path
    private Path segmentPath; // 用于绘制分段线段的 Path

    private PathDirection mode = PathDirection.FORWARD_STOP;
    /**
     * gapLength plus dashLength is the 250 px period of the dash pattern. The values are raw
     * pixels, not dp, and initialize reads them into the animator ranges, so a later change would
     * not alter those ranges.
     */
    private int gapLength = 100;
    private int dashLength = 150;
    /**
     * One period of offset every 500 ms moves the dashes 500 px per second.
     */
    private int duration = 500;      // 动画时长

    /**
     * Shift in px applied to every dash along the centre path: 0 to 250 while moving forward, 0 to
     * -250 while moving back.
     */
    private int offset;              // 当前偏移量

    private PathMeasure pathMeasure; // PathMeasure 对象

    private ValueAnimator forwardAnimator; // 正向动画
    private ValueAnimator backAnimator;    // 反向动画

    public PathView(Context context) {
        super(context);
        initialize();
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5);
    }

    private void initialize() {
        paint = new Paint();
        pathMeasure = new PathMeasure();
        fillPath = new Path();
        outlinePathLeft = new Path();
        outlinePathRight = new Path();
        dashPath = new Path();
        fillPathLeft = new Path();
        segmentPath = new Path();
        fillPathRight = new Path();
        // 初始化正向动画
        forwardAnimator = ValueAnimator.ofInt(0, gapLength + dashLength);
        forwardAnimator.setDuration(duration);
        forwardAnimator.setInterpolator(new LinearInterpolator());
        forwardAnimator.setRepeatCount(ValueAnimator.INFINITE);
        forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新偏移量
                offset = (int) animation.getAnimatedValue();
                // 重绘视图
                invalidate();
            }
        });

// 初始化反向动画
        backAnimator = ValueAnimator.ofInt(0, -(gapLength + dashLength));
        backAnimator.setDuration(duration);
        backAnimator.setInterpolator(new LinearInterpolator());
        backAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新偏移量
                offset = (int) animation.getAnimatedValue();
                // 重绘视图
                invalidate();
            }
        });
    }

    // 外部方法设置模式
    public void setMode(PathDirection direction) {
        // Only a real change resets offset and restarts animation; repeating the current mode
        // leaves a running animator alone. Because the initial mode is FORWARD_STOP, a first
        // setMode(FORWARD_STOP) does nothing.
        if (mode != direction) {
            mode = direction;
            offset = 0;
            // Both are cancelled because either may still be running from the previous mode.
            forwardAnimator.cancel(); // 停止当前动画
            backAnimator.cancel();
            switch (direction) {
                case FORWARD:

                    forwardAnimator.start();

                    break;

                case BACK:

                    backAnimator.start();

                    break;
                case LEFT:

                    // LEFT and RIGHT reuse the forward animator, so their dashes move from the top
                    // of the curve toward its bottom.
                    forwardAnimator.start();
                    break;
                case RIGHT:
                    forwardAnimator.start();
                    break;
                default:
                    // Stop modes draw once, with offset 0 and no animator running.
                    invalidate();
                    break;
            }
        }
    }

    // A moving mode's animator holds this view while it runs: it pauses while the view is off
    // the window and goes on when the view comes back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // resume is ignored for an animator that is not paused, so the one not in use stays
        // stopped.
        forwardAnimator.resume();
        backAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        forwardAnimator.pause();
        backAnimator.pause();
        super.onDetachedFromWindow();
    }

    public enum PathDirection {
        /**
         * BACK has no stop variant; each STOP value draws the same shape as its moving mode.
         */
        FORWARD,
        FORWARD_STOP,
        RIGHT,
        RIGHT_STOP,
        BACK,
        LEFT,
        LEFT_STOP
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // 获取视图宽高
        int width = getWidth();
        int height = getHeight();
        // Paths append to what they already hold, so each one is reset before it is rebuilt for
        // this frame.
        fillPath.reset();
        segmentPath.reset();
        outlinePathLeft.reset();
        outlinePathRight.reset();
        dashPath.reset();
        fillPathLeft.reset();
        fillPathRight.reset();
        // === 1. 绘制梯形填充区域 ===
        if (mode == PathDirection.FORWARD || mode == PathDirection.BACK || mode == PathDirection.FORWARD_STOP) {
            paint.setColor(Color.parseColor("#4b4b4f")); // 填充颜色

            paint.setStyle(Paint.Style.FILL);

            // 设置画笔的线宽
            paint.setStrokeWidth(10);

            // 梯形顶部和底部的内缩距离
            int topWidth = width / 3;
            // With width 900, the top edge runs from 300 to 600 and the bottom edge from 90 to
            // 810.
            int bottomWidth = width / 10;

            // 顶部左右两端的顶点
            int topLeftX = topWidth;
            int topRightX = width - topWidth;

            // 底部左右两端的顶点
            int bottomLeftX = bottomWidth;
            int bottomRightX = width - bottomWidth;

            // 填充区域路径
            fillPath.moveTo(topLeftX, 0); // 左上顶点
            fillPath.lineTo(topRightX, 0); // 右上顶点
            fillPath.lineTo(bottomRightX, height); // 右下顶点
            fillPath.lineTo(bottomLeftX, height); // 左下顶点
            fillPath.close(); // 封闭路径
            canvas.drawPath(fillPath, paint); // 绘制填充区域

            // 绘制白色轮廓线
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // Each outline sits 20 px inside its edge.
            outlinePathLeft.moveTo(topLeftX + 20, 0); // 左上顶点
            outlinePathLeft.lineTo(bottomLeftX + 20, height); // 左下顶点
            canvas.drawPath(outlinePathLeft, paint);
            outlinePathRight.moveTo(topRightX - 20, 0); // 右上顶点
            outlinePathRight.lineTo(bottomRightX - 20, height); // 右下顶点
            canvas.drawPath(outlinePathRight, paint);

            // === 2. 绘制虚线并添加动画 ===
            paint.setStrokeWidth(20); // 线条宽度
            paint.setColor(Color.parseColor("#f9a84c")); // 线条颜色为橙色
            // 生成中心线的路径

            dashPath.moveTo(width / 2, 0); // 从顶部的中心开始
            dashPath.lineTo(width / 2, height); // 到底部的中心结束
            pathMeasure.setPath(dashPath, false);
            // 计算总共可以容纳的分段数量
            float totalLength = pathMeasure.getLength();
            // Counts whole 250 px periods; on this vertical line the length is the height, so
            // height 1000 gives 4.
            int segmentCount = (int) totalLength / (dashLength + gapLength);
            // Moving forward, the dash of the period before the first one has scrolled in from
            // above: at offset 180 it spans -70 to 80, so the part from 0 to 80 is drawn. BACK
            // skips this because its negative offset already places segment 0 partly above the
            // top, where getSegment pins it to 0.
            if (mode != PathDirection.BACK) {
                // 绘制顶部的第一段

                if (offset > gapLength) {
                    float initialEnd = offset - gapLength;
                    pathMeasure.getSegment(0, initialEnd, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            }

            // 动态绘制中间的线段
            for (int i = 0; i < segmentCount; i++) {
                // Segment i spans [offset + 250i, offset + 250i + 150]; the drawn stroke is 150 px
                // (dashLength) and the 100 px (gapLength) between strokes is left empty. With
                // offset 50, i = 1 draws 300..450.
                float start = offset + i * dashLength + i * gapLength;
                float end = offset + (i + 1) * dashLength + i * gapLength;


                // 使用 PathMeasure 的 getSegment 方法生成分段路径
                pathMeasure.getSegment(start, end, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            if (mode != PathDirection.BACK) {
// 绘制最后一段线段
                float finalStart = offset + (segmentCount) * dashLength + segmentCount * gapLength; // 最后一段线段的起点
                // Remainder after the last full period, one dash long at most; getSegment clamps
                // to the path length, and a start beyond totalLength yields nothing.
                pathMeasure.getSegment(finalStart, finalStart + dashLength, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            } else {
                float finalStart = offset + (segmentCount) * dashLength + segmentCount * gapLength; // 最后一段线段的起点
                // Moving back, the last full period ends short of the bottom, and up to two dash
                // positions remain to fill.
                float remaining = totalLength - finalStart;
                // Height 1000 (four periods) at offset -100: finalStart is 900 and remaining is
                // 100, so 900 to 1000 is drawn.
                if (remaining <= dashLength) {
//还不足一条线长度
                    pathMeasure.getSegment(finalStart, totalLength, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);

                } else if (remaining > dashLength && remaining <= dashLength + gapLength) {
//小于一个间隔加一条线长度
                    pathMeasure.getSegment(finalStart, offset + dashLength * (segmentCount + 1) + segmentCount * gapLength, segmentPath, true);
                    // At offset -200, finalStart is 800 and remaining is 200, so the whole dash
                    // from 800 to 950 is drawn.
                    canvas.drawPath(segmentPath, paint);
                } else if (remaining > dashLength + gapLength) {
                    //大于一个结构的长度
                    pathMeasure.getSegment(finalStart, offset + dashLength * (segmentCount + 1) + segmentCount * gapLength, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                    //接下来计算倒数第二条
                    float perStart = totalLength - (remaining - (dashLength + gapLength));
                    // Height 1100 at offset -200: finalStart is 800 and remaining is 300. After
                    // 800 to 950, perStart = 1100 - 50 = 1050, and that dash is cut off at 1100.
                    pathMeasure.getSegment(perStart, perStart + dashLength, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            }
        } else if (mode == PathDirection.LEFT || mode == PathDirection.LEFT_STOP) {
            paint.setColor(Color.parseColor("#4b4b4f")); // 填充颜色
            paint.setStyle(Paint.Style.FILL);

            // With width 600, u is 100: the top spans 100 to 300 and the bottom spans 0 to 400,
            // and both side edges are quadratic curves whose control points lie to the right.
            int topWidth = width / 6;
            int bottomWidth = 0;

            // 顶部左右两端的顶点
            int topLeftX = topWidth;
            int topRightX = topLeftX * 4;

            // 底部左右两端的顶点
            int bottomRightX = topLeftX * 3;
            // 10 dp that keeps the white outlines inside the filled edges.
            int padding = dpToPx(10);

            // 左侧填充区域路径
            fillPathLeft.moveTo(topLeftX, 0); // 左上顶点
            fillPathLeft.quadTo(topLeftX + dpToPx(120), height / 2, bottomWidth, height * 1); // 左下顶点（二阶贝塞尔曲线）
            fillPathLeft.lineTo(topRightX, height); // 右下顶点（连接到右侧的底部顶点）
            fillPathLeft.quadTo(topRightX + dpToPx(60), height / 4, bottomRightX, 0); // 右上顶点（二阶贝塞尔曲线）
            fillPathLeft.close(); // 封闭路径
            canvas.drawPath(fillPathLeft, paint); // 绘制左侧填充区域

// 绘制切割线（两侧的白色轮廓线）
            paint.setColor(Color.WHITE); // 白色切割线
            // The STROKE style set here also applies to the orange dash path drawn afterwards, so
            // the order of these steps matters.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10); // 切割线宽度

// 左侧切割线
            outlinePathLeft.moveTo(topLeftX + padding, 0); // 左上顶点
            outlinePathLeft.quadTo(topLeftX + dpToPx(120) + padding, height / 2, padding, height * 1); // 左下顶点
            canvas.drawPath(outlinePathLeft, paint);

// 右侧切割线
            outlinePathRight.moveTo(bottomRightX - padding, 0); // 右上顶点
            outlinePathRight.quadTo(topRightX + dpToPx(60) - padding, height / 4, topRightX - padding, height * 1); // 右下顶点
            canvas.drawPath(outlinePathRight, paint);
// === 2. 绘制虚线并添加动画 ===
            paint.setStrokeWidth(16); // 线条宽度
            paint.setColor(Color.parseColor("#f9a84c")); // 线条颜色为橙色
            // The centre line runs from x 2u at the top to 2u at the bottom and bows toward a
            // control point 60 dp right of the middle, so its measured length exceeds the height.
            dashPath.moveTo(topLeftX * 2, 0); // 从顶部开始
            dashPath.quadTo(width / 2 + dpToPx(60), height / 2, topLeftX * 2, height * 1);
            pathMeasure.setPath(dashPath, false);
            // 计算总共可以容纳的分段数量
            float totalLength = pathMeasure.getLength();
            int segmentCount = (int) totalLength / (dashLength + gapLength);
            // 绘制顶部的第一段
            if (offset > gapLength) {
                float initialEnd = offset - gapLength;
                pathMeasure.getSegment(0, initialEnd, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

            // 动态绘制中间的线段
            for (int i = 0; i < segmentCount; i++) {
                float start = offset + i * dashLength + i * gapLength;
                float end = offset + (i + 1) * dashLength + i * gapLength;


                // 使用 PathMeasure 的 getSegment 方法生成分段路径
                pathMeasure.getSegment(start, end, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            // 绘制最后一段线段
            float finalStart = offset + (segmentCount) * dashLength + segmentCount * gapLength; // 最后一段线段的起点
            pathMeasure.getSegment(finalStart, finalStart + dashLength, segmentPath, true);
            canvas.drawPath(segmentPath, paint);

        } else if (mode == PathDirection.RIGHT || mode == PathDirection.RIGHT_STOP) {
            // 右侧填充区域
            paint.setColor(Color.parseColor("#4b4b4f")); // 填充颜色
            paint.setStyle(Paint.Style.FILL);

            // Mirrors the LEFT lane about the view's vertical centre: with u = width / 6, the top
            // spans 3u to 5u, the bottom spans 2u to 6u, and the centre line starts at 4u instead
            // of 2u.
            int topWidth = width / 6;

            // 顶部左右两端的顶点
            int topLeftX = topWidth;
            int topRightX = width - topWidth;

            // 底部左右两端的顶点
            int bottomLeftX = topLeftX * 1;
            int padding = dpToPx(10); // 切割线的间隔

            // 右侧填充区域路径
            fillPathRight.moveTo(topRightX, 0); // 右上顶点
            fillPathRight.quadTo(topRightX - dpToPx(120), height / 2, width, height * 1); // 右下顶点
            fillPathRight.lineTo(bottomLeftX * 2, height); // 左下顶点
            fillPathRight.quadTo(bottomLeftX * 2 - dpToPx(60), height / 4, topLeftX * 3, 0); // 左上顶点
            fillPathRight.close(); // 封闭路径
            canvas.drawPath(fillPathRight, paint); // 绘制右侧填充区域

            // 绘制切割线（两侧的白色轮廓线）
            paint.setColor(Color.WHITE); // 白色切割线
            // As in LEFT, this STROKE style carries over to the dash path.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10); // 切割线宽度

            // 右侧切割线
            outlinePathLeft.moveTo(topRightX - padding, 0); // 右上顶点
            outlinePathLeft.quadTo(topRightX - dpToPx(120) - padding, height / 2, width - padding, height * 1); // 右下顶点
            canvas.drawPath(outlinePathLeft, paint);

            // 左侧切割线
            outlinePathRight.moveTo(topLeftX * 3 + padding, 0); // 左上顶点
            outlinePathRight.quadTo(bottomLeftX * 2 - dpToPx(60) + padding, height / 4, bottomLeftX * 2 + padding, height * 1); // 左下顶点
            canvas.drawPath(outlinePathRight, paint);

            paint.setStrokeWidth(16); // 线条宽度
            paint.setColor(Color.parseColor("#f9a84c")); // 线条颜色为橙色
            dashPath.moveTo(topLeftX * 4, 0); // 从顶部开始
            dashPath.quadTo(width / 2 - dpToPx(60), height / 2, topLeftX * 4, height * 1);
            pathMeasure.setPath(dashPath, false);
            // 计算总共可以容纳的分段数量
            float totalLength = pathMeasure.getLength();
            int segmentCount = (int) totalLength / (dashLength + gapLength);
            // Same dash arithmetic as LEFT; in RIGHT_STOP the zero offset skips this partial dash.
            if (offset > gapLength) {
                float initialEnd = offset - gapLength;
                pathMeasure.getSegment(0, initialEnd, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

            for (int i = 0; i < segmentCount; i++) {
                float start = offset + i * dashLength + i * gapLength;
                float end = offset + (i + 1) * dashLength + i * gapLength;


                // 使用 PathMeasure 的 getSegment 方法生成分段路径
                pathMeasure.getSegment(start, end, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            float finalStart = offset + (segmentCount) * dashLength + segmentCount * gapLength; // 最后一段线段的起点

            pathMeasure.getSegment(finalStart, finalStart + dashLength, segmentPath, true);
            canvas.drawPath(segmentPath, paint);

        }
    }
}
