/*
 * Renders a two-row IndexGamesAdapter in a real RecyclerView laid out at 480x800. It checks that a
 * normal game row's download button is tagged with the game id and reports clicks through the
 * child-click listener. It also checks that a row whose item category is type_empty shows a
 * placeholder with no download button.
 */
package com.ixrerel.hoori.game.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.game.bean.GameInfo;
import com.ixrerel.hoori.model.IndexLinLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexGamesAdapterTest {

    @Test
    public void gameRowButtonCarriesIdAndEmptyCategoryShowsPlaceholder() {
        // Parsing JSON that holds only an id leaves every other GameInfo field at its default, so
        // the first row is built from the id alone.
        GameInfo game = new Gson().fromJson("{\"id\":\"1001\"}", GameInfo.class);
        GameInfo empty = new GameInfo();
        empty.setItemCategory("type_empty");
        IndexGamesAdapter adapter = new IndexGamesAdapter(new ArrayList<>(Arrays.asList(game, empty)));
        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final; the listener writes tag@position, for example 1001@0.
        String[] clicked = new String[1];
        adapter.setOnItemChildClickListener((a, view, position) -> clicked[0] = view.getTag() + "@" + position);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new IndexLinLayoutManager(list.getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        // Exact measure and layout passes are needed before findViewHolderForAdapterPosition
        // returns bound holders; without them neither row would exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_download);
        assertEquals("1001", button.getTag());
        button.performClick();
        assertEquals("1001@0", clicked[0]);

        ViewGroup placeholder = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView;
        assertNull(placeholder.findViewById(R.id.item_download));
        // The placeholder text is read from the second child, so this assertion depends on the
        // child order of the placeholder layout.
        assertEquals("暂无游戏", ((TextView) placeholder.getChildAt(1)).getText().toString());
    }
}
