/*
 * Expands and collapses a help-guide row when it is tapped. No state is stored: each click reads
 * the visibility of the tapped row's content view, flips it, then swaps the row background, title
 * colour and arrow icon to match. The background depends on whether the row is first, last or in
 * between, which is why the listener needs the total row count.
 */
package com.app.ui.help;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;

class MyListener implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;
	/**
	 * Must equal the adapter's item count, or the last-row drawable lands on the wrong row.
	 */
	private int listItemSize;

	public MyListener(Context context, int listItemSize, ListView listView) {
		this.context = context;
		this.listItemSize = listItemSize;
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LinearLayout helpGuideListitem = (LinearLayout) view
				.findViewById(R.id.help_guide_listitem);
		TextView help_guide_listitem_title = (TextView) view
				.findViewById(R.id.help_guide_listitem_title);
		TextView help_guide_listitem_content = (TextView) view
				.findViewById(R.id.help_guide_listitem_content);
		ImageView help_guide_listitem_image = (ImageView) view
				.findViewById(R.id.help_guide_listitem_image);
		// Any state other than VISIBLE, whether GONE or INVISIBLE, counts as collapsed, so this
		// branch expands.
		if (help_guide_listitem_content.getVisibility() != View.VISIBLE) {
			help_guide_listitem_content.setVisibility(View.VISIBLE);
			// Position 0 is tested first, so in a one-row list that row gets the top-corner
			// drawable and never the last-row one.
			if (position == 0) {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_top_corner_all_line_touch);
			} else if (position == this.listItemSize - 1) {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_no_corner_without_top_line_touch);
			} else {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_no_corner_without_top_line_touch);
			}
			help_guide_listitem_title.setTextColor(context.getResources()
					.getColor(R.color.font_color_help_touch));
			help_guide_listitem_image
					.setBackgroundResource(R.drawable.ic_icon_help_up_blue);
		} else {
			// GONE rather than INVISIBLE, so the collapsed row shrinks back to its title height.
			help_guide_listitem_content.setVisibility(View.GONE);
			if (position == 0) {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_top_corner_all_line);
			} else if (position == this.listItemSize - 1) {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line);
			} else {
				helpGuideListitem
						.setBackgroundResource(R.drawable.shape_no_corner_without_top_line);
			}
			help_guide_listitem_title.setTextColor(context.getResources()
					.getColor(R.color.font_color_help));
			help_guide_listitem_image
					.setBackgroundResource(R.drawable.ic_icon_help_arrow);
		}
	}

}
