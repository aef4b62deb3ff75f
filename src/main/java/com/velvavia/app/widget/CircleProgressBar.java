/*
 * Draws a circular progress view: a thin ring, a filled light-gray disc, a gradient arc whose
 * sweep is currentStep/maxStep of a full turn starting at the top, an up text above centre and,
 * when set, a down text below centre with a downward-pointing triangle between them. Sizes,
 * colours and texts come from XML attributes in the two-argument constructor or from defaults, and
 * init() turns them into paints. Setters change progress, rotation and text, and the handler can
 * shift the arc's start angle by 8 degrees per message and redraw.
 */
package com.velvavia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velvavia.app.R;

/**
 * 自定义圆形进度条 上下文本依次为 up down
 */

public class CircleProgressBar extends View {
    private Paint mOutterPaint;
    private Paint mCurrentPaint;

    /**
     * Stroke width of the background ring, in pixels once read from a dimension attribute.
     */
    private int mWidth = 5;
    private int mOutterColor = Color.BLUE;
    /**
     * Stroke width of the progress arc; onDraw also subtracts it from the half-width to get the
     * ring radius, so both rings share one rectangle.
     */
    private int mCurrentWidth = 20;
    private int mCurrentColor = Color.RED;
    private RectF rectF;
    private RectF currentRectf;
    /**
     * Progress is currentStep out of maxStep; a maxStep of 0 makes onDraw's float division give an
     * infinite or NaN sweep.
     */
    private int maxStep = 100;
    private int currentStep = 0;
    private int mTextSize = 25;
    private int mTextColor = Color.WHITE;
    private int radiusCurrent;
    /**
     * Degrees added to the arc's start angle of -90, rotating where progress begins.
     */
    private float step = 0;
    /**
     * When true, the handler drops any queued message 1 before posting the next one, so only that
     * new one stays pending.
     */
    private boolean reMoveMessage = false;
    private SweepGradient sweepGradient;
    private String mUpText;
    private String mDownText;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 1 reposts itself and rotates the progress arc by 8 degrees; step keeps
            // growing since nothing wraps it.
            if (msg.what == 1) {
                if (reMoveMessage)
                    handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1999999999);
                step = step + 8;
                invalidate();
            }
        }
    };
    private Paint mCircleFacePain;
    private RectF circleFaceRectF;
    private int upDistance = 36;
    private int downDistance = 23;
    private Paint mUpTextPaint;
    private Paint mDownTextPaint;
    private int triangleWidth = 192;
    private int triangleHeight = 12;
    private Path mPath;
    private Paint mTrianglePaint;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads attributes; the other two use the default values.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices are positions in R.styleable.CircleProgressBar; each call falls back to the
        // field's default when the attribute is absent.
        TypedArray attriArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        mWidth = (int) attriArray.getDimension(2, mWidth);
        mOutterColor = attriArray.getColor(0, mOutterColor);
        mCurrentWidth = (int) attriArray.getDimension(3, mCurrentWidth);
        mCurrentColor = attriArray.getColor(4, mCurrentColor);
        maxStep = attriArray.getInteger(5, maxStep);
        currentStep = attriArray.getInteger(6, currentStep);
        mTextSize = attriArray.getDimensionPixelSize(7, mTextSize);
        mTextColor = attriArray.getColor(8, mTextColor);
        // getString returns null when unset; onDraw treats a null up text as empty and skips the
        // down text and triangle when it is null.
        mUpText = attriArray.getString(9);
        mDownText = attriArray.getString(10);
        upDistance = (int) attriArray.getDimension(12, upDistance);
        downDistance = (int) attriArray.getDimension(13, downDistance);
        triangleWidth = (int) attriArray.getDimension(14, triangleWidth);
        triangleHeight = (int) attriArray.getDimension(15, triangleHeight);
        // init() runs after the reads so the paints take the attribute values; recycle releases
        // the TypedArray, so no read may follow it.
        init();
        attriArray.recycle();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mOutterPaint = new Paint();
        mOutterPaint.setAntiAlias(true);
        mOutterPaint.setColor(mOutterColor);
        mOutterPaint.setStrokeCap(Paint.Cap.ROUND);
        mOutterPaint.setStrokeWidth(mWidth);
        mOutterPaint.setStyle(Paint.Style.STROKE);
        mCurrentPaint = new Paint();
        mCurrentPaint.setAntiAlias(true);
        mCurrentPaint.setColor(mCurrentColor);
        mCurrentPaint.setStrokeCap(Paint.Cap.ROUND);
        mCurrentPaint.setStrokeWidth(mCurrentWidth);
        mCurrentPaint.setStyle(Paint.Style.STROKE);
        //圆中间脸型画笔
        mCircleFacePain = new Paint();
        mCircleFacePain.setAntiAlias(true);
        // Fixed light-gray fill for the inner disc, not configurable by attributes.
        mCircleFacePain.setColor(Color.parseColor("#F1F1F1"));
        mCircleFacePain.setStyle(Paint.Style.FILL);
        //上文本画笔
        mUpTextPaint = new Paint();
        mUpTextPaint.setAntiAlias(true);
        mUpTextPaint.setColor(mTextColor);
        mUpTextPaint.setTextSize(mTextSize);
        //下文本画笔
        mDownTextPaint = new Paint();
        mDownTextPaint.setAntiAlias(true);
        mDownTextPaint.setColor(mTextColor);
        mDownTextPaint.setTextSize(mTextSize);
        //三角形画笔
        mTrianglePaint = new Paint();
        // Triangle colour is fixed to blue regardless of attributes.
        mTrianglePaint.setColor(Color.BLUE);
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setStrokeWidth(5f);
        mTrianglePaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // A wrap_content side (AT_MOST) on either axis forces a 400x400 default instead of the
        // offered size.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            width = 400;
            height = 400;
        }
        if (width != height) {
            width = width > height ? height : width;
            height = width <= height ? width : height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreY = getHeight() / 2;
        // Rebuilt on every draw around the current centre; alternating light and dark stops repeat
        // the colour sweep twice around the arc.
        sweepGradient = new SweepGradient(centre, centreY, new int[]{Color.parseColor("#A1ECFF"), Color.parseColor("#0072FF"), Color.parseColor("#A1ECFF"), Color.parseColor("#0072FF"), Color.parseColor("#A1ECFF")}, null);
        mCurrentPaint.setShader(sweepGradient);
        // For a 400px-wide view with default widths: centre 200, radius 180, ring rectangle from
        // 20 to 380.
        radiusCurrent = centre - mCurrentWidth;
        // Inner disc radius is 35% of each side, so for 400px it spans 60 to 340.
        this.circleFaceRectF = new RectF(centre - (int) (0.35 * getWidth()), centreY - (int) (0.35 * getHeight()), (int) (0.35 * getWidth()) + centre, (int) (0.35 * getHeight()) + centreY);
        currentRectf = new RectF(centre - radiusCurrent, centreY - radiusCurrent, radiusCurrent + centre, radiusCurrent + centreY);
        canvas.drawArc(currentRectf, 0, 360, false, mOutterPaint);
        canvas.drawArc(circleFaceRectF, 0, 360, false, mCircleFacePain);
        //绘进度圆
        canvas.drawArc(currentRectf, -90 + step, 360f * currentStep / maxStep, false, mCurrentPaint);
        Rect rect = new Rect();
        // An unset up text is drawn as an empty string.
        String upText = mUpText != null ? mUpText : "";
        mUpTextPaint.getTextBounds(upText, 0, upText.length(), rect);
        int x1 = (getWidth() - rect.width()) / 2;
        Paint.FontMetrics fontMetrics = mUpTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline that centres the text's full font height on the view's middle.
        int y1 = (int) (getHeight() / 2 + fontTotalHeight / 2 - fontMetrics.bottom);
        // Raised by upDistance plus half the triangle height plus 10; with defaults the baseline
        // sits 52px above the centred one.
        canvas.drawText(upText, x1, y1 - upDistance - triangleHeight / 2 - 10, mUpTextPaint);
        Rect rect2 = new Rect();
        // Down text and triangle are drawn only when a down text exists.
        if (mDownText != null) {
            mDownTextPaint.getTextBounds(mDownText, 0, mDownText.length(), rect);
            x1 = (getWidth() - rect.width()) / 2;
            fontMetrics = mDownTextPaint.getFontMetrics();
            fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            y1 = (int) (getHeight() / 2 + fontTotalHeight / 2 - fontMetrics.bottom);
            // Mirrors the up text: lowered by downDistance, half the triangle height and 10, which
            // is 39px with defaults.
            canvas.drawText(mDownText, x1, y1 + downDistance + triangleHeight / 2 + 10, mDownTextPaint);
            //画三角形
            //指定第一个起始点位置
            mPath.moveTo(centre-triangleWidth/2, centreY-triangleHeight/2);
            //连接到指定位置
            mPath.lineTo(centre+triangleWidth/2, centreY-triangleHeight/2);
            mPath.lineTo(centre, centreY+triangleHeight/2);
            //指定封闭的形状
            mPath.close();
            canvas.drawPath(mPath, mTrianglePaint);
        }
    }

    /**
     * Does not invalidate; the new maximum appears at the next redraw.
     */
    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    /**
     * Redraws at once so the arc follows the new progress.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    /**
     * No redraw is requested; a null value hides the down text and triangle from the next draw on.
     */
    public void setmDownText(String mDownText) {
        this.mDownText = mDownText;
    }

    /**
     * Sets the start-angle offset directly, replacing any rotation the handler has accumulated.
     */
    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    /**
     * Read only by the handler when it processes message 1.
     */
    public void setReMoveMessage(boolean reMoveMessage) {
        this.reMoveMessage = reMoveMessage;
    }
}
