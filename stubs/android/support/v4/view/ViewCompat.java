// Stand-in for the old support library's ViewCompat, which CircleProgressBar calls: the calls are handed on to
// androidx.core and the View.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {

    public static void setElevation(View view, float elevation) {
        androidx.core.view.ViewCompat.setElevation(view, elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
