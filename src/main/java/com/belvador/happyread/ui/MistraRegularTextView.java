/*
 * TextView that, from each of its constructors, loads MISTRAL.TTF from the app's assets and sets
 * it as its typeface.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MistraRegularTextView extends TextView {

    public MistraRegularTextView(Context context) {
        super(context);
        initView();
    }

    public MistraRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MistraRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    	// Runs after super() so that getContext() is available; each instance creates its own
    	// Typeface from the asset.
    	Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/MISTRAL.TTF");
        setTypeface(fontFace);
    }

}
