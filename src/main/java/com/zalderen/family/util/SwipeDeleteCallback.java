/*
 * Turns a left swipe on a RecyclerView row into removal of that row through the AddressAdapter.
 * While the row slides, it paints a red strip with a delete icon in the gap the row leaves.
 * ItemTouchHelper calls onChildDraw on each frame of the swipe and onSwiped once the swipe is
 * committed.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.adapter.AddressAdapter;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private Context context;
    private AddressAdapter adapter;
    private Paint paint;
    private Drawable deleteIcon;

    public SwipeDeleteCallback(Context context, AddressAdapter adapter) {
        // Drag flags are zero and LEFT is the only swipe direction, so rows can be swiped left but
        // never reordered.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.adapter = adapter;
        this.paint = new Paint();
        this.paint.setColor(Color.RED);
        this.deleteIcon = ContextCompat.getDrawable(context, R.drawable.et_delete);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // No move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        adapter.removeItem(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();

        // dX is negative while the row moves left; at zero or for a rightward offset nothing extra
        // is drawn.
        if (dX < 0) {
            // 绘制背景
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);

            // 绘制图标
            if (deleteIcon != null) {
                // The icon sits 40 px from the row's right edge and is centred vertically: a 120
                // px row with a 48 px icon puts its top 36 px below the row top. It ignores dX, so
                // it stays put while the red strip grows under it.
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                int xMarginOffset = 40;

                int left = itemView.getRight() - intrinsicWidth - xMarginOffset;
                int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int right = itemView.getRight() - xMarginOffset;
                int bottom = top + intrinsicHeight;

                deleteIcon.setBounds(left, top, right, bottom);
                deleteIcon.draw(c);
            }
        }
        // Called last so the row is still translated by dX, and the strip and icon end up beneath
        // it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
