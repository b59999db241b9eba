// Stand-in for MPAndroidChart's LineChart (a chart renderer is not rebuilt here): it draws its
// data set's label and its points as one line scaled to the view's size.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Does nothing in this stub; in MPAndroidChart it makes the y-axis range follow the entries in
     * view while panning or zooming.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * Draws only the data set's label and one line; MPAndroidChart also renders the axes, grid,
     * legend and description, which these getters configure.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28f);
        canvas.drawText(data.getDataSet().getLabel(), 8f, 30f, paint);
        List<Entry> entries = data.getDataSet().getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float top = 40f, pad = 8f;
        float w = getWidth() - 2 * pad, h = getHeight() - top - pad;
        float spanX = maxX > minX ? maxX - minX : 1f, spanY = maxY > minY ? maxY - minY : 1f;
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = pad + (entries.get(i).getX() - minX) / spanX * w;
            float y = top + h - (entries.get(i).getY() - minY) / spanY * h;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(Color.rgb(51, 181, 229));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(data.getDataSet().getLineWidth() * 2f);
        canvas.drawPath(path, paint);
    }
}
