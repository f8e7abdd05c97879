package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * List view that draws pinned section headers over its rows. It registers itself as the list's
 * scroll and selection listener and forwards each callback to the user's listener.
 */
public class PinnedHeaderListView extends AutoScrollListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener {
	private int scrollState;

	// Wrapped user listeners
	private AbsListView.OnScrollListener userScrollListener;
	private AdapterView.OnItemSelectedListener userItemSelectedListener;

	private int headerCount;
	private SectionIndexer2 sectionIndexer;
	private int fadeDuration = 100; // in ms
	private boolean animating; // currently animating one or more headers?
	private PinnedHeaderState[] pinnedHeaders;
	private int headerWidth;
	private int headerLeft;
	private final ArrayList headerViews = new ArrayList();

	/**
	 * Drawing state of one pinned header. mode: 0 pinned at the top, 1 pinned at the bottom, 2
	 * fading.
	 */
	static final class PinnedHeaderState {
		View view;
		boolean visible;
		int y;
		int height;
		int alpha;
		int mode;

		boolean animating;
		boolean targetVisible;
		int startY;
		int targetY;
		long endTime;
	}

	// Reuse for efficiency:
	private final RectF layerRect = new RectF();
	private final Rect clipRect = new Rect();

	public PinnedHeaderListView(final Context context) {
		super(context);
		// This goes through super because the overridden setter would store this view as the user
		// listener, and every callback would then call itself.
		super.setOnScrollListener(this);
		super.setOnItemSelectedListener(this);
	}

	public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		super.setOnItemSelectedListener(this);
	}

	public PinnedHeaderListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
		super.setOnItemSelectedListener(this);
	}

	/**
	 * Advances a header's animation to the given time, then draws it at (headerLeft, y). With
	 * startY 0, targetY 40, fadeDuration 100 and dt 25 remaining, y = 0 + 40 * 75 / 100 = 30. Once dt is
	 * zero or less, the animation ends and visibility takes targetVisible.
	 */
	private void drawPinnedHeader(final Canvas canvas, final PinnedHeaderState pinnedHeader, final long time) {
		if (pinnedHeader.animating) {
			// Proceed with animation
			final int dt = (int)(pinnedHeader.endTime - time);
			if (dt > 0) { // Animating
				pinnedHeader.y = pinnedHeader.startY + (pinnedHeader.targetY - pinnedHeader.startY) * (fadeDuration - dt) / fadeDuration;
			} else { // End the animation
				pinnedHeader.y = pinnedHeader.targetY;
				pinnedHeader.visible = pinnedHeader.targetVisible;
				pinnedHeader.animating = false;
			}
		}

		// Skip invisible headers
		if (!pinnedHeader.visible) {
			return;
		}

		final View v = pinnedHeader.view;

		// Restoring to this count undoes both the translation and any alpha layer saved below.
		final int saveCount = canvas.save();
		canvas.translate(headerLeft, pinnedHeader.y);

		if (pinnedHeader.mode == 2) { // fading header
			final float left = 0;
			final float right = headerWidth;
			final float top = 0;
			final float bottom = v.getHeight();
			layerRect.set(left, top, right, bottom);
			canvas.saveLayerAlpha(layerRect, pinnedHeader.alpha, Canvas.ALL_SAVE_FLAG);
		}

		v.draw(canvas);

		canvas.restoreToCount(saveCount);
	}

	@Override
	public void addHeaderView(final View v) {
		super.addHeaderView(v);
		headerViews.add(v);
	}

	@Override
	public void addHeaderView(final View v, final Object data, final boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		headerViews.add(v);
	}

	// Draw pinned headers
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		// The clock is read only while some header is animating.
		long animateTime = 0;
		if (animating) {
			animateTime = System.currentTimeMillis();
		}

		// Find the area between the top and the bottom pinned headers
		int bottomY = getBottom();
		boolean hasClip = false; // any visible pinned header
		int topY = 0;
		// bottomY ends at the highest top among visible bottom-pinned headers. topY ends at the
		// lowest bottom edge among visible top-pinned or fading headers.
		for (int i = 0; i < headerCount; i++) {
			final PinnedHeaderState state = pinnedHeaders[i];
			if (!state.visible) {
				continue;
			}

			hasClip = true;
			if (state.mode == 1 && state.y < bottomY) { // bottom pinned
				bottomY = state.y;
			} else if (state.mode == 0 || state.mode == 2) { // top pinned or fading
				final int y = state.y + state.height;
				if (y > topY) {
					topY = y;
				}
			}
		}

		if (hasClip) {
			canvas.save();
			clipRect.set(0, topY, getWidth(), bottomY);
			canvas.clipRect(clipRect);
		}

		super.dispatchDraw(canvas);

		if (hasClip) {
			canvas.restore();

			// Paint top pinned headers
			for (int i = headerCount; --i >= 0;) {
				final PinnedHeaderState state = pinnedHeaders[i];
				if (state.visible && (state.mode == 0 || state.mode == 2)) {
					drawPinnedHeader(canvas, state, animateTime);
				}
			}
			// Paint bottom pinned headers
			for (int i = 0; i < headerCount; i++) {
				final PinnedHeaderState state = pinnedHeaders[i];
				if (state.visible && state.mode == 1) {
					drawPinnedHeader(canvas, state, animateTime);
				}
			}
		}

		// The flag is rebuilt from the per-header flags, so frames keep being requested only while
		// some header is still animating.
		animating = false; // Clear animating flag
		for (int i = 0; i < headerCount; i++) {
			if (pinnedHeaders[i].animating) {
				animating = true;
				invalidate(); // Keep invalidating whole ListView until fade completes
				break;
			}
		}
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		// No fading edge while there are pinned headers
		return headerCount > 0 ? 0 : super.getTopFadingEdgeStrength();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Taps on pinned headers are intercepted only while the list is idle, which is scroll
		// state 0.
		if (scrollState == 0) {
			// Intercept clicks on pinned headers
			final int y = (int)ev.getY();
			for (int i = headerCount; --i >= 0;) {
				final PinnedHeaderState pinnedHeader = pinnedHeaders[i];
				if (pinnedHeader.visible && pinnedHeader.y <= y && pinnedHeader.y + pinnedHeader.height > y) {
					// Clicked on pinned header
					if (getChildCount() > 1 && getChildAt(1).getTop() >= pinnedHeader.height) {
						return false;
					}
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						final int section = i;
						// The header index serves as the section number. A result of -1 means the
						// section has no position, and the touch is passed on.
						final int position = sectionIndexer.getPositionForSection2(section);
						if (position != -1) {
							int h = 0;
							for (int j = 0; j < i; j++) {
								final PinnedHeaderState state = pinnedHeaders[j];
								if (state.visible) {
									h += state.height;
								}
							}
							// Adapter positions are shifted past the list's own header views.
							autoScrollToPosition(getHeaderViewsCount() + position);
							return true;
						}
						return false;
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onItemSelected(final AdapterView parent, final View v, final int position, final long id) {
		// Scroll selection above or behind pinned headers
		int screenY = getHeight();
		int pinnedY = 0;

		for (int i = 0; i < headerCount; i++) {
			final PinnedHeaderState pinnedHeader = pinnedHeaders[i];
			if (pinnedHeader.visible) {
				if (pinnedHeader.mode == 0) {
					pinnedY = pinnedHeader.y + pinnedHeader.height;
				} else if (pinnedHeader.mode == 1) {
					screenY = pinnedHeader.y;
					break;
				}
			}
		}

		final View selView = getSelectedView();
		if (selView != null) {
			if (selView.getTop() < pinnedY) { // 顶部被遮住
				setSelectionFromTop(position, pinnedY);
			} else if (selView.getBottom() > screenY) { // 底部被遮住
				setSelectionFromTop(position, screenY - selView.getHeight());
			}
		}

		// Wrap user listener
		if (userItemSelectedListener != null) {
			userItemSelectedListener.onItemSelected(parent, v, position, id);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// Headers span the padded width. For example, l 0, r 480 and 16 px padding on each side
		// give a width of 448.
		this.headerLeft = getPaddingLeft();
		this.headerWidth = r - l - headerLeft - getPaddingRight();
	}

	@Override
	public void onNothingSelected(final AdapterView parent) {
		// Wrap user listener
		if (userItemSelectedListener != null) {
			userItemSelectedListener.onNothingSelected(parent);
		}
	}

	// Wrap user listener
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
		final int totalItemCount) {
		// Pass along the scroll event:
		if (userScrollListener != null) {
			userScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	// Wrap user listener
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Kept so onInterceptTouchEvent can tell when the list is idle.
		this.scrollState = scrollState;

		// Pass along the scroll state changes:
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override
	public boolean removeHeaderView(final View v) {
		final boolean removed = super.removeHeaderView(v);
		// Dropped from the local list whatever super returns.
		headerViews.remove(v);
		return removed;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// The adapter must implement SectionIndexer2, or the cast throws ClassCastException. A
		// null adapter passes the cast and leaves sectionIndexer null.
		this.sectionIndexer = (SectionIndexer2)adapter;
		super.setAdapter(adapter);
	}

	// Wrap user listener
	@Override
	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		// The caller's listener is stored, and this view stays registered so its own selection
		// handling runs before forwarding.
		userItemSelectedListener = listener;
		super.setOnItemSelectedListener(this);
	}

	// Wrap user listener
	@Override
	public void setOnScrollListener(final AbsListView.OnScrollListener l) {
		userScrollListener = l;
		super.setOnScrollListener(this);
	}

}
