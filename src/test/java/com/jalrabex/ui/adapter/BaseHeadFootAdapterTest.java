/*
 * Wraps a two-row adapter in BaseHeadFootAdapter with one header and one footer and checks the
 * positions: the header first, rows in the middle, the footer last, with the header and footer
 * views handed back as they were added.
 */
package com.jalrabex.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseHeadFootAdapterTest {

    @Test
    public void rowsSitBetweenTheHeaderAndTheFooter() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inner adapter that shows each string in a TextView; bind receives the data item, not
        // only the position.
        BaseRecyclerViewAdapter<String> rows = new BaseRecyclerViewAdapter<String>() {
            @Override
            public ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new ViewHolder(new TextView(activity));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, String data, int position) {
                ((TextView) holder.itemView).setText(data);
            }
        };
        rows.setData(Arrays.asList("first", "second"));
        BaseHeadFootAdapter adapter = new BaseHeadFootAdapter(rows);
        View header = new View(activity);
        View footer = new View(activity);
        adapter.addHeader(header);
        adapter.addFooter(footer);
        FrameLayout parent = new FrameLayout(activity);

        // 1 header + 2 rows + 1 footer = 4.
        assertEquals(4, adapter.getItemCount());
        // The header and footer view types yield holders wrapping the very views that were added.
        assertSame(header, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        assertSame(footer, adapter.onCreateViewHolder(parent, adapter.getItemViewType(3)).itemView);
        BaseRecyclerViewAdapter.ViewHolder row = (BaseRecyclerViewAdapter.ViewHolder)
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Position 2 less the one header gives row index 1, so the inner adapter binds "second".
        adapter.onBindViewHolder(row, 2);
        assertEquals("second", ((TextView) row.itemView).getText().toString());
    }
}
