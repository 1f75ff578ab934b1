/*
 * Activity hosting MineFragment in its container, under a title bar whose click finishes the
 * screen.
 */
package com.ixrerel.hoori.user.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.hyiiio.iopl.view.CommentTitleView;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.index.ui.fragment.MineFragment;

/** The user page as a screen. */
public class UserIndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huoyui_activity_user_index);
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing MineFragment, so adding only on
        // a fresh start avoids stacking a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MineFragment()).commit();
        }
    }
}
