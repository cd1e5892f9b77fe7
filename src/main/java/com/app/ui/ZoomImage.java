/*
 * Shows one image, whose address comes from the intent extra "url", in a full-screen view with
 * zoom controls. onCreate measures the display once and loads the bitmap through BitmapManager. It
 * then wires zoom-in, zoom-out, tap, close and background listeners, all of which resize the image
 * by changing its layout params. Growth is capped at 80% of the display height or below the
 * display width, and shrinking stops at 10% of either dimension. An empty or missing url leaves
 * the image unloaded and attaches no listeners.
 */
package com.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.app.AppContext;
import com.app.R;
import com.app.common.BitmapManager;
import com.app.common.UIHelper;

public class ZoomImage extends Activity {

	private ImageView img;
	private Button closeimage;
	private ZoomControls zoom;
	private Bitmap bmp;
	private BitmapManager bmp2 = new BitmapManager();
	/**
	 * Screen bounds read once in onCreate, which set the zoom limits for the listeners below.
	 */
	private int displayWidth;
	private int displayHeight;
	private AppContext context;
	private RelativeLayout relativelayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = (AppContext) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimages);
		this.relativelayout = (RelativeLayout) findViewById(R.id.layout1);
		this.closeimage = (Button) findViewById(R.id.image_close_button);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		zoom = (ZoomControls) findViewById(R.id.zoomcontrols);
		zoom.setIsZoomInEnabled(true);
		zoom.setIsZoomOutEnabled(true);
		displayWidth = dm.widthPixels; // 得到宽度
		displayHeight = dm.heightPixels - zoom.getHeight(); // 得到高度
		String url = this.getIntent().getStringExtra("url");

		// Without a url the block below is skipped, so even the close button gets no listener.
		if (url == null || url.equals("")) {

		} else {
			img = (ImageView) findViewById(R.id.big_image);
			if (bmp2 == null || bmp2.equals("")) {
				UIHelper.ToastMessage(context, "图片加载中！");
			} else {
				bmp2.loadBitmap(url, img, bmp);
			}

			// Grows the image by 25% from its current on-screen size. Layout params may hold
			// negative constants such as WRAP_CONTENT, which pass the < check. Example: with
			// displayHeight 1000, a 600px-high image becomes 750 and is applied. A 700px image
			// would become 875, which is over 800, so the old size is kept and zoom-in is
			// disabled.
			zoom.setOnZoomInClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Any zoom-in leaves room to shrink again.
					ZoomImage.this.zoom.setIsZoomOutEnabled(true);
					ViewGroup.LayoutParams lp = ZoomImage.this.img
							.getLayoutParams();
					if (lp.height < displayHeight && lp.width < displayWidth) {
						lp.height = (int) (ZoomImage.this.img.getHeight() * 1.25);
						lp.width = (int) (ZoomImage.this.img.getWidth() * 1.25);
						if (lp.height > displayHeight * 0.8
								|| lp.width >= displayWidth) {
							lp.height = ZoomImage.this.img.getHeight();
							lp.width = ZoomImage.this.img.getWidth();
							ZoomImage.this.img.setLayoutParams(lp);
							ZoomImage.this.zoom.setIsZoomInEnabled(false);
						} else {
							ZoomImage.this.img.setLayoutParams(lp);
						}
					} else {
						lp.height = lp.height;
						lp.width = lp.width;
						ZoomImage.this.img.setLayoutParams(lp);
					}
				}

			});

			// Shrinks to 80% of the current size. Example: with displayWidth 1080 the floor is
			// 108, so a 130px-wide image (130 × 0.8 = 104) keeps its size and zoom-out is
			// disabled.
			zoom.setOnZoomOutClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Any zoom-out leaves room to grow again.
					ZoomImage.this.zoom.setIsZoomInEnabled(true);
					ViewGroup.LayoutParams lp = ZoomImage.this.img
							.getLayoutParams();
					lp.height = (int) (ZoomImage.this.img.getHeight() * 0.8);
					lp.width = (int) (ZoomImage.this.img.getWidth() * 0.8);
					if (lp.height <= displayHeight * 0.1
							|| lp.width <= displayWidth * 0.1) {
						lp.height = ZoomImage.this.img.getHeight();
						lp.width = ZoomImage.this.img.getWidth();
						ZoomImage.this.img.setLayoutParams(lp);
						ZoomImage.this.zoom.setIsZoomOutEnabled(false);
					} else {
						ZoomImage.this.img.setLayoutParams(lp);
					}
				}

			});

			// When UIHelper.buttonNotClick(100L) returns true, the tap follows the same 1.25×
			// growth rules as the zoom-in control. Otherwise the activity finishes.
			img.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (UIHelper.buttonNotClick(100L)) {
						zoom.setIsZoomOutEnabled(true);
						ViewGroup.LayoutParams lp = img.getLayoutParams();
						if (lp.height < displayHeight && lp.width < displayWidth) {
							lp.height = (int) (img.getHeight() * 1.25);
							lp.width = (int) (img.getWidth() * 1.25);
							if (lp.height > displayHeight * 0.8
									|| lp.width >= displayWidth) {
								lp.height = img.getHeight();
								lp.width = img.getWidth();
								img.setLayoutParams(lp);
								zoom.setIsZoomInEnabled(false);
							} else {
								img.setLayoutParams(lp);
							}
						} else {
							lp.height = lp.height;
							lp.width = lp.width;
							img.setLayoutParams(lp);
						}
					} else {
						ZoomImage.this.finish();
					}
				}

			});

			closeimage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					ZoomImage.this.finish();
				}
			});

			// A tap on the surrounding layout closes the screen the same way the close button
			// does.
			this.relativelayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					ZoomImage.this.finish();
				}
			});
		}
	}

}
