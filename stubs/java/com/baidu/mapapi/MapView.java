// 百度地图 SDK（com.baidu.mapapi）的替身：地图视图。不取地图瓦片，只画一块纯色底，
// 其上按 Projection 逐层绘制覆盖物（标注点为圆点）；子视图（如气泡）按 LayoutParams 的地理点摆放；
// 点击时把点击处换算为地理坐标，自上而下交给覆盖物的 onTap。
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int DEFAULT_ZOOM = 12;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private GeoPoint mapCenter = new GeoPoint(0, 0);
	private int zoomLevel = DEFAULT_ZOOM;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * 是否显示内置缩放控件（替身不画控件）
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * 缩放过程中是否绘制覆盖物（替身缩放无动画，总是绘制）
	 */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		requestLayout();
		invalidate();
	}

	GeoPoint getMapCenter() {
		return mapCenter;
	}

	void setMapCenter(GeoPoint point) {
		if (point != null) {
			mapCenter = point;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a touch is handled, as a tap, so dragging never moves the map, unlike
		// the SDK's MapView, which pans with the finger.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * 子视图以其地理点（为 null 时以左上角）为基准，按 alignment 对齐
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			int alignment = LayoutParams.LEFT | LayoutParams.TOP;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				alignment = lp.alignment;
				if (lp.point != null) {
					Point p = projection.toPixels(lp.point, null);
					x = p.x;
					y = p.y;
				}
			}
			if ((alignment & LayoutParams.LEFT) == 0 && (alignment & LayoutParams.CENTER) != 0) {
				x -= width / 2;
			}
			if ((alignment & LayoutParams.BOTTOM) != 0) {
				y -= height;
			} else if ((alignment & LayoutParams.TOP) == 0 && (alignment & LayoutParams.CENTER) != 0) {
				y -= height / 2;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	/**
	 * 地图上子视图的位置：一个地理点与对齐方式
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int LEFT = 0x01;
		public static final int CENTER = 0x02;
		public static final int TOP = 0x04;
		public static final int BOTTOM = 0x08;

		final GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
