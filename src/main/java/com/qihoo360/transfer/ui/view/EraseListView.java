/*
 * Shows up to nine category rows in an erase list, one row and one count label for each
 * EraseItemCategory value. add reveals a row, optionally sliding it and the other visible rows in
 * from above; remove plays an exit animation on a visible row; setCount and getCount write and
 * read the row's count as decimal text. All state lives in the views themselves: a row's
 * visibility decides whether add or remove acts, and a label's text is the only place its count is
 * stored. The row and count fields are only read in this class, so they must be assigned before
 * any of the four public row methods runs, or those calls dereference null. The constructor
 * registers a global-layout listener built from this view.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class EraseListView extends LinearLayout {
    /**
     * Each constant selects one row and label pair in every switch below, and the nine values map
     * one-to-one onto the nine row fields and the nine count fields.
     */
    public enum EraseItemCategory {
        App, Sms, Contact, Calllog, Image, Video, Audio, Document, Other
    }

    /**
     * Row containers, one per category. add and remove choose what to do by reading their
     * visibility: GONE means absent and VISIBLE means shown.
     */
    LinearLayout mAppItemView;
    LinearLayout mSmsItemView;
    LinearLayout mContactItemView;
    LinearLayout mCalllogItemView;
    LinearLayout mImageItemView;
    LinearLayout mVideoItemView;
    LinearLayout mAudioItemView;
    LinearLayout mDocumentItemView;
    LinearLayout mOtherItemView;
    /**
     * Count labels whose text holds the number exactly as setCount wrote it; getCount parses it
     * back.
     */
    TextView mAppCountTextView;
    TextView mSmsCountTextView;
    TextView mContactCountTextView;
    TextView mCalllogCountTextView;
    TextView mImageCountTextView;
    TextView mVideoCountTextView;
    TextView mAudioCountTextView;
    TextView mDocumentCountTextView;
    TextView mOtherCountTextView;

    private ProgressBar progressbar;
    private Context mContext;
    /**
     * Returned by isInit. It starts false and no method in this class changes it.
     */
    boolean mIsInit = false;

    /**
     * Keeps the context for loading animation resources in add and remove, then registers the
     * layout listener.
     */
    public EraseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // The listener receives this view and stays on the tree's observer, so it is called on
        // global layout changes until it is removed.
        getViewTreeObserver().addOnGlobalLayoutListener(new EraseListLayoutListener(this));
    }

    /**
     * Starts one shared Animation instance on every row that is currently VISIBLE, so all shown
     * rows move together; rows that are GONE or INVISIBLE are skipped. When this is called from
     * add, the row that was just made visible is among them.
     */
    private void startOtherVisibledAnimation(Animation anim) {
        if (mAppItemView.getVisibility() == View.VISIBLE) {
            mAppItemView.startAnimation(anim);
        }
        if (mSmsItemView.getVisibility() == View.VISIBLE) {
            mSmsItemView.startAnimation(anim);
        }
        if (mContactItemView.getVisibility() == View.VISIBLE) {
            mContactItemView.startAnimation(anim);
        }
        if (mCalllogItemView.getVisibility() == View.VISIBLE) {
            mCalllogItemView.startAnimation(anim);
        }
        if (mImageItemView.getVisibility() == View.VISIBLE) {
            mImageItemView.startAnimation(anim);
        }
        if (mVideoItemView.getVisibility() == View.VISIBLE) {
            mVideoItemView.startAnimation(anim);
        }
        if (mAudioItemView.getVisibility() == View.VISIBLE) {
            mAudioItemView.startAnimation(anim);
        }
        if (mDocumentItemView.getVisibility() == View.VISIBLE) {
            mDocumentItemView.startAnimation(anim);
        }
        if (mOtherItemView.getVisibility() == View.VISIBLE) {
            mOtherItemView.startAnimation(anim);
        }
    }

    /**
     * Reveals the category's row only when it is GONE. A row that is already VISIBLE or INVISIBLE
     * is left as is, so a repeated add does nothing.
     */
    public void add(EraseItemCategory category, boolean animation) {
        Animation anim = null;
        // With animation false, anim stays null, and every branch below takes the plain
        // setVisibility path, so anim is never dereferenced.
        if (animation) {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.top_enter_anim);
            // Moves along Y from -1 to 0 of the view's own height with no X movement. For example,
            // a 48-pixel row starts 48 pixels above its slot and slides down into place over the
            // 300 ms set on the next line.
            anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            anim.setDuration(300);
        }
        // A null category throws NullPointerException at this switch, and the same holds for the
        // switches in getCount, remove and setCount.
        switch (category) {
            case App:
                if (mAppItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        // For App and Sms, the listener clears the finished animation from the row
                        // and redraws it. The listener is set on the shared instance, which
                        // startOtherVisibledAnimation also runs on the other visible rows.
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Clearing drops the finished animation so its transformation no
                                // longer applies to the row, and invalidate requests a redraw.
                                mAppItemView.clearAnimation();
                                mAppItemView.invalidate();
                            }

                        });
                        // Visibility is set before the animation starts, so the row takes part in
                        // layout and is drawn during the slide.
                        mAppItemView.setVisibility(View.VISIBLE);
                        mAppItemView.startAnimation(anim);
                        // Running anim on the other rows too pushes every visible row down, each
                        // starting one of its own heights above its slot, in step with the new
                        // row.
                        startOtherVisibledAnimation(anim);
                    } else {
                        mAppItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Sms:
                if (mSmsItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mSmsItemView.clearAnimation();
                                mSmsItemView.invalidate();
                            }

                        });
                        mSmsItemView.setVisibility(View.VISIBLE);
                        mSmsItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mSmsItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Contact:
                if (mContactItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        // Unlike the App and Sms branches, this branch and the ones after it start
                        // the animation without attaching a listener.
                        mContactItemView.setVisibility(View.VISIBLE);
                        mContactItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mContactItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Calllog:
                if (mCalllogItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mCalllogItemView.setVisibility(View.VISIBLE);
                        mCalllogItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mCalllogItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Image:
                if (mImageItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mImageItemView.setVisibility(View.VISIBLE);
                        mImageItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mImageItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Video:
                if (mVideoItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mVideoItemView.setVisibility(View.VISIBLE);
                        mVideoItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mVideoItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Audio:
                if (mAudioItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mAudioItemView.setVisibility(View.VISIBLE);
                        mAudioItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mAudioItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Document:
                if (mDocumentItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mDocumentItemView.setVisibility(View.VISIBLE);
                        mDocumentItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mDocumentItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Other:
                if (mOtherItemView.getVisibility() == View.GONE) {
                    if (animation) {
                        mOtherItemView.setVisibility(View.VISIBLE);
                        mOtherItemView.startAnimation(anim);
                        startOtherVisibledAnimation(anim);
                    } else {
                        mOtherItemView.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }

    /**
     * Parses the category's label text as a base-10 long. Text that does not parse, such as
     * "1,024" or "abc", yields 0 instead of throwing, so a result of 0 cannot tell an empty count
     * apart from unreadable text.
     */
    public long getCount(EraseItemCategory category) {
        long count = 0;
        try {
            switch (category) {
                case App:
                    count = Long.parseLong(mAppCountTextView.getText().toString());
                    break;
                case Sms:
                    count = Long.parseLong(mSmsCountTextView.getText().toString());
                    break;
                case Contact:
                    count = Long.parseLong(mContactCountTextView.getText().toString());
                    break;
                case Calllog:
                    count = Long.parseLong(mCalllogCountTextView.getText().toString());
                    break;
                case Image:
                    count = Long.parseLong(mImageCountTextView.getText().toString());
                    break;
                case Video:
                    count = Long.parseLong(mVideoCountTextView.getText().toString());
                    break;
                case Audio:
                    count = Long.parseLong(mAudioCountTextView.getText().toString());
                    break;
                case Document:
                    count = Long.parseLong(mDocumentCountTextView.getText().toString());
                    break;
                case Other:
                    count = Long.parseLong(mOtherCountTextView.getText().toString());
                    break;
            }
        } catch (NumberFormatException e) {
            // The parse failure is swallowed, so count keeps its initial 0; only
            // NumberFormatException is caught, and other exceptions still propagate.
            ;
        }

        return count;
    }

    /**
     * Reports the flag as stored, with no check of whether the row and count fields are assigned.
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Starts the top_exit_anim resource on the row only if the row is VISIBLE, and attaches a hide
     * listener built with this view for the animation's callbacks. The row's visibility is not
     * changed here, so calling remove again while the row is still VISIBLE restarts the exit
     * animation.
     */
    public void remove(EraseItemCategory category) {
        switch (category) {
            case App:
                if (mAppItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new AppRowHideListener(this));
                    mAppItemView.startAnimation(anim);
                }
                break;
            case Sms:
                if (mSmsItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new SmsRowHideListener(this));
                    mSmsItemView.startAnimation(anim);
                }
                break;
            case Contact:
                if (mContactItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new ContactRowHideListener(this));
                    mContactItemView.startAnimation(anim);
                }
                break;
            case Calllog:
                if (mCalllogItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new CalllogRowHideListener(this));
                    mCalllogItemView.startAnimation(anim);
                }
                break;
            case Image:
                if (mImageItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new ImageRowHideListener(this));
                    mImageItemView.startAnimation(anim);
                }
                break;
            case Video:
                if (mVideoItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new VideoRowHideListener(this));
                    mVideoItemView.startAnimation(anim);
                }
                break;
            case Audio:
                if (mAudioItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new AudioRowHideListener(this));
                    mAudioItemView.startAnimation(anim);
                }
                break;
            case Document:
                if (mDocumentItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new DocumentRowHideListener(this));
                    mDocumentItemView.startAnimation(anim);
                }
                break;
            case Other:
                if (mOtherItemView.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_exit_anim);
                    anim.setAnimationListener(new OtherRowHideListener(this));
                    mOtherItemView.startAnimation(anim);
                }
                break;
        }
    }

    /**
     * Writes the count as plain decimal text, so 42 becomes "42" and -3 becomes "-3", and a later
     * getCount returns the same value. Visibility is not touched, so a count can be set on a row
     * that is GONE.
     */
    public void setCount(EraseItemCategory category, long count) {
        switch (category) {
            case App:
                mAppCountTextView.setText(String.valueOf(count));
                break;
            case Sms:
                mSmsCountTextView.setText(String.valueOf(count));
                break;
            case Contact:
                mContactCountTextView.setText(String.valueOf(count));
                break;
            case Calllog:
                mCalllogCountTextView.setText(String.valueOf(count));
                break;
            case Image:
                mImageCountTextView.setText(String.valueOf(count));
                break;
            case Video:
                mVideoCountTextView.setText(String.valueOf(count));
                break;
            case Audio:
                mAudioCountTextView.setText(String.valueOf(count));
                break;
            case Document:
                mDocumentCountTextView.setText(String.valueOf(count));
                break;
            case Other:
                mOtherCountTextView.setText(String.valueOf(count));
                break;
        }
    }

}
