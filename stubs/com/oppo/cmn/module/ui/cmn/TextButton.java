// Stand-in for OPPO's TextButton: a plain clickable, centred TextView.
package com.oppo.cmn.module.ui.cmn;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TextButton extends TextView {

    public TextButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
