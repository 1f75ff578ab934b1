// Stand-in for the scratch-card SDK's screen: a plain page naming the user; back closes it.
package com.lushi.scratch;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ScratchIndexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("刮刮卡\n用户：" + ScratchSDK.getInstance().userId);
        setContentView(text);
    }
}
