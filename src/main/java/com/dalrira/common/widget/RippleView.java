/*
 * A touch-handling RelativeLayout that draws an expanding, fading circle over its children and
 * forwards clicks to a ListView parent. The constructors read colour, type, timing and alpha from
 * the RippleView styleable attributes, and onSizeChanged records the size and builds the optional
 * pulse animation. A GestureDetector feeds touches in: a long press calls startRipple, which fixes
 * the radius and centre and invalidates, while a tap dispatches an item click at once. draw then
 * renders one frame per call and reposts a redraw every frameInterval ms until duration is
 * reached. At that point it resets the counters and dispatches according to pressState.
 */
package com.dalrira.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qihoo360.transfer.R;

/**
 * 水波纹 点击事件 控件
 */
public class RippleView extends RelativeLayout {

    /*--------------------
     * 默认常量
     *-------------------*/
    /***刷新频率 ms*/
    private int frameInterval = 10;

    /***    绘制波纹的持续时长 ms    */
    private int duration = 250;

    /***不要让波纹填满整个背景，所以需要让波纹颜色带有一定的透明度 */
    private int maxAlpha = 90;

    /***定时刷新波纹的Handler   */
    private Handler handler;


    /*--------------------
     * 点击事件
     *-------------------*/
    /***按压状态：长按或单击*/
    int pressState;
    /**
     * These are plain instance fields, not constants; STATE_LONG_CLICK is package-visible so
     * RippleGestureListener can assign it.
     */
    int STATE_LONG_CLICK = 0;
    private int STATE_CLICK = 1;

    /*--------------------
     * 坐标
     *-------------------*/
    /***传入的view的宽高*/
    private int viewWidth;
    private int viewHeight;


    /*--------------------
     * 动画变换 数据
     *-------------------*/
    /***传入缩放动画*/
    private ScaleAnimation scaleAnimation;
    /***执行时间*/
    private int animDuration;
    /***缩放的倍数*/
    private float animScale;

    /***绘制波纹的最大半径*/
    private float maxRadius = 0;

    /**
     * This is set by startRipple and cleared by draw on the frame that reaches duration.
     */
    private boolean rippling = false;

    /**
     * frame counts drawn frames from 0. cacheFrame and cacheFrameCount drive the type 1 image
     * reveal, and -1 means the reveal's length is not fixed yet.
     */
    private int frame = 0;
    private int cacheFrame = 0;
    private int cacheFrameCount = -1;

    private float centerX = -1;
    private float centerY = -1;

    /*--------------------
     * 属性 数据
     *-------------------*/
    private Integer rippleType;
    private int rippleColor;

    /***波纹偏移，允许波纹比被点击view小 int*/
    private int radiusOffset;

    /***波纹画笔 */
    private Paint ripplePaint;

    private Boolean animEnabled;

    private Boolean centerRipple;

    /*--------------------
     * 特效渲染 使用的数据
     *-------------------*/
    /***    绘制波纹使用的bitmap     */
    private Bitmap cacheBitmap;

    private GestureDetector gestureDetector;


    public RippleView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // This is skipped in the layout editor preview; all paint, handler and gesture setup
        // happens only at run time.
        if (!isInEditMode()) {
            //按压 类型
            pressState = STATE_LONG_CLICK;

            //水波纹 数据装载
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
            // Attributes are read by their position in the RippleView styleable array; each falls
            // back to the field's default or the given value when absent.
            rippleColor = attributes.getColor(5, getResources()
                    .getColor(R.color.rippelColor));
            rippleType = attributes.getInt(7, 0);
            animEnabled = attributes.getBoolean(9, false);
            centerRipple = attributes.getBoolean(6, false);
            duration = attributes.getInteger(2, duration);
            frameInterval = attributes.getInteger(1, frameInterval);
            maxAlpha = attributes.getInteger(0, maxAlpha);
            radiusOffset = attributes.getDimensionPixelSize(8, 0);
            // The Handler is bound to the constructing thread's looper and is used to post each
            // next frame.
            handler = new Handler();

            //震荡控制
            animScale = attributes.getFloat(10, 1.03f);
            animDuration = attributes.getInt(3, 200);

            //TypedArray：转化后的资源管理器，注意用完recycle()
            attributes.recycle();

            //水波纹 的构造器
            ripplePaint = new Paint();
            ripplePaint.setAntiAlias(true);
            ripplePaint.setStyle(Paint.Style.FILL);
            ripplePaint.setColor(rippleColor);
            ripplePaint.setAlpha(maxAlpha);

            // A ViewGroup marked as not drawing can have draw bypassed; clearing the flag makes
            // sure draw runs and paints the ripple.
            setWillNotDraw(false);

            //手势触发操作
            gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
            //允许绘制缓存
            setDrawingCacheEnabled(true);
            setClickable(true);
        }
    }

    /**
     * This acts only when the direct parent is a ListView. It finds this row's position and item
     * id, then calls that list's item long-click or item click listener, if one is set, passing
     * this view.
     */
    private void dispatchItemEvent(Boolean islongClick) {
        if (getParent() instanceof ListView) {
            int position = ((ListView) getParent()).getPositionForView(this);
            long id = ((ListView) getParent()).getItemIdAtPosition(position);
            if (islongClick) {
                if (((ListView) getParent()).getOnItemLongClickListener() != null) {
                    ((ListView) getParent()).getOnItemLongClickListener().onItemLongClick((ListView) getParent(), this, position, id);
                }
            } else {
                if (((ListView) getParent()).getOnItemClickListener() != null) {
                    ((ListView) getParent()).getOnItemClickListener().onItemClick((ListView) getParent(), this, position, id);
                }
            }
        }

    }

    public final void startRipple(MotionEvent event) {
        //中心坐标
        float eventX = event.getX();
        float eventY = event.getY();

        if (!rippling) {
            //如果 使用震荡效果
            if (animEnabled) {
                //缩放设置
                this.startAnimation(scaleAnimation);
            }
            //半径取宽高中的最大值
            maxRadius = Math.max(viewWidth, viewHeight);
            // Radius example: a 200x80 view gives a maximum of 200; any type but 2 halves it to
            // 100, and a radiusOffset of 10 leaves 90.
            if (rippleType != 2) {
                maxRadius = maxRadius / 2;
            }
            maxRadius -= radiusOffset;
            //中心设置
            if (centerRipple || rippleType == 1) {
                // Type 1 or centerRipple grows from the view's centre, using integer division, so
                // a 201 px width gives 100. Otherwise the ripple grows from the touch point in
                // this view's coordinates.
                centerX = getMeasuredWidth() / 2;
                centerY = getMeasuredHeight() / 2;
            } else {
                centerX = eventX;
                centerY = eventY;
            }

            rippling = true;

            // The snapshot for the type 1 reveal is taken once and reused by every later ripple.
            if (rippleType == 1 && cacheBitmap == null) {
                cacheBitmap = getDrawingCache(true);
            }
            // This starts the frame loop; draw takes over from here.
            invalidate();
        }
    }


    /***计算得到半径 然后 绘制水波纹
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the ripple paints over them.
        super.draw(canvas);

        if (rippling) {
            // Until this holds, the next frame is posted with postDelayed. With the defaults of
            // 250 ms and 10 ms, frames 0 to 24 draw and the call at frame 25 ends the ripple.
            if (duration <= (frame * frameInterval)) {
                //如果遍历完成

                rippling = false;
                frame = 0;
                cacheFrameCount = -1;
                cacheFrame = 0;
                // One more redraw clears the last circle, now that rippling is false.
                invalidate();

                //派发动作
                if (pressState == STATE_LONG_CLICK) {
                    dispatchItemEvent(true);
                    if (longClickListener != null) {
                        OnRippleLongClickListener listener = longClickListener;
                    }
                } else if (pressState == STATE_CLICK) {
                    dispatchItemEvent(false);
                    if (clickListener != null) {
                        OnRippleClickListener listener = clickListener;
                    }
                }
                return;
            } else {
                //延时刷新下一帧
                handler.postDelayed(invalidateRunnable, frameInterval);
            }
            if (frame == 0) {
                canvas.save();
            }
            // The radius grows linearly with elapsed time: maxRadius 100 at frame 10 gives 100 *
            // 100 / 250 = 40.
            float radius = maxRadius * ((float) (frame * frameInterval) / duration);
            //绘制波纹圆
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
            //cacheFrame
            //防止走大面积计算
            if (rippleType == 1 && cacheBitmap != null && ((float) (frame * frameInterval) / duration) > 0.4f) {
                // The reveal starts on the first frame past 40%, which is frame 11 by default,
                // fixing cacheFrameCount at 250 - 110 = 140 ms remaining.
                if (cacheFrameCount == -1) {
                    cacheFrameCount = duration - frame * frameInterval;
                }

                cacheFrame++;
                // The revealed circle reaches maxRadius as that remaining time runs out: at
                // cacheFrame 7 it is maxRadius * 70 / 140, which is half of maxRadius.
                int plusRadius = (int) (maxRadius * ((float) (cacheFrame * frameInterval) / cacheFrameCount));

                //新建位图 支持 透明度
                Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                //画布view
                Canvas canvas2 = new Canvas(bitmap);
                //负责  利用xfermode 实现 圆形的截取
                Paint ripplePaintcenter = new Paint();
                //大小
                Rect rect = new Rect((int) (centerX - plusRadius), (int) (centerY - plusRadius), (int) (centerX + plusRadius), (int) (centerY + plusRadius));
                ripplePaintcenter.setAntiAlias(true);
                //初始化透明
                canvas2.drawARGB(0, 0, 0, 0);
                //中点绘制圆形
                canvas2.drawCircle(centerX, centerY, plusRadius, ripplePaintcenter);
                //全circle中截取一部分
                ripplePaintcenter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                //把缓存图像绘制进圆形区域
                canvas2.drawBitmap(cacheBitmap, rect, rect, ripplePaintcenter);
                //绘制到当前画布
                canvas.drawBitmap(bitmap, 0, 0, ripplePaint);
                // Each reveal frame allocates and then recycles its own full-size bitmap.
                bitmap.recycle();
            }
            //采取透明 渐渐缩放
            ripplePaint.setColor(rippleColor);
            //波纹type 特殊处理
            if (rippleType == 1) {
                // setColor resets alpha from rippleColor, so setAlpha must follow it. Because this
                // frame's circle is already drawn, the alpha set here applies to the next frame.
                // Type 1 stays at maxAlpha up to 60% of the duration and then fades with the
                // reveal's progress.
                if ((((float) (frame * frameInterval) / duration) > 0.6f)) {
                    ripplePaint.setAlpha((int) ((maxAlpha) - ((maxAlpha) * ((float) (cacheFrame * frameInterval) / cacheFrameCount))));
                } else {
                    ripplePaint.setAlpha(maxAlpha);
                }
            } else {
                // Other types fade linearly: maxAlpha 90 at frame 10 gives 90 - 90 * 0.4 = 54.
                ripplePaint.setAlpha((int) ((maxAlpha) - ((maxAlpha) * ((float) (frame * frameInterval) / duration))));
            }
            if (frame == 0) {
                canvas.restore();
            }
            //帧数遍历
            frame++;
        }
    }

    /**
     * 拦截前先交给 onTouchEvent(event) 处理，再按父类规则决定是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This lets the gesture detector also see events headed for child views, so a tap or long
        // press over a child is still detected. Whether to intercept is left to RelativeLayout.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    /***尺寸变换时 改变  特效
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        //特效数据
        scaleAnimation = new ScaleAnimation(1, animScale, 1, animScale, w / 2, h / 2);
        // The pivot is the view's centre in pixels. REVERSE with one repeat scales up to animScale
        // and back, so the defaults of 1.03 and 200 ms give a 3% pulse over 400 ms.
        scaleAnimation.setDuration(animDuration);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
    }

    /**
     * ========================================================实现接口数据=====================================================
     */
    OnRippleLongClickListener longClickListener;
    OnRippleClickListener clickListener;

    public void setOnPressListener(OnRippleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongPressListener(OnRippleLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /***单击时派发点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is true on a tap's up event through onSingleTapUp. The item click is dispatched at
        // once, and setting pressState makes a ripple that is still running end with a click
        // dispatch.
        if (gestureDetector.onTouchEvent(event)) {
            pressState = STATE_CLICK;
            dispatchItemEvent(false);
            if (clickListener != null) {
                OnRippleClickListener listener = clickListener;
            }
        }
        // RelativeLayout's own handling still runs, and because setClickable(true) was called, it
        // claims the touch stream.
        return super.onTouchEvent(event);
    }

    /*------------------------------------------------
     * 动画主体 绘制
     *------------------------------------------------*/
    /***每帧触发重绘*/

    private final Runnable invalidateRunnable = new RippleInvalidateRunnable(this);
}
