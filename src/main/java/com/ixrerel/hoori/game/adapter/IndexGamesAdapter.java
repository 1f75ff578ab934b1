/*
 * Binds GameInfo items to rows of a quick adapter. Items whose category is "type_empty" inflate a
 * separate placeholder layout and skip binding. The host forwards its pause, resume and destroy,
 * so icon loading stops while the screen is hidden, and resume rebinds every row to fill in the
 * icons skipped meanwhile.
 */
package com.ixrerel.hoori.game.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.game.bean.GameInfo;

import java.util.List;

import shared.app.core.image.ImageLoader;

/**
 * Game rows (icon, title, score and downloads, description, a download button tagged with the game
 * id) and the "type_empty" placeholder row.
 */
public class IndexGamesAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {
    private static final int TYPE_EMPTY = 1;

    /** While paused (screen hidden or gone) rows bind without starting icon downloads. */
    private boolean paused;

    public IndexGamesAdapter(List<GameInfo> data) {
        super(R.layout.huoyui_item_index_game, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Any other category, null included, gives the normal row type 0.
        return "type_empty".equals(getData().get(position).getItemCategory()) ? TYPE_EMPTY : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_EMPTY ? createBaseViewHolder(parent, R.layout.huoyui_item_index_game_empty)
                : super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        if (helper.getItemViewType() == TYPE_EMPTY) {
            // Placeholder rows get no data and no tag.
            return;
        }
        // With the item as its tag, a click handler can read the item from the row view.
        helper.itemView.setTag(item);
        if (!paused) {
            ImageLoader.getInstance().loadImage(helper.getView(R.id.item_icon), item.getIcon());
        }
        // With score "4.5" and down_rate "120", the second line reads "4.5分  120次下载". The download
        // button is tagged with the game id, and its clicks go to the adapter's child click
        // listener.
        helper.setText(R.id.item_title, item.getTitle())
                .setText(R.id.item_score, item.getScore() + "分  " + item.getDown_rate() + "次下载")
                .setText(R.id.item_desc, item.getDescription())
                .setTag(R.id.item_download, item.getId())
                .addOnClickListener(R.id.item_download);
    }

    public void onPause() {
        paused = true;
    }

    /** Rebinds the rows so icons skipped while paused are loaded. */
    public void onResume() {
        if (paused) {
            paused = false;
            notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // Stays paused afterwards, so any late bind starts no icon download.
        paused = true;
    }
}
