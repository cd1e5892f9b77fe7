/*
 * Binds each help row's question and answer through SimpleAdapter's from/to mapping. It hides the
 * answer and sets a position-based background only when a row view is first built. Because every
 * row is its own view type, a recycled view returns only to the row that made it, and that row's
 * expanded state stays with it.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.app.R;

import java.util.List;
import java.util.Map;

/**
 * 帮助问答列表适配器：按from/to绑定问题与回答，回答初始收起；
 * 首行上圆角、末行下圆角，展开收起由help.MyListener在行视图上切换。
 * 每行自成一种视图类型，行视图只给同一行复用，行的展开状态不会带到别的行。
 */
public class ListViewHelpGuideAdapter extends SimpleAdapter {

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data 数据源，每项一个map
	 * @param resource 行布局
	 * @param from map中的键
	 * @param to 对应的控件id
	 */
	public ListViewHelpGuideAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public int getViewTypeCount() {
		// When there are zero rows this still reports one type.
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is read before super.getView, because super.getView inflates a view whenever
		// convertView is null. Reused views skip the setup, so a row that was expanded stays
		// expanded. With three rows, row 0 gets the top shape, row 2 the bottom shape and row 1
		// the square one. A single row matches the first branch and gets the top shape.
		boolean isNew = convertView == null;
		View view = super.getView(position, convertView, parent);
		if (isNew) {
			view.findViewById(R.id.help_guide_listitem_content).setVisibility(View.GONE);
			int background;
			if (position == 0) {
				background = R.drawable.shape_top_corner_all_line;
			} else if (position == getCount() - 1) {
				background = R.drawable.shape_bottom_corner_without_top_line;
			} else {
				background = R.drawable.shape_no_corner_without_top_line;
			}
			view.findViewById(R.id.help_guide_listitem).setBackgroundResource(background);
		}
		return view;
	}
}
