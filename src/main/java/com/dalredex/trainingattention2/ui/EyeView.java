/*
 * Draws two cartoon eyes side by side, each in one half of the view, and animates their pupils
 * when setGazeDirection is called. Each request starts a ValueAnimator that writes progress and
 * redraws. While the animator runs, animState tells onDraw how to turn progress into pupil
 * positions. When the animation ends, animState goes back to 0, which draws both pupils centred
 * again. onDraw rebuilds every path and region on each frame from the current view size.
 */
package com.dalredex.trainingattention2.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.View;

import com.dalredex.trainingattention2.util.LogUtils;

public class EyeView extends View {
    //控件状态
    private int animState = 0;  //0表示不在动画中，1表示向左看，2表示向右看，3表示回到中间
    /**
     * The only running animator, or null before the first animation. Each start method cancels it
     * before creating a new one.
     */
    private ValueAnimator animator;
    /**
     * Latest animated value: 0 to 2 for left or right, 0 to 3 for turning back. onDraw only reads
     * it while animState is non-zero. It keeps its last value after an animation ends.
     */
    private float progress;

    //图形
    private Paint whitePaint;
    private Paint blackFillPaint;
    private Paint outlinePaint;
    private Path leftEyePath;
    private Path rightEyePath;
    private Path leftPupilPath;
    private Path rightPupilPath;
    /**
     * In onDraw each eye region is intersected with its pupil region, so afterwards it holds only
     * the visible part of that pupil.
     */
    private Region leftPupilRegion;
    private Region leftEyeRegion;
    private Region rightEyeRegion;
    private Region rightPupilRegion;
    /**
     * Bounds passed to Region.setPath. It is set to the whole view on each draw, so any shape
     * outside the view is dropped.
     */
    private Region clipRegion = new Region();

    public enum TurnDirection  {TURN_LEFT,TURN_RIGHT,TURN_BACK};

    /**
     * Fills a region by drawing each of its rectangles in turn. Regions are pixel-aligned, so
     * pupils drawn this way have stepped edges rather than antialiased ones.
     */
    private void drawRegion(Canvas canvas, Region region, Paint paint) {
        RegionIterator regionIterator = new RegionIterator(region);
        Rect rect = new Rect();
        while (regionIterator.next(rect)) {
            canvas.drawRect(rect, paint);
        }
    }

    //初始化画笔
    private void initPaints() {
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 白色填充
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        // With a stroke width of 10, the white area reaches 5 px past the oval path. The outline
        // of the same width is drawn over that edge later.
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(10);

        // 黑色瞳孔
        blackFillPaint = new Paint();
        blackFillPaint.setColor(Color.BLACK);
        blackFillPaint.setStyle(Paint.Style.FILL);

        //边线
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(10);

        //初始化图形
        leftEyePath = new Path();
        // The paths and regions are created once here and emptied at the start of each onDraw, so
        // they are not rebuilt on every frame.
        rightEyePath = new Path();
        leftPupilPath = new Path();
        rightPupilPath = new Path();
        leftPupilRegion = new Region();
        leftEyeRegion = new Region();
        rightEyeRegion = new Region();
        rightPupilRegion = new Region();
    }

    public EyeView(Context context) {
        super(context);
        // All three constructors call initPaints, so onDraw never meets a null paint, path or
        // region.
        initPaints();
    }

    public EyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public EyeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //回到中间动画
    private void startTurnBackAnimation() {
        // A second turn-back request while one is already running is ignored, and the running
        // animation keeps its progress.
        if(animState == 3)
            return;
        // cancel() runs the old animator's end listener, which also sets animState to 0. The new
        // state is assigned only after that, so the listener cannot overwrite it.
        if (animator != null) {
            // 停止当前动画
            animator.cancel();
            animator = null;

            // 恢复原始状态
            animState = 0;
            invalidate();
        }
        animState = 3;
        // From 0 to 0.3 the pupils move to the left edge. From 0.3 to 3 they make three laps of
        // 0.9 each around a circle, as handled in the case 3 branch of onDraw.
        animator = ValueAnimator.ofFloat(0, 3); // 动画进度从 0 到 3
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress= (float) animation.getAnimatedValue();
                invalidate(); // 触发重绘
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This listener also fires on cancel. Either way onDraw falls back to the centred
                // default drawing.
                animState = 0;
            }
        });
        // 3 units over 3000 ms is one unit per second, so each lap of 0.9 takes 900 ms.
        animator.setDuration(3000); // 设置动画时长
        animator.start();
    }

    //开始左看的动画
    private void startTurnLeftAnimation() {
        // Repeating the same direction while it animates is ignored, as in the turn-back method.
        if(animState == 1)
            return;
        if (animator != null) {
            // 停止当前动画
            animator.cancel();
            animator = null;

            // 恢复原始状态
            animState = 0;
            invalidate();
        }
        animState = 1;
        // From 0 to 1 the pupils move from the centre to the left edge. From 1 to 2 they jump to
        // the edge and come back to the centre.
        animator = ValueAnimator.ofFloat(0, 2); // 动画进度从 0 到 2
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress= (float) animation.getAnimatedValue();
                invalidate(); // 触发重绘
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animState = 0;
            }
        });
        // 2 units over 1000 ms gives 500 ms to each half of the motion.
        animator.setDuration(1000); // 设置动画时长
        animator.start();
    }

    //开始右看的动画
    private void startTurnRightAnimation() {
        // Same flow as the left turn, with animState 2 selecting the mirrored drawing in onDraw.
        if(animState == 2)
            return;
        if (animator != null) {
            // 停止当前动画
            animator.cancel();
            animator = null;

            // 恢复原始状态
            animState = 0;
            invalidate();
        }
        animState = 2;
        animator = ValueAnimator.ofFloat(0, 2); // 动画进度从 0 到 2
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress= (float) animation.getAnimatedValue();
                invalidate(); // 触发重绘
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animState = 0;
            }
        });
        animator.setDuration(1000); // 设置动画时长
        animator.start();
    }

    //设置眼睛转动的方向，参数 direction：眼睛转动方向:向左（TURN_LEFT）、向右(TURN_RIGHT),回到中间（TURN_BACK）。
    public  void setGazeDirection(TurnDirection direction)
    {
        // Any value other than TURN_LEFT or TURN_RIGHT, null included, starts the turn-back
        // animation.
        if(direction==TurnDirection.TURN_LEFT)
        {
            startTurnLeftAnimation();
        }
        else  if(direction==TurnDirection.TURN_RIGHT)
        {
            startTurnRightAnimation();
        }
        else
        {
            startTurnBackAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so the shapes follow layout changes. Each eye is an oval in
        // its half of the view with a 50 px margin and spans the middle half of the height.
        int width = this.getWidth();
        int height = this.getHeight();
        int halfWidth = width / 2;

        //限制绘制的范围
        leftEyePath.reset();
        // addOval and addCircle append to whatever a path already holds. Without these resets,
        // shapes from earlier frames would pile up.
        rightEyePath.reset();
        leftPupilPath.reset();
        rightPupilPath.reset();
        clipRegion.setEmpty();
        leftEyeRegion.setEmpty();
        leftPupilRegion.setEmpty();
        rightEyeRegion.setEmpty();
        rightPupilRegion.setEmpty();
        clipRegion.set(0, 0, width, height);
        // The animated states draw only outlines and clipped pupils, with no white fill. Only
        // state 0 draws the white eyes with centred, unclipped pupils.
        switch (animState) {
            case 1://向左看
                // 定义左眼
                leftEyePath.addOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, Path.Direction.CW);
                // This turns the oval path into a pixel region, clipped to the view.
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                // 定义右眼
                rightEyePath.addOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);
                float end = 1.0f;
                if (progress <= end) {//向左小瞳区
                    float moveFactor = progress;
                    // Example with width 1000 and height 400: halfWidth is 500, so maxPupilMove
                    // is 250 - 50 = 200. At progress 1 the left pupil centre goes from 250 to 50.
                    float maxPupilMove = (halfWidth / 2) - 50;
                    float pupilMove = moveFactor * maxPupilMove;
                    // The pupil radius, height/4, equals the eye oval's half-height, so a centred
                    // pupil touches the oval's top and bottom.
                    leftPupilPath.addCircle(halfWidth / 2 - pupilMove, height / 2, height / 4, Path.Direction.CW);
                    rightPupilPath.addCircle((halfWidth + halfWidth / 2) - pupilMove, height / 2, height / 4, Path.Direction.CW);
                } else {//向左大瞳区
                    float moveFactor = progress - end;
                    float maxPupilMove = (halfWidth / 2) - 50;
                    float pupilMove = moveFactor * maxPupilMove;
                    // Just past progress 1 the pupil centre sits on the eye's left edge, x=50.
                    // With width 1000 it then moves right 200 per unit and reaches the centre,
                    // 250, at progress 2.
                    leftPupilPath.addCircle((50) + pupilMove, height / 2, height / 4, Path.Direction.CW);
                    rightPupilPath.addCircle((halfWidth + 50) + pupilMove, height / 2, height / 4, Path.Direction.CW);
                }
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                rightPupilRegion.setPath(rightPupilPath, clipRegion);
                // Intersecting keeps only the part of each pupil that lies inside its eye, so a
                // pupil pushed to the edge is cut off by the oval.
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);
                // 绘制眼睛轮廓
                canvas.drawOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, outlinePaint);
                canvas.drawOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, outlinePaint);
                // 绘制瞳孔
                drawRegion(canvas, leftEyeRegion, blackFillPaint);
                drawRegion(canvas, rightEyeRegion, blackFillPaint);
                break;
            case 2://向右看
                // 定义左眼
                leftEyePath.addOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, Path.Direction.CW);
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                // 定义右眼
                rightEyePath.addOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);
                float end2 = 1.0f;
                if (progress <= end2) {//向右y小瞳区
                    float moveFactor = progress;
                    float maxPupilMove = (halfWidth / 2) - 50;
                    float pupilMove = moveFactor * maxPupilMove;
                    // This mirrors the left branch. With width 1000, the left pupil centre goes
                    // from 250 to 450 by progress 1.
                    leftPupilPath.addCircle(halfWidth / 2 + pupilMove, height / 2, height / 4, Path.Direction.CW);
                    rightPupilPath.addCircle((halfWidth + halfWidth / 2) + pupilMove, height / 2, height / 4, Path.Direction.CW);
                } else {//向右y大瞳区
                    float moveFactor = progress - end2;
                    float maxPupilMove = (halfWidth / 2) - 50;
                    float pupilMove = moveFactor * maxPupilMove;
                    // Starts at the right edge of each eye (halfWidth - 50) and returns to the
                    // centre, mirroring the left-look branch.
                    leftPupilPath.addCircle((halfWidth - 50) - pupilMove, height / 2, height / 4, Path.Direction.CW);
                    rightPupilPath.addCircle((width - 50) - pupilMove, height / 2, height / 4, Path.Direction.CW);
                }
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                rightPupilRegion.setPath(rightPupilPath, clipRegion);
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);
                // 绘制眼睛轮廓
                canvas.drawOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, outlinePaint);
                canvas.drawOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, outlinePaint);
                // 绘制瞳孔
                drawRegion(canvas, leftEyeRegion, blackFillPaint);
                drawRegion(canvas, rightEyeRegion, blackFillPaint);
                break;
            case 3://回到中间
                leftEyePath.addOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, Path.Direction.CW);
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                rightEyePath.addOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);
                // 0.3 × 3.3 = 0.99, so at the end of this phase the pupil sits 0.99 × maxPupilMove
                // left of centre. With width 1000 that is x = 250 − 198 = 52.
                if(progress<=0.3)//0-0.3   向左小瞳区
                {
                    float moveFactor = progress*3.3f;
                    float maxPupilMove = (halfWidth / 2) - 50;
                    float pupilMove = moveFactor * maxPupilMove;
                    leftPupilPath.addCircle(halfWidth / 2 - pupilMove, height / 2, height / 4, Path.Direction.CW);
                    rightPupilPath.addCircle((halfWidth + halfWidth / 2)- pupilMove, height / 2, height / 4, Path.Direction.CW);
                }
                else {
                    // A copy of the animator's value, so a redraw before the next update starts
                    // from it again.
                    float progress = this.progress;
                    // 每 0.9 的进度转一圈，把进度换算到当前这一圈内
                    if(progress<=1.2)
                    {
                        progress=progress-0.3f;
                    }
                    else if(progress<=2.1)
                    {
                        // Example: a progress of 1.5 falls in the second lap and becomes 0.3
                        // within it.
                        progress=progress-1.2f;
                    }
                    else if(progress<=3.0f)
                    {
                        progress=progress-2.1f;
                    }
                    //半径
                    float radius= (halfWidth - 100)/2-50;
                    float pupilX;
                    double yOffset;
                    if(progress<=0.45f)//前半圈：沿上半圆从左向右
                    {
                        float diameter = radius * 2;
                        // 2.2 makes 0 to 0.45 cover almost the whole diameter. With radius=150,
                        // pupilX goes from 100 to 100 + 300*0.99 = 397, which keeps |pupilX - 250|
                        // below radius so the square root stays real.
                        pupilX = (halfWidth - diameter) / 2 + diameter * (progress * 2.2f);
                        // The negative root puts the pupil above the centre line, because screen y
                        // grows downward. The circle is centred on the left eye's centre,
                        // (halfWidth/2, height/2).
                        yOffset = -Math.sqrt(Math.pow(radius, 2) - Math.pow(pupilX - halfWidth / 2, 2));
                    }
                    else//后半圈：沿下半圆从右向左
                    {
                        // Subtracting here restarts the second half at 0, so it uses the same 2.2
                        // scale as the first half.
                        progress=progress-0.45f;
                        float diameter = radius * 2;
                        // On the way back, pupilX runs from 400 down to about 103 (with radius=150).
                        // The positive root puts the pupil below the centre.
                        pupilX = halfWidth - (halfWidth - diameter) / 2 - diameter * (progress * 2.2f);
                        yOffset = Math.sqrt(Math.pow(radius, 2) - Math.pow(pupilX - halfWidth / 2, 2));
                    }
                    // Example with width 1000, height 400 and local progress 0.225: pupilX = 100 +
                    // 300 × 0.495 = 248.5, yOffset ≈ −150, so pupilY ≈ 50.
                    float pupilY= (float) (yOffset+height*0.5);
                    LogUtils.debug("dgfgfg0","y="+pupilY);
                    leftPupilPath.addCircle(pupilX, pupilY, height / 4, Path.Direction.CW);
                    // The right pupil copies the left one, shifted by halfWidth, so both eyes
                    // trace the same circle together.
                    rightPupilPath.addCircle((pupilX + halfWidth), pupilY, height / 4, Path.Direction.CW);
                }
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                rightPupilRegion.setPath(rightPupilPath, clipRegion);
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);
                // 绘制眼睛轮廓
                canvas.drawOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, outlinePaint);
                canvas.drawOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, outlinePaint);
                // 绘制瞳孔
                drawRegion(canvas, leftEyeRegion, blackFillPaint);
                drawRegion(canvas, rightEyeRegion, blackFillPaint);
                break;
            // State 0 also applies after any animation has ended or been cancelled.
            default: //默认画图
                leftEyePath.addOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, Path.Direction.CW);
                // White fill first, then the pupils, then the outline, so the outline ends up on
                // top.
                canvas.drawPath(leftEyePath, whitePaint);

                rightEyePath.addOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, Path.Direction.CW);
                canvas.drawPath(rightEyePath, whitePaint);

                leftPupilPath.addCircle(halfWidth / 2, height / 2, height / 4, Path.Direction.CW);
                canvas.drawPath(leftPupilPath, blackFillPaint);

                rightPupilPath.addCircle(halfWidth + halfWidth / 2, height / 2, height / 4, Path.Direction.CW);
                canvas.drawPath(rightPupilPath, blackFillPaint);

                // 绘制眼睛轮廓
                canvas.drawOval(50, height * 0.25f, halfWidth - 50, height * 0.75f, outlinePaint);
                canvas.drawOval(halfWidth + 50, height * 0.25f, width - 50, height * 0.75f, outlinePaint);
                break;
        }
    }
}
