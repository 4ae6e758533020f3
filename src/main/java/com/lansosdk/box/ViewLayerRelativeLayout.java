package com.lansosdk.box;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewLayerRelativeLayout extends RelativeLayout {
	private ViewLayer viewLayer;
	private final Object lock = new Object();

	public ViewLayerRelativeLayout(Context context) {
		super(context);
		initView();
	}

	public ViewLayerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewLayerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	Handler handler;
	
	private void initView() {
		// Software rendering matches the non-hardware canvas returned by Surface.lockCanvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		handler = new LayerHandler(this);
		handler.sendEmptyMessage(0);
	}

	public void bindViewLayer(ViewLayer layer) {
		synchronized (lock) {
			viewLayer = layer;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// While bound, the view draws into the layer instead of the screen. One factor scales both
		// axes, so a 360-wide view on a 720-wide surface draws at 2x.
		// The binding is read under the lock, so an unbind from another thread cannot null it
		// between the check and the draw.
		synchronized (lock) {
			if (viewLayer != null) {
				Canvas glCanvas = viewLayer.lockCanvas();
				if (glCanvas != null) {
					float xScale = (float) glCanvas.getWidth() / (float) canvas.getWidth();
					glCanvas.scale(xScale, xScale);
					super.draw(glCanvas);
				}
				viewLayer.unlockCanvas();
			} else {
				super.draw(canvas);
			}
		}
	}

	public void unBindViewLayer() {
		synchronized (lock) {
			viewLayer = null;
		}
	}

}
