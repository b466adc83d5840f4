package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's items side by side, each a square as high as this view; dragging scrolls them
 * and a tap on an item calls the OnItemClickListener with its position. Only the items in view
 * are made; views still in view are kept across scrolls.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollPos, first;
    private SparseArray<View> shown = new SparseArray<View>();
    private final GestureDetector detector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollPos += (int) dx;
                requestLayout();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, first + i, adapter.getItemId(first + i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        scrollPos = 0;
        shown.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollPos = position * getHeight();
        requestLayout();
    }

    private View item(int position) {
        View child = shown.get(position);
        return child != null ? child : adapter.getView(position, null, this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = MeasureSpec.getSize(heightSpec);
        // Not given a height: as high as the first item wants.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View child = item(0);
            shown.put(0, child);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    ? child.getMeasuredHeight() : Math.min(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        int size = bottom - top, width = right - left;
        if (adapter == null || size == 0) return;
        int count = adapter.getCount();
        scrollPos = Math.max(0, Math.min(scrollPos, count * size - width));
        first = scrollPos / size;
        SparseArray<View> kept = new SparseArray<View>();
        for (int p = first; p < count && p * size - scrollPos < width; p++) {
            View child = item(p);
            kept.put(p, child);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            child.measure(spec, spec);
            int x = p * size - scrollPos;
            child.layout(x, 0, x + size, size);
        }
        shown = kept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
