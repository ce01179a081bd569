/*
 * A custom View that keeps finished strokes in an offscreen bitmap the size of the view and the
 * stroke in progress in a Path. onSizeChanged creates a white bitmap and a Canvas over it. Touch
 * events build the path, and when the finger lifts the path is drawn into the bitmap and reset.
 * onDraw paints the bitmap and then the live path. saveDrawing inserts that bitmap into the
 * device's image store.
 */
package dormevel.picturades;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class SketchView extends View {

    private Path path;//drawing path
    private Paint paint;//drawing paint
    private Canvas canvas;//drawing canvas
    private Bitmap bitmap;//canvas bitmap
    /**
     * Opaque ARGB value, used until setColor is called.
     */
    private int color = 0xFF660000;
    private float brushSize;
    /**
     * Kept in dp, as passed in, not in pixels; paintClicked passes it back through setBrushSize.
     */
    private float lastBrushSize;
    private String fileName;
    private Paint bitmapPaint;

    public SketchView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init(){
        // The stroke width set here is the raw integer taken as pixels, until setBrushSize applies
        // the dp conversion.
        brushSize = getResources().getInteger(R.integer.small_size);
        lastBrushSize=brushSize;
        path = new Path();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void clearDrawing(){
        // Needs onSizeChanged to have run first, since the canvas is created there.
        canvas.drawColor(Color.WHITE);
        invalidate();
    }

    public void saveDrawing(){
        // A millisecond timestamp keeps the file names apart; insertImage returns null on failure,
        // which shows the second toast.
        fileName = "Picturades"+System.currentTimeMillis()+".jpg";
        String savedImageUrl = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap,
                fileName, "Picturades Drawing");
        if (savedImageUrl != null) {
            Toast savedToast = Toast.makeText(getContext(),
                    "Image saved", Toast.LENGTH_SHORT);
            savedToast.show();
        } else {
            Toast unsavedToast = Toast.makeText(getContext(),
                    "Image could not be saved!", Toast.LENGTH_SHORT);
            unsavedToast.show();
        }
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public String getName() {
        return fileName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw view
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Drawing the live path over the bitmap lets the stroke show before the finger lifts.
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        //view given size
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //detect user touch
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // Commits the stroke to the bitmap and clears the path, so onDraw does not draw it
                // twice.
                canvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions return false without redrawing and leave the path as it is.
                return false;
        }

        invalidate();
        return true;
    }

    public void setBrushSize(float newSize) {
        //update size
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        brushSize=pixelAmount;
        paint.setStrokeWidth(brushSize);
    }

    public void setColor(String newColor) {
        invalidate();
        // parseColor throws IllegalArgumentException for an unknown color string, leaving the
        // paint unchanged.
        color = Color.parseColor(newColor);
        paint.setColor(color);
    }

    public void setErase(boolean isErase) {
        if (isErase) {
            // CLEAR mode makes strokes set the pixels they cover in the bitmap to transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        else {
            paint.setXfermode(null);
        }
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }
}
