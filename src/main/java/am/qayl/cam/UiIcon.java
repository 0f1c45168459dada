/*
 * Custom view that draws one outline icon, chosen by a kind string, with a single round-jointed
 * stroke paint. Shapes use coordinates on a 24-unit grid that onDraw scales to the view size, and
 * an unknown kind draws nothing.
 */
package am.qayl.cam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

final class UiIcon extends View {
    private final String kind; private final Paint stroke=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width is in grid units, so it scales with the view: at 48 px wide the stroke is about
     * 3.4 px. The view is hidden from accessibility services.
     */
    UiIcon(Context context, String kind, int color) { super(context); this.kind=kind; stroke.setColor(color); stroke.setStyle(Paint.Style.STROKE); stroke.setStrokeWidth(1.7f); stroke.setStrokeJoin(Paint.Join.ROUND); stroke.setStrokeCap(Paint.Cap.ROUND); setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO); }
    /**
     * invalidate is needed because changing the paint alone does not redraw the view.
     */
    void color(int value) { stroke.setColor(value); invalidate(); }
    // Icons are drawn on a 24x24 grid scaled to the view size.
    @Override protected void onDraw(Canvas canvas) { super.onDraw(canvas); canvas.save(); canvas.scale(getWidth()/24f,getHeight()/24f); switch (kind) {
        case "camera": canvas.drawRoundRect(3,6,15,18,2,2,stroke); path(canvas,15,10,21,7,21,17,15,14); break;
        case "cloud": {Path cloud=new Path(); cloud.moveTo(6,19); cloud.cubicTo(1,19,1,12,6,12); cloud.cubicTo(6,5,15,4,17,11); cloud.cubicTo(23,10,24,19,18,19); cloud.close(); canvas.drawPath(cloud,stroke);} break;
        case "files": path(canvas,3,20,3,5,10,5,12,8,21,8,21,20,3,20); break;
        // Two 145-degree arcs on opposite sides of one circle, each ending in an open-corner
        // arrowhead.
        case "retry": canvas.drawArc(4,4,20,20,205,145,false,stroke); canvas.drawArc(4,4,20,20,25,145,false,stroke); path(canvas,20,5,20,11,14,11); path(canvas,4,19,4,13,10,13); break;
        case "spark": path(canvas,12,2,14.5f,9.5f,22,12,14.5f,14.5f,12,22,9.5f,14.5f,2,12,9.5f,9.5f,12,2); break;
        case "sound": path(canvas,3,9,7,9,12,5,12,19,7,15,3,15,3,9); canvas.drawArc(9,7,19,17,-55,110,false,stroke); canvas.drawArc(6,3,24,21,-50,100,false,stroke); break;
        case "mute": path(canvas,3,9,7,9,12,5,12,19,7,15,3,15,3,9); path(canvas,16,9,21,15); path(canvas,21,9,16,15); break;
        case "home": path(canvas,2,11,12,3,22,11,20,11,20,21,15,21,15,15,9,15,9,21,4,21,4,11,2,11); break;
        case "back": path(canvas,11,5,4,12,11,19); canvas.drawLine(4,12,21,12,stroke); break;
        case "expand": path(canvas,3,8,3,3,8,3); path(canvas,16,3,21,3,21,8); path(canvas,21,16,21,21,16,21); path(canvas,8,21,3,21,3,16); break;
        // The expand icon's four corner brackets plus a horizontal scan line.
        case "qr": path(canvas,3,8,3,3,8,3); path(canvas,16,3,21,3,21,8); path(canvas,21,16,21,21,16,21); path(canvas,8,21,3,21,3,16); canvas.drawLine(7,12,17,12,stroke); break;
        case "network": canvas.drawRect(9,3,15,8,stroke); canvas.drawRect(3,16,8,21,stroke); canvas.drawRect(16,16,21,21,stroke); path(canvas,5.5f,16,5.5f,12,18.5f,12,18.5f,16); canvas.drawLine(12,8,12,12,stroke); break;
        case "snapshot": path(canvas,3,7,7,7,9,4,15,4,17,7,21,7,21,20,3,20,3,7); canvas.drawCircle(12,13,3.5f,stroke); break;
        // Each pass draws a tick at the top, then turns the canvas 45 degrees about the centre.
        // Eight passes spread the ticks around the full circle.
        case "settings": canvas.drawCircle(12,12,7,stroke); canvas.drawCircle(12,12,2.6f,stroke); for (int i=0;i<8;i++) { canvas.drawLine(12,3,12,5,stroke); canvas.rotate(45,12,12);} break;
        // Four bars at x 4, 9, 14 and 19, rising from y 20 with heights 4, 8, 12 and 16.
        case "cellular": for (int i=0;i<4;i++) canvas.drawLine(4+i*5,20,4+i*5,16-i*4,stroke); break;
        case "antenna": canvas.drawArc(3,2,21,20,225,90,false,stroke); canvas.drawArc(6,7,18,19,225,90,false,stroke); canvas.drawArc(9,12,15,18,225,90,false,stroke); canvas.drawCircle(12,19,1,stroke); break;
        case "quality": canvas.drawRoundRect(2,5,22,19,3,3,stroke); path(canvas,6,9,6,15); path(canvas,10,9,10,15); path(canvas,6,12,10,12); path(canvas,14,15,14,9,17,9,19,11,19,13,17,15,14,15); break;
    } canvas.restore(); }
    /**
     * Reads values as x,y pairs: the first pair is a moveTo and the rest are lineTo. It expects an
     * even count of at least two. The path stays open, so closed shapes such as home repeat their
     * starting point.
     */
    private void path(Canvas canvas,float... values) { Path path=new Path(); path.moveTo(values[0],values[1]); for (int i=2;i<values.length;i+=2) path.lineTo(values[i],values[i+1]); canvas.drawPath(path,stroke); }
}
