/*
 * Builds, in code, the panel shown when the floater is tapped: a vertical stack of two
 * equal-height rows, each split into three equal-width cells. The first row holds the user-center
 * cell (an icon with a small badge dot above a label), then the website and Facebook page cells.
 * The second row holds the messenger cell and two empty Space fillers, so that cell lines up under
 * the first column. Every real cell sends its click to this view, which forwards it to the one
 * listener given to setOnClickListener, so the caller tells cells apart by view id.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.login.R;

class FloaterExpandView extends LinearLayout implements View.OnClickListener {

    /**
     * The caller's listener; it is kept here instead of on the View itself, so only cell taps
     * reach it and taps on the panel background do not.
     */
    private View.OnClickListener onClickListener;

    /**
     * Overridden to store the listener rather than make the panel clickable; passing null makes
     * onClick do nothing.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * The badge is found by id on each call; it always exists because createFirstGrid adds it
     * during construction. Pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setBadgeVisibility(int visibility) {
        View badge = findViewById(R.id.unbind_fb_badge);
        badge.setVisibility(visibility);
    }

    public FloaterExpandView(Context context) {
        this(context, null);
    }

    public FloaterExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloaterExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Children are built inside the constructor, so ids such as unbind_fb_badge can be looked
        // up right after the view is created.
        createChildViews(context);
    }

    private void createChildViews(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The same 8 dp side padding is used on both rows, which keeps the columns of the two rows
        // aligned.
        row.setPadding(DensityUtils.dip2px(8), 0, DensityUtils.dip2px(8), 0);

        // add user center grid
        View firstGrid = createFirstGrid(context);
        row.addView(firstGrid, createGridLayoutParams());

        // add website grid
        View websiteGrid = createNormalGrid(context, R.id.expand_website, R.string.floater_website, R.drawable.ic_floater_website);
        row.addView(websiteGrid, createGridLayoutParams());

        // add fb page grid
        View facebookGrid = createNormalGrid(context, R.id.expand_fb_page, R.string.floater_facebook_group, R.drawable.ic_floater_facebook);
        row.addView(facebookGrid, createGridLayoutParams());

        addView(row, createRowLayoutParams());

        LinearLayout row2 = new LinearLayout(context);
        row2.setOrientation(HORIZONTAL);
        row2.setGravity(Gravity.CENTER_VERTICAL);
        row2.setPadding(DensityUtils.dip2px(8), 0, DensityUtils.dip2px(8), 0);

        // add messenger grid
        View messengerGrid = createNormalGrid(context, R.id.expand_messenger, R.string.floater_messenger, R.drawable.ic_floater_server);
        row2.addView(messengerGrid, createGridLayoutParams());

        // add empty view
        View emptyView1 = new Space(context);
        // The empty Space cells get the same weight, so the messenger cell stays one third wide,
        // directly under the user-center cell.
        row2.addView(emptyView1, createGridLayoutParams());
        View emptyView2 = new Space(context);
        row2.addView(emptyView2, createGridLayoutParams());

        addView(row2, createRowLayoutParams());
    }

    private View createFirstGrid(Context context) {
        LinearLayout firstGrid = new LinearLayout(context);
        firstGrid.setId(R.id.expand_user_center);
        firstGrid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        firstGrid.setOrientation(VERTICAL);
        // The whole cell is the click target rather than the icon or label, so v.getId() in the
        // listener is expand_user_center.
        firstGrid.setOnClickListener(this);

        FrameLayout iconRoot = new FrameLayout(context);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(FloaterResources.getDrawable(R.drawable.ic_floater_user_center));
        iconRoot.addView(icon, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        View point = new View(context);
        point.setId(R.id.unbind_fb_badge);
        point.setBackground(FloaterResources.getDrawable(R.drawable.login_unread_point));
        // An 8 x 8 dp dot pinned to the top end corner of the icon frame; FrameLayout places it at
        // the top because no vertical gravity is given.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(8), DensityUtils.dip2px(8));
        lp.gravity = Gravity.END;
        iconRoot.addView(point, lp);

        firstGrid.addView(iconRoot, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(FloaterResources.getString(R.string.floater_user_center));
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);

        firstGrid.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return firstGrid;
    }

    /**
     * A single TextView with its icon as the top compound drawable gives an icon-over-label cell;
     * id is what the click listener uses to identify the cell.
     */
    private View createNormalGrid(Context context, int id, int textId, int drawableId) {
        TextView grid = new TextView(context);
        grid.setId(id);
        grid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        grid.setText(FloaterResources.getString(textId));
        grid.setTextColor(0xFFFFFFFF);
        grid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        grid.setCompoundDrawablesWithIntrinsicBounds(null,
                FloaterResources.getDrawable(drawableId), null, null);
        grid.setOnClickListener(this);
        return grid;
    }

    private LayoutParams createGridLayoutParams() {
        // Width 0 with weight 1 splits each row into equal thirds whatever the label lengths.
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
    }

    private LayoutParams createRowLayoutParams() {
        // Height 0 with weight 1 gives each of the two rows half the panel height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, 0,1);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
