/*
 * Shows the waveform record files in a list. initViews registers on the EventBus, builds a
 * RecordPresenter and the adapter, and asks for the first load. The presenter answers through
 * onRecordsLoaded, and each WaveExportedEvent triggers another load. Row clicks open a file and
 * child clicks share it, both through EegFileActions. onDestroyView unregisters from the bus.
 */
package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.FileAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.bean.FileItem;
import com.dalredex.trainingattention2.contract.PackageCallback;
import com.dalredex.trainingattention2.event.WaveExportedEvent;
import com.dalredex.trainingattention2.presenter.RecordPresenter;
import com.dalredex.trainingattention2.util.EegFileActions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the waveform record files and refreshes when a WaveExportedEvent arrives; tapping an item
 * opens its file and a child click shares it. The twin of EEGFileFragment.
 */
public class RecordFileFragment extends BaseFragment implements PackageCallback {
    /**
     * The adapter is built on this same list, so it is changed in place and never reassigned.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    /**
     * Created in initViews; onWaveExported checks it so an event is ignored until it exists.
     */
    private RecordPresenter presenter;
    private FileAdapter adapter;
    private RecyclerView rvList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eeg_file, container, false);
        rvList = view.findViewById(R.id.rv_list);
        init();
        return view;
    }

    /**
     * Each load replaces the whole list rather than appending, so files removed on disk drop out
     * of the view.
     */
    @Override
    public void onRecordsLoaded(List<FileItem> files) {
        fileItems.clear();
        fileItems.addAll(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, so events stop reaching a fragment that has no list.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        // The guard keeps a recreated view from registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new RecordPresenter(this);
        adapter = new FileAdapter(R.layout.rv_item_file, fileItems);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes fileItems, the list the adapter shows, so the file opened is
                // the row tapped.
                EegFileActions.openFile(getContext(), fileItems.get(position).getFile());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EegFileActions.shareFile(getContext(), fileItems.get(position).getFile());
            }
        });

        loadRecordFiles();
    }

    /**
     * Public so callers outside the fragment can also ask for a reload.
     */
    public void loadRecordFiles() {
        presenter.loadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaveExported(WaveExportedEvent event) {
        if (presenter != null) {
            loadRecordFiles();
        }
    }

    @Override
    public void initObservers() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
