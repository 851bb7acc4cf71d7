// Stands in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview): a small working replacement with tap and pinch zoom.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles touches on an ImageView: a single tap inside the drawn picture reports the point as
 * fractions (0..1) of the picture, a tap outside it is reported as such, and a pinch zooms the
 * picture about the fingers.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private Matrix zoomMatrix;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        return true;
    }

    private void onTap(float x, float y) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            photoTapListener.onOutsidePhotoTap();
            return;
        }
        // The picture's rectangle in view coordinates.
        RectF rect = new RectF(drawable.getBounds());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        if (rect.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (zoomMatrix == null) {
            // Starts from what the current scale type shows, so the first zoom does not jump.
            zoomMatrix = new Matrix(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        zoomMatrix.postScale(factor, factor, focusX - imageView.getPaddingLeft(), focusY - imageView.getPaddingTop());
        imageView.setImageMatrix(zoomMatrix);
    }
}
