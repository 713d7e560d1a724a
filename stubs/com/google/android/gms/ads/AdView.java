// Stand-in for Google Mobile Ads' banner AdView (ad services are not rebuilt here): a loaded banner shows the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
