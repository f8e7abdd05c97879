/*
 * Draws a vertical index strip of letter rows and turns finger drags into a chosen entry. When the
 * selection changes, the entry's text appears in a centered, non-touchable dialog, and the
 * registered listener is told. A grey circle is drawn behind the chosen row. onLayout must run
 * first, because it measures the row height and the circle's starting rectangle that onTouchEvent
 * and updateCirclePosition depend on. All animation frames and the delayed dialog dismissal go
 * through the one Handler, which shares the mIsOver, mAnimCount and mYOffset state with
 * updateCirclePosition.
 */
package com.dalrira.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.common.R;

/**
 * Title:QkDictionaryView<br>
 * Description: 侧边字母条：
 * - 滑动手指到任意字母，手机中心会显示对应的字母给用户看。
 * - 当按住时，对应的背景有机会动。
 */
public class QkDictionaryView extends LinearLayout {
    /**
     * Split on newlines into 27 entries, one row per entry; the last entry is "#".
     */
    private static final String DICTIONARY_STR = "A\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nL\nM\nN\nO\nP\nQ\nR\nS\nT\nU\nV\nW\nX\nY\nZ\n#";
    /**
     * Milliseconds the popup stays up after the last showDialog before a MESSAGE_HIDE may dismiss
     * it.
     */
    private static final long DIALOG_DURATION = 1500;
    /**
     * Number of precomputed offsets in mYOffset, and so the most frames one circle animation can
     * take.
     */
    private static final int CIRCLE_SPLIT_TIMES = 20;

    private int mLineSpaceExtra;

    private float mTextTopPadding;
    private String[] mDictionary;
    private int mDictionaryLength;
    /**
     * Last seen relative touch y, used to ignore moves of 1.5px or less.
     */
    private float mLastMoveY;
    /**
     * Height of one row in pixels, taken from the first child, so every row is assumed to share
     * it.
     */
    private float mUnitTouchArea;

    private int mCircleRadius;
    private Paint mCirclePaint;
    /**
     * Current circle bounds; stays null until onLayout sees a laid-out first row, and onDraw skips
     * drawing until then.
     */
    RectF mCurPos;
    /**
     * Circle bounds captured when an animation starts; each frame adds an mYOffset value to these.
     */
    RectF mLastPos;
    private int mLastChoiceIndex;
    private TextView mDialogTextView;
    Dialog mDialog;
    private boolean mIsInited;
    private DictionaryListener mListener;
    long mLastShowTime;
    //动画
    private static final int MESSAGE_ANIM = 0;
    private static final int MESSAGE_HIDE = 1;
    int mAnimCount;
    public float[] mYOffset;
    Handler mAnimHandler;
    /**
     * True when no animation is running; setting it true makes the next MESSAGE_ANIM frame the
     * last one.
     */
    boolean mIsOver;

    public QkDictionaryView(Context context){
        this(context, null);
    }

    public QkDictionaryView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QkDictionaryView);
        mLineSpaceExtra = a.getDimensionPixelOffset(R.styleable.QkDictionaryView_lineSpacingExtra,
                dp2px(getContext(), 1.8f));
        a.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The alpha byte of 0xff is zero, so the background is fully transparent.
        setBackgroundColor(0xff);

        initSpannableString(DICTIONARY_STR);
        initDialog();
        initCircleBkg();
    }

    private void initSpannableString(String text){
        mDictionary = text.split("\n");
        mDictionaryLength = mDictionary.length;
        removeAllViews();
        for(int i = 0;i != mDictionary.length;++i){
            TextView tv = new TextView(getContext());
            tv.setTextColor(0xff007aff);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setText(mDictionary[i]);
            // Half the extra spacing goes above and half below each row. setLineSpaceExtra
            // therefore only takes effect when rows are rebuilt here.
            tv.setPadding(0, mLineSpaceExtra / 2, 0, mLineSpaceExtra / 2);//line space extra
            tv.setGravity(Gravity.CENTER);
            tv.setOnTouchListener(null);
            addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initDialog(){
        mDialogTextView = new TextView(getContext());
        int dialogLength = dp2px(getContext(), 60);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogLength, dialogLength);
        mDialogTextView.setLayoutParams(lp);
        mDialogTextView.setBackground(getResources().getDrawable(R.drawable.qkwidget_dictionary_toast));
        mDialogTextView.setTextColor(0xffffffff);
        mDialogTextView.setTextSize(28);
        mDialogTextView.setGravity(Gravity.CENTER);

        mDialog = new Dialog(getContext(), R.style.qkwidget_Dictionary_Dialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams wlp = mDialog.getWindow().getAttributes();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The popup takes no touches or focus, so the drag keeps reaching this view while the
        // popup is showing.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wlp.width = dialogLength;
        wlp.height = dialogLength;
        wlp.windowAnimations = R.style.qkwidget_Dictionary_DialogAnim;

        mDialog.getWindow().setAttributes(wlp);
        mDialog.setContentView(mDialogTextView, lp);
    }

    private void initCircleBkg(){
        mIsOver = true;//显示动画结束
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(0xffd8d8d8);
        mCircleRadius = dp2px(getContext(), 8);
        mAnimHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what){
                    case MESSAGE_ANIM:
                        // Stops after index CIRCLE_SPLIT_TIMES - 1 (19), whose offset equals the
                        // full distance, so the circle lands exactly on its target. Otherwise it
                        // schedules the next frame at about 60 fps.
                        if(mIsOver || ++mAnimCount >= CIRCLE_SPLIT_TIMES - 1){
                            mIsOver = true;
                        } else {
                            mAnimHandler.sendEmptyMessageDelayed(MESSAGE_ANIM, 1000 / 60);
                        }
                        mCurPos.top = mLastPos.top + mYOffset[mAnimCount];
                        mCurPos.bottom = mLastPos.bottom + mYOffset[mAnimCount];
                        invalidate();
                        break;
                    case MESSAGE_HIDE:
                        // Each showDialog refreshes mLastShowTime, so an older queued hide does
                        // nothing if the popup was shown again within the last 1500ms.
                        if(System.currentTimeMillis() - mLastShowTime >= DIALOG_DURATION){
                            mDialog.dismiss();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 更新背景小球位置
     * @param isAnim 是否显示移动动画
     */
    private void updateCirclePosition(boolean isAnim){
        // Target top of the circle: the row index times the row height, plus the circle top of row
        // 0. For example, with 30px rows and a top of 4, index 3 gives 94.
        final float to = mLastChoiceIndex * mUnitTouchArea + mTextTopPadding;
        if(to == mCurPos.top){
            return;
        }
        if(isAnim){
            // Ends any running animation and drops its queued frames before a new one starts from
            // the current position.
            mIsOver = true;   //先中断当前动画
            mAnimHandler.removeMessages(MESSAGE_ANIM);
            mAnimHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                if(mLastPos == null){
                    mLastPos = new RectF();
                }
                mLastPos.top = mCurPos.top;
                mLastPos.bottom = mCurPos.bottom;
                // Offsets are relative to the captured start, so each frame is mLastPos plus
                // mYOffset[n].
                calcAnimFraction(to - mCurPos.top);
                if(mIsOver){
                    mAnimHandler.sendEmptyMessage(MESSAGE_ANIM);
                }
                // Reset after the message is only queued, so the first frame handled starts
                // counting from 0. Clearing mIsOver lets that frame go on.
                mAnimCount = 0;
                mIsOver = false;    //显示动画开始
                }
            }, 50);
        } else {
            mIsOver = true;
            mAnimHandler.removeMessages(MESSAGE_ANIM);
            // Jumps straight to the target and keeps the circle's height.
            float len = mCurPos.bottom - mCurPos.top;
            mCurPos.top = to;
            mCurPos.bottom = to + len;
            invalidate();
        }
    }

    /**
     * 动画
     */
    final void calcAnimFraction(float dist){
        //目标函数y = sin(x)，x轴范围[45°, 90°]，y轴范围[sin45°, sin90°] = [0.707106781, 1]
        //Y轴移动0 - dist的动画曲线
        double sin45 = Math.sin(Math.PI * 45 / 180.0);
        // Size of the sin range from 45° to 90°, used to normalise each sample to a fraction from
        // 0 to 1 of dist.
        double tail = Math.sin(Math.PI * 90 / 180.0) - sin45;
        double scale = (90.0 - 45.0) / CIRCLE_SPLIT_TIMES;
        double f;
        if(mYOffset == null){
            mYOffset = new float[CIRCLE_SPLIT_TIMES];
        }
        for(int i = 0;i != CIRCLE_SPLIT_TIMES;++i){
            // Samples run from 47.25° to 90°. For example, i=0 gives sin 47.25° ≈ 0.7343, and
            // (0.7343 − 0.7071) / 0.2929 ≈ 0.093 of dist, while i=19 gives exactly dist. The steps
            // shrink as the curve nears 90°, so the motion eases out.
            f = 45.0 + (i + 1) * scale;
            mYOffset[i] = (float) ((Math.sin(f * Math.PI / 180.0) - sin45) / tail * dist);
        }
    }

    private void showDialog(String text){
        mLastShowTime = System.currentTimeMillis();
        mDialogTextView.setText(text);
        mDialog.show();
    }

    private int dp2px(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 8dp at density 2.0 gives 16.5, which truncates
        // to 16.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsOver = true;
        // Drops pending animation frames and hide messages so none run against a detached view.
        mAnimHandler.removeCallbacksAndMessages(null);
        mDialog.dismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widens the view when the space inside the padding is narrower than the circle's
        // diameter, so the circle is never clipped horizontally.
        if(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() < mCircleRadius * 2){
            setMeasuredDimension(mCircleRadius * 2 + getPaddingLeft() + getPaddingRight(), getMeasuredHeight());
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only until the first row has a real width. After that, rows added later by setText
        // do not move the baseline.
        if(mCurPos == null){
            View view = getChildAt(0);
            if(view != null && view.getWidth() > 0){
                mUnitTouchArea = view.getHeight();
                float centerX = view.getX() + view.getWidth() / 2;
                float centerY = view.getY() + view.getHeight() / 2;
                mCurPos = new RectF(centerX - mCircleRadius, centerY - mCircleRadius,
                        centerX + mCircleRadius, centerY + mCircleRadius);
                // Circle top for index 0, which updateCirclePosition uses as the offset for every
                // row.
                mTextTopPadding = centerY - mCircleRadius;
            }
        }
        mIsInited = true;   //必须在updateCirclePosition()之前
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mCurPos != null){
            canvas.drawOval(mCurPos, mCirclePaint);
        }
    }

    /**
     * 动作流程：ACTION_DOWN -> ACTION_MOVE -> ACTION_UP
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mIsInited){
            return super.onTouchEvent(event);
        } else {
            // Touch y is measured below the first row's top and floored at 0. The row index is clamped
            // to the last entry, so dragging past either end selects the first or last row.
            float y = event.getY() - getChildAt(0).getTop();
            if(y < 0){
                y = 0;
            }
            // Integer division picks the row. For example, y=95 with 30px rows gives index 3, "D".
            int choiceIndex = (int)(y / mUnitTouchArea);//可能有多个符号，却只有一个choiceIndex，当choiceIndex变化，更新选项并显示
            if(choiceIndex > mDictionaryLength - 1){
                choiceIndex = mDictionaryLength - 1;
            }

            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mLastMoveY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move changes the selection only if it passes the jitter threshold and
                    // lands on a different row. The circle then jumps without animation.
                    if(Math.abs(mLastMoveY - y) > 1.5f//过滤抖动
                            && mLastChoiceIndex != choiceIndex){
                        mLastChoiceIndex = choiceIndex;
                        showDialog(mDictionary[mLastChoiceIndex]);
                        if(mListener != null){
                            mListener.onCharChanged(mDictionary[mLastChoiceIndex], mLastChoiceIndex);
                        }
                        updateCirclePosition(false);
                    }
                    mLastMoveY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    if(mLastChoiceIndex != choiceIndex){
                        mLastChoiceIndex = choiceIndex;
                    }
                    // Lifting the finger always shows the popup and reports onSelected, even if
                    // the row did not change, then queues the hide.
                    showDialog(mDictionary[choiceIndex]);
                    mAnimHandler.sendEmptyMessageDelayed(MESSAGE_HIDE, DIALOG_DURATION);
                    if(mListener != null){
                        mListener.onSelected(mDictionary[mLastChoiceIndex], mLastChoiceIndex);
                    }
                    // Animated, but only if the circle is not already at the target row.
                    updateCirclePosition(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only queues hiding the popup; the selection stays as it
                    // is.
                    mAnimHandler.sendEmptyMessageDelayed(MESSAGE_HIDE, DIALOG_DURATION);
                    break;
            }
            return true;
        }
    }

    /**
     * @param text "A\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nL\nM\nN\nO\nP\nQ\nR\nS\nT\nU\nV\nW\nX\nY\nZ\n#"
     */
    public void setText(CharSequence text){
        // Rebuilds every row from the newline-separated text. mCurPos and mUnitTouchArea keep the
        // values measured at the first layout.
        initSpannableString(text.toString());
    }

    public void setDictionaryListener(DictionaryListener listener){
        mListener = listener;
    }

    public void setLineSpaceExtra(int extra) {
        // Applied only to rows built after this call, that is, on the next setText.
        mLineSpaceExtra = extra;
    }

    public interface DictionaryListener {

        void onCharChanged(String choice, int position);

        void onSelected(String choice, int position);
    }
}
