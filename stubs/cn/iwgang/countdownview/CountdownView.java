// Stand-in for CountdownView: a plain View; nothing here counts down with it.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CountdownView extends View {
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
