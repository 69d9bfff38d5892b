/*
 * Draws the capture frame over the camera preview. It shades the area above and beside an opening
 * inset by the top and horizontal margins, then outlines the opening's left, top and right edges.
 * The bottom stays open and unshaded down to the view's bottom edge.
 */
package com.fenlevo.receiptcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ReceiptCaptureOverlay extends View {
    
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect drawingRect = new Rect();
    private final int borderWidth;
    private final int topMargin;
    private final int horizontalMargin;

    public ReceiptCaptureOverlay(Context context) {
        this(context, null);
    }
    
    public ReceiptCaptureOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        maskPaint.setColor(getResources().getColor(R.color.receipt_capture_overlay));
        
        borderPaint.setColor(getResources().getColor(R.color.receipt_capture_overlay));
        int stroke = (int) getResources().getDimension(R.dimen.receipt_capture_preview_border_width);
        // The stroke is rounded down to an even pixel count, so a 5 px dimension becomes 4, and
        // the paint then draws it one pixel wider, at 5.
        stroke = stroke / 2 * 2;
        borderWidth = stroke;
        borderPaint.setStrokeWidth(stroke + 1);
        
        horizontalMargin = (int) getResources().getDimension(R.dimen.receipt_capture_preview_margin_horizontal);
        topMargin = (int) getResources().getDimension(R.dimen.receipt_capture_preview_margin_top);
        
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        int outerLeft = drawingRect.left;
        int outerTop = drawingRect.top;
        int outerRight = drawingRect.right;
        int outerBottom = drawingRect.bottom;
        // With a 1080 px wide view and 60 px side margins, the opening runs from x 60 to x 1020.
        int leftX = outerLeft + horizontalMargin;
        int topY = outerTop + topMargin;
        int rightX = outerRight - horizontalMargin;
        
        // Draw top mask
        canvas.drawRect(outerLeft, outerTop, outerRight, topY, maskPaint);
        
        // Draw left mask
        canvas.drawRect(outerLeft, topY, leftX, outerBottom, maskPaint);
        
        // Draw right mask
        canvas.drawRect(rightX, topY, outerRight, outerBottom, maskPaint);
        
        float x1 = (float) leftX;
        float x2 = (float) rightX;
        float y1 = (float) topY;
        float y2 = (float) outerBottom;
        // Points run bottom-left, top-left, top-right, bottom-right, so the three segments trace
        // the opening's left, top and right sides.
        float[] pts = new float[] {
                x1, y2,
                x1, y1,
                x2, y1,
                x2, y2
        };
        drawPolyline(canvas, pts, borderPaint);
    }

    private static void drawPolyline(Canvas canvas, float[] pts, Paint paint) {
        float x1 = pts[0];
        float y1 = pts[1];
        // Each step joins the previous point to the next pair, so n points give n - 1 lines, and a
        // single point draws nothing.
        for (int i = 2; i < pts.length; i += 2) {
            float x2 = pts[i];
            float y2 = pts[i + 1];
            canvas.drawLine(x1, y1, x2, y2, paint);
            x1 = x2;
            y1 = y2;
        }
    }
}
