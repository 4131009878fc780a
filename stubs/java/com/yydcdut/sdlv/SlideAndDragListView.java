// Stand-in for the SlideAndDragListView library (not served by any registry): only the members this app calls.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide sideways under the finger to reveal the menu's buttons. A row
 * let go past half its menu width stays open; touching another row closes it. Tapping a button
 * asks the OnMenuItemClickListener, whose answer may close the row or delete it.
 */
public class SlideAndDragListView<T> extends ListView {

    // answers of OnMenuItemClickListener: slide the row back, or slide it back and report its deletion
    private static final int ITEM_SCROLL_BACK = 1;
    /**
     * Rows here only slide sideways and cannot be dragged to reorder them, unlike the library's
     * list, which also moves rows by drag and drop.
     */
    private static final int ITEM_DELETE = 2;

    private Menu menu;
    private OnItemDeleteListener onItemDeleteListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;
    private ItemView touchedItem;
    private ItemView openItem;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new ItemAdapter(adapter));
    }

    // The app puts this list in a scroll view: measured to its full height, as CustomListView is.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows a sideways drag of the touched row; true while the drag is this list's.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedItem = (ItemView) getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                if (openItem != null && openItem != touchedItem) {
                    openItem.slide(0);
                    openItem = null;
                }
                startOffset = touchedItem == null ? 0 : touchedItem.offset;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    touchedItem.slide(startOffset + dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                float offset = touchedItem.offset;
                if (offset < -touchedItem.rightWidth / 2f) {
                    touchedItem.slide(-touchedItem.rightWidth);
                } else if (offset > touchedItem.leftWidth / 2f) {
                    touchedItem.slide(touchedItem.leftWidth);
                } else {
                    touchedItem.slide(0);
                }
                openItem = touchedItem.offset == 0 ? null : touchedItem;
                return true;
            default:
                return false;
        }
    }

    /**
     * Wraps each row of the app's adapter in an ItemView.
     */
    private class ItemAdapter extends BaseAdapter {

        private ListAdapter adapter;

        ItemAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView item = convertView == null ? new ItemView(getContext()) : (ItemView) convertView;
            item.setContent(adapter.getView(position, item.content, item));
            item.slide(0);
            return item;
        }
    }

    /**
     * A row: the app's view, with the right-end buttons just past its right edge and the
     * left-end ones just before its left edge, all moved together by slide.
     */
    private class ItemView extends FrameLayout {

        private View content;
        private LinearLayout rightMenu;
        private LinearLayout leftMenu;
        private int rightWidth;
        private int leftWidth;
        private float offset;

        ItemView(Context context) {
            super(context);
            rightMenu = addMenu(MenuItem.DIRECTION_RIGHT, Gravity.RIGHT);
            leftMenu = addMenu(MenuItem.DIRECTION_LEFT, Gravity.LEFT);
            for (MenuItem menuItem : menu.items) {
                if (menuItem.direction == MenuItem.DIRECTION_RIGHT) {
                    rightWidth += menuItem.width;
                } else if (menuItem.direction == MenuItem.DIRECTION_LEFT) {
                    leftWidth += menuItem.width;
                }
            }
        }

        private LinearLayout addMenu(final int direction, int gravity) {
            LinearLayout menuLayout = new LinearLayout(getContext());
            int index = 0;
            for (MenuItem menuItem : menu.items) {
                if (menuItem.direction != direction) {
                    continue;
                }
                TextView button = new TextView(getContext());
                button.setText(menuItem.text);
                button.setTextSize(menuItem.textSize);
                button.setTextColor(menuItem.textColor);
                button.setGravity(Gravity.CENTER);
                button.setBackground(menuItem.background.getConstantState().newDrawable());
                final int buttonPosition = index++;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getPositionForView(ItemView.this);
                        int result = onMenuItemClickListener.onMenuItemClick(content, position, buttonPosition, direction);
                        if (result == ITEM_SCROLL_BACK || result == ITEM_DELETE) {
                            slide(0);
                        }
                        if (result == ITEM_DELETE) {
                            onItemDeleteListener.onItemDelete(content, position);
                        }
                    }
                });
                menuLayout.addView(button, new LinearLayout.LayoutParams(menuItem.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
            return menuLayout;
        }

        void setContent(View view) {
            if (view != content) {
                removeView(content);
                content = view;
                addView(content, 0);
            }
        }

        /**
         * Moves the row to this offset, kept between the two menus' widths.
         */
        void slide(float offset) {
            this.offset = Math.max(-rightWidth, Math.min(leftWidth, offset));
            // The row jumps to the new offset at once, while the library animates its rows sliding
            // open and shut.
            content.setTranslationX(this.offset);
            rightMenu.setTranslationX(rightWidth + this.offset);
            leftMenu.setTranslationX(-leftWidth + this.offset);
        }
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }
}
