/*
 * TextView that loads a font from the app's assets through a custom XML attribute. It can also be
 * told to report itself focused, since TextView runs an ellipsize marquee only while focused and
 * this keeps the marquee scrolling.
 */
package com.xyz.masalabox.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xyz.masalabox.R;

public class MasalaBoxTextView extends TextView {

    private boolean isScrollable;

    /**
     * A view built in code gets no custom font, because only the XML constructors call applyFont.
     */
    public MasalaBoxTextView(Context context) {
        super(context);

    }

    public MasalaBoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public MasalaBoxTextView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        applyFont(context,attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect){
        // Focus losses, from the view or from its window, are not passed on, so focus-driven
        // behaviour such as the marquee is not stopped when focus moves away.
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused){
        if(focused){
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused(){
        return (isScrollable ? true : super.isFocused());
    }

    public void setScrollable(boolean isScrollable){
        this.isScrollable = isScrollable;
    }

    private void applyFont(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MasalaBoxTextView);

        // Index 0 of the styleable is read as a path relative to the assets folder. With no
        // attribute set, or if the asset cannot be loaded, the default typeface stays.
        if( a.getIndexCount() > 0){
            try{
                Typeface fontTypeFace = Typeface.createFromAsset(this.getResources().getAssets(),a.getString(0));
                if( fontTypeFace != null) setTypeface(fontTypeFace);
            } catch(RuntimeException e){
                // font asset could not be loaded; keep the default typeface
            }

        }

        // The TypedArray is recycled on every path, including when no attribute was set.
        a.recycle();
    }

}
