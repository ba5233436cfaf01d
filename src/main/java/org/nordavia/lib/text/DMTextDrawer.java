/*
 * Measures and draws a possibly multi-line string one code point at a time, so extra letter
 * spacing can go between characters, with an optional single, double or dashed underline under
 * each line. getWidth, getHeight and draw split lines the same way and use the same line height,
 * so the bitmap from createBitmap fits the drawn text. The setters only store values that the next
 * measure or draw reads.
 */
package org.nordavia.lib.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a text of one or more lines in a typeface, with extra space between letters and between
 * lines (px) and an underline under each line.
 */
public class DMTextDrawer {

    /**
     * NONE draws no line, SINGLE draws one, DASHED draws one line with a dash pattern, and DOUBLE
     * adds a second line two strokes lower.
     */
    public enum UNDERLINES_STYLE {
        NONE, SINGLE, DOUBLE, DASHED
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An empty text still splits into one empty line, so its height is one line high.
     */
    private String text = "";
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private UNDERLINES_STYLE underlinesStyle = UNDERLINES_STYLE.NONE;
    private int fontIndex;

    public DMTextDrawer(float textSize, int color) {
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** The position of the typeface in the font list it was picked from. */
    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public UNDERLINES_STYLE getTextUnderlinesStyle() {
        return underlinesStyle;
    }

    public void setTextUnderlinesStyle(UNDERLINES_STYLE underlinesStyle) {
        this.underlinesStyle = underlinesStyle;
    }

    private String[] lines() {
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and a trailing
        // newline adds one empty line to the height.
        return text.split("\n", -1);
    }

    private float lineWidth(String line) {
        float width = 0;
        // Steps by code points rather than chars, so a surrogate pair is measured as one letter.
        // The spacing goes before every letter except the first: three letters 10px wide with
        // spacing 2 give 34.
        for (int i = 0; i < line.length(); i = line.offsetByCodePoints(i, 1)) {
            width += paint.measureText(line, i, line.offsetByCodePoints(i, 1)) + (i > 0 ? textSpaceOffset : 0);
        }
        return width;
    }

    /** Height of one line, with room below the descent for the underlines. */
    private float lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The extra fifth of the text size is the room reserved for underlines; at size 40 it adds
        // 8px.
        return fm.descent - fm.ascent + paint.getTextSize() / 5;
    }

    public int getWidth() {
        // Starting at 1 keeps the width above zero when every line is empty, since
        // Bitmap.createBitmap rejects a zero width.
        float width = 1;
        for (String line : lines()) {
            width = Math.max(width, lineWidth(line));
        }
        return (int) Math.ceil(width);
    }

    public int getHeight() {
        int count = lines().length;
        return (int) Math.ceil(count * lineHeight() + (count - 1) * lineSpaceOffset);
    }

    /** Draws the text with its top left corner at (left, top). */
    public void draw(Canvas canvas, float left, float top) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The stroke grows with the text size and is at least 1px; size 32 gives 2.
        float stroke = Math.max(1, paint.getTextSize() / 16);
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(paint.getColor());
        linePaint.setStrokeWidth(stroke);
        if (underlinesStyle == UNDERLINES_STYLE.DASHED) {
            linePaint.setPathEffect(new DashPathEffect(new float[]{stroke * 3, stroke * 2}, 0));
        }
        // ascent is negative, so the first baseline sits -ascent below top and the tallest glyphs
        // start at top.
        float baseline = top - fm.ascent;
        for (String line : lines()) {
            float x = left;
            for (int i = 0; i < line.length(); i = line.offsetByCodePoints(i, 1)) {
                int end = line.offsetByCodePoints(i, 1);
                canvas.drawText(line, i, end, x, baseline, paint);
                x += paint.measureText(line, i, end) + textSpaceOffset;
            }
            float right = left + lineWidth(line);
            // The underline sits at the descent, inside the room that lineHeight reserves below
            // it.
            float y = baseline + fm.descent;
            // right > left skips empty lines, which would otherwise get a zero-length line.
            if (underlinesStyle != UNDERLINES_STYLE.NONE && right > left) {
                canvas.drawLine(left, y, right, y, linePaint);
                if (underlinesStyle == UNDERLINES_STYLE.DOUBLE) {
                    canvas.drawLine(left, y + stroke * 2, right, y + stroke * 2, linePaint);
                }
            }
            // Advances by the same amount per line that getHeight adds up.
            baseline += lineHeight() + lineSpaceOffset;
        }
    }

    /** A new bitmap just holding the drawn text. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), 0, 0);
        return bitmap;
    }
}
