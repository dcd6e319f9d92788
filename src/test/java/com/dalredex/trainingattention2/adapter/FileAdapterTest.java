/*
 * Checks FileAdapter alone in a bare Activity, with a plain Application in place of the app's own
 * so MyApplication never starts. It binds file names, sends a row click to the item listener and a
 * click on the delete icon to the child listener, each with its position, and reads the list the
 * caller passed in.
 */
package com.dalredex.trainingattention2.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.bean.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileAdapterTest {
    @Test
    public void bindsNamesAndReportsRowAndDeleteClicks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<FileItem> items = new ArrayList<>(Arrays.asList(new FileItem(new File("a.xls")), new FileItem(new File("b.xls"))));
        FileAdapter adapter = new FileAdapter(R.layout.rv_item_file, items);
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((a, v, position) -> clicks.add("open " + position));
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add("share " + position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The adapter reads the caller's list: a file added to it shows after a refresh.
        items.add(new FileItem(new File("c.xls")));
        adapter.notifyDataSetChanged();
        // No real layout pass runs here, so measuring and laying out the list by hand makes its
        // child views.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("c.xls", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(1).performClick();
        list.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        // Clicks arrive in order: the row at 1, then the delete icon at 2.
        assertEquals(Arrays.asList("open 1", "share 2"), clicks);
    }
}
