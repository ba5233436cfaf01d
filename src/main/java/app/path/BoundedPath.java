/*
 * A Path that also records the end point of each moveTo and quadTo in points and keeps a running
 * bounding box in minX, minY, maxX and maxY, with a stroke width and row and column counts stored
 * alongside. A value of -1 in minX or minY marks "no point yet", so the first recorded coordinate
 * seeds the minimum, and reset clears the points and restores these starting values.
 */
package app.path;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BoundedPath extends Path
{
    public float strokeWidth = 30F;
    public int columnCount = 1;
    public int rowCount = 1;
    public List<PointF> points = new ArrayList();
    /**
     * The minima start at the -1 marker and the maxima at 0, so a maximum moves only once a
     * coordinate exceeds 0.
     */
    public float minX = -1F,
        minY = -1F,
        maxX = 0F,
        maxY = 0F;

    public void includePoint(float x, float y)
    {
        // Widens the box without recording a point; while a minimum is still -1 no non-negative
        // value can lower it, so on a fresh path includePoint(5, 5) sets only maxX and maxY to 5.
        if (x < minX && x >= 0F)
            minX = x;
        else if (x > maxX)
            maxX = x;

        if (y < minY && y >= 0F)
            minY = y;
        else if (y > maxY)
            maxY = y;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    public void setStrokeWidth(float f)
    {
        strokeWidth = f;
    }

    @Override
    public void moveTo(float x, float y)
    {
        // The drawing geometry is updated first, then the same point is recorded.
        super.moveTo(x, y);

        PointF point = new PointF(x, y);
        points.add(point);

        // Seeds the minima on the first point; e.g. a first moveTo(50, 80) sets minX 50 and minY
        // 80, then 50 > 0 raises maxX to 50 and maxY to 80.
        if (minX == -1)
            minX = x;
        if (minY == -1)
            minY = y;

        if (x < minX)
            minX = x;
        else if (x > maxX)
            maxX = x;

        if (y < minY)
            minY = y;
        else if (y > maxY)
            maxY = y;
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2)
    {
        super.quadTo(x1, y1, x2, y2);

        // Only the end point is recorded and bounded; the control point (x1, y1) is not.
        PointF point = new PointF(x2, y2);
        points.add(point);

        if (minX == -1)
            minX = x2;
        if (minY == -1)
            minY = y2;

        if (x2 < minX)
            minX = x2;
        else if (x2 > maxX)
            maxX = x2;

        if (y2 < minY)
            minY = y2;
        else if (y2 > maxY)
            maxY = y2;
    }

    @Override
    public void reset()
    {
        // Restores the starting values so the next moveTo seeds the box again.
        super.reset();

        points.clear();
        minX = -1F;
        minY = -1F;
        maxX = 0F;
        maxY = 0F;
    }
}
