/*
 * Holds one decoded bitmap and draws it rotated about its own centre, scaled, and placed so that
 * its centre lands on a chosen point. Callers set scale, angle and centre position in any order
 * before each draw(), which rebuilds the matrix from those fields every time. All instances share
 * a single bitmap-filtering Paint.
 */
package shared;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

@SuppressWarnings("unused")
public class CenteredBitmap {
  private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG); 

  private Matrix matrix = new Matrix();
  private Bitmap bitmap = null;
  private int width = 0;
  private int height = 0;
  private int angle = 0;
  private float scale = 1.0f;
  private float x = 0.0f;
  private float y = 0.0f;

  public CenteredBitmap() {
  }
  
  public CenteredBitmap(Resources resources, int resId) {
	create(resources, resId);  
  }

  public int getWidth() {	return width;  }
  public int getHeight() {	return height;  }
  public Bitmap getBitmap() {  return bitmap;  }
  public static Paint getPaint() {  return paint;  }
  
  /**
   * If decoding yields null, reading its width throws, the exception is caught, and the method
   * returns false. The default centre is the bitmap's own middle, for example (50, 30) for a
   * 100x60 image.
   */
  public boolean create(Resources resources, int resId) {
    try {
      bitmap = BitmapFactory.decodeResource(resources, resId);
      width = bitmap.getWidth(); 
      height = bitmap.getHeight();
      setCenterPosition(width/2, height/2);
	  return true;
	} catch(Exception e) {
	  Log.d(getClass().getName(), "create Exception!"); 
	  return false;
	}
  }
  
  public void setScale(float scale) {
	this.scale = scale;  
  }
  
  public void setCenterPosition(float x, float y) {
	this.x = x;
    this.y = y;
  }
  
  /**
   * Java's remainder keeps the sign, so 730 becomes 10 and -370 becomes -10.
   */
  public void setRotationAngle(int rotationAngle) {
	this.angle = rotationAngle % 360;
  }
  
  public void setRotationAngle(long rotationAngle) {
	this.angle = (int)(rotationAngle % 360);
  }
  
  public void draw(Canvas canvas) {
	try {
	  matrix.reset();
	  // The rotation pivots on the unscaled bitmap centre before scaling, so turning never shifts
	  // the image.
	  matrix.setRotate(angle, width/2, height/2);
	  matrix.postScale(scale, scale);
	  // This shifts the scaled centre onto (x, y). For example, width 100, scale 2 and x 50 give a
	  // translate of -50, and the scaled centre at 100 ends up at 50.
	  matrix.postTranslate(x - width*scale/2.0f, y - height*scale/2.0f);
	  canvas.drawBitmap(bitmap, matrix, paint);
	} catch(Exception e) { }
  }
  
}
