/*
 * Fragment with no data type that supplies its own layout and, from initViews, writes the
 * unsupported-page string into the notice text view.
 */
package com.ixrerel.hoori.index.ui.fragment;

import android.widget.TextView;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.base.BaseCompatFragment;

/** The page for a page id this version does not know. */
public class UnkonwFragment extends BaseCompatFragment<Void> {

    @Override
    public int getLayoutId() {
        return R.layout.huoyui_fragment_unknown;
    }

    @Override
    public void initViews() {
        // Fills the notice through refresh, so the first fill and any later one set the same text.
        refresh();
    }

    /** Shows the notice again. */
    public void refresh() {
        TextView text = (TextView) findViewById(R.id.tv_unknown);
        // A null lookup is skipped, so refresh does nothing when the text view is not found.
        if (text != null) {
            text.setText(R.string.page_unsupported);
        }
    }
}
