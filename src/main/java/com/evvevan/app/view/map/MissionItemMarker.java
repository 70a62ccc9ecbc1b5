/*
 * Draws a mission item's list index as text centered on the item's projected screen position. The
 * text is blue normally and orange once setSelected marks the item as selected.
 */
package com.evvevan.app.view.map;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * Utility class for rendering an indexed marker with a text overlay to show the item's index in
 * the mission's item list.
 */
public class MissionItemMarker extends BasicMarker {
	private boolean _isSelected = false;

	public MissionItemMarker(String title, String description, ILatLng location, int resourceID) { super(title, description, location, resourceID); }

	public void drawIndex(MapView mapView, MapGLCanvas canvas, int index, ILatLng location) {
		PointF position = mapView.projectLatLngToPixels(location);

		int step = 1;
		Matrix m = new Matrix();

		String str = String.valueOf(index);
		float fontSize = 24;

		RectF textBounds = canvas.textBounds(str, fontSize);
		// These are the midpoints of the text bounds, and subtracting them from the projected
		// point centers the text on it; for example, bounds from 0 to 20 wide move the text's left
		// edge 10 px left of the point.
		float baselineOffsetX = (textBounds.left + textBounds.right)  / 2;
		float baselineOffsetY =  (textBounds.bottom + textBounds.top) / 2;

		// Because step is 1, the translation is simply the projected pixel minus the centering
		// offset.
		m.postTranslate(((step * position.x) - baselineOffsetX), ((step * position.y - baselineOffsetY)));

		int textColor;

		if (_isSelected) {
			textColor = App.Resources.getColor(R.color.evvevan_orange);
		} else {
			textColor = App.Resources.getColor(R.color.evvevan_blue);
		}

		canvas.drawText(str, fontSize, m, textColor);
	}

	public void setSelected(boolean selected) { _isSelected = selected; }
}
