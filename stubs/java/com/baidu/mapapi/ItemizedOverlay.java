// 百度地图 SDK（com.baidu.mapapi）的替身：一组标注点的覆盖物。子类给出 size() 与 createItem(i)，
// populate() 收集各点；每个点画成一个圆点，点击落在某点的标注范围内时调用 onTap(i)。
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private static final float DOT_RADIUS = 8;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * 把图片的底边中点对准标注点
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * 按 size() 与 createItem(i) 重新收集标注点
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return items.get(position);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/**
	 * 点击了第 index 个标注点
	 */
	protected boolean onTap(int index) {
		setFocus(items.get(index));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Rect bounds = defaultMarker != null ? defaultMarker.getBounds() : new Rect();
		if (bounds.isEmpty()) {
			bounds = new Rect((int) -DOT_RADIUS, (int) -DOT_RADIUS, (int) DOT_RADIUS, (int) DOT_RADIUS);
		}
		// 后画的在上面，先检查
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * 每个标注点画一个圆点，选中的点用另一种颜色
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// defaultMarker is never drawn here, only a dot, unlike the real SDK, which draws the
		// marker image at each point.
		for (Item item : items) {
			paint.setColor(item == focus ? Color.rgb(230, 120, 0) : Color.rgb(200, 30, 30));
			Point p = projection.toPixels(item.getPoint(), null);
			canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
		}
	}
}
