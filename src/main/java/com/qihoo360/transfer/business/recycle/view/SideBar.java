/*
 * A vertical strip of index characters beside a list. onDraw splits the view height evenly among
 * the characters. onTouchEvent maps the touch height to one of them and shows it in the overlay
 * text view. It then asks the adapter, as a SectionIndexer, for that character's position and
 * jumps the list there. bindListView and setOverlayView must be called before the first touch, and
 * the adapter must implement SectionIndexer.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class SideBar extends View {
        
    /**
     * Row count and order come from this array, with the '*' and '#' entries first.
     */
    public static char[] sectionLetters = { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
        'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
         
    private Paint paint;
    
    private int textColor;
    
    private int size = 16;
    
    private SectionIndexer indexer = null;
    
    private TextView overlayText;
    
    // height of one letter row
    private int rowHeight = 20;
    
    private ListView listView;
    
    private BaseAdapter adapter;
    
    /**
     * Largest measured height seen so far; it never shrinks.
     */
    private int viewHeight = 0;
    
    public SideBar(Context context) {
        super(context);
        initPaint();
    }
    
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    /**
     * Initialize Paint
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The idle colour is translucent black; a touch raises the alpha to 0xCC until release.
        textColor = 0x4C000000;
    }
    
    public final void bindListView(final ListView listView, final BaseAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
        // Clearing the indexer makes the next touch take it from the newly bound adapter.
        this.indexer = null;
    }
    
    public final void setOverlayView(final TextView overlayView) {
        this.overlayText = overlayView;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(textColor);
        // Horizontal centre, where each centred letter is drawn.
        float viewWidth = getMeasuredWidth() / 2;
        viewHeight = viewHeight > getMeasuredHeight() ? viewHeight : getMeasuredHeight();
        // 10px is held back and the rest split over 28 rows. Example: height 570 gives rowHeight = 20,
        // text size 10, and baselines at 20, 40, and so on.
        rowHeight = (viewHeight - 10) / sectionLetters.length;
        // The text size leaves 5px above and below inside a row.
        size = rowHeight - 5 - 5;
        paint.setTextSize(size);
        for (int i = 0; i < sectionLetters.length; i++) {
            canvas.drawText(String.valueOf(sectionLetters[i]),
                    viewWidth,
                    rowHeight * (i + 1),
                    paint);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before any draw, rowHeight still holds its initial 20.
        super.onTouchEvent(event);
        // Uses rowHeight from the last onDraw, shifted by 5px, then clamps to a valid row so touches
        // outside the view hit the first or last letter.
        int nextItem = ((int) event.getY() - 5) / rowHeight;
        if (nextItem >= sectionLetters.length) {
            nextItem = sectionLetters.length - 1;
        } else if (nextItem < 0) {
            nextItem = 0;
        }
        // DOWN and MOVE highlight the strip and jump the list; UP, CANCEL and any other action
        // restore the idle look.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            this.overlayText.setVisibility(View.VISIBLE);
            this.setBackgroundResource(R.drawable.icon_pen_mid_bg);
            this.textColor = 0xCC000000;
            overlayText.setText("" + sectionLetters[nextItem]);
            if (indexer == null) {
                indexer = (SectionIndexer) adapter;
            }
            // The char widens to its character code as the section number, so the indexer must
            // treat sections that way. A result of -1 means no match and leaves the list where it
            // is.
            int position = indexer.getPositionForSection(sectionLetters[nextItem]);
            if (position != -1) {
                listView.setSelection(position);
            }
            break;
        default:
            this.overlayText.setVisibility(View.INVISIBLE);
            this.setBackgroundDrawable(null);
            this.textColor = 0x4C000000;
            break;
        }
        // Returning true keeps MOVE and UP events coming to this view.
        return true;
    }
    
}
