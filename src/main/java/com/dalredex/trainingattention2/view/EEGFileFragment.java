/*
 * Shows a scrolling list of FileItem entries loaded by a HistoryFilePresenter and reloads it when
 * export events arrive. onCreateView binds the views before calling the base init. initViews
 * registers on the default EventBus, builds the presenter and the adapter over the shared
 * fileItems list, and asks for the first load. Results come back through onFilesLoaded, which
 * replaces the list contents in place. onDestroyView removes the bus registration and the view
 * binding.
 */
package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention2.adapter.FileAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.bean.FileItem;
import com.dalredex.trainingattention2.contract.DeviceListCallback;
import com.dalredex.trainingattention2.event.HardDiskExportedEvent;
import com.dalredex.trainingattention2.presenter.HistoryFilePresenter;
import com.dalredex.trainingattention2.util.EegFileActions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists history files and refreshes when a HardDiskExportedEvent arrives; tapping an item opens its file
 * and a child click shares it.
 */
public class EEGFileFragment extends BaseFragment implements DeviceListCallback {
    private Unbinder viewUnbinder;

    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    private HistoryFilePresenter presenter;
    private FileAdapter adapter;

    @BindView(2131296575)
    RecyclerView rvList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492907,container,false);
        // Binding comes before init so that rvList is already set when setup code uses it.
        viewUnbinder = ButterKnife.bind(this,view);
        init();
        return view;
    }


    @Override
    public void onFilesLoaded(List<FileItem> fileItemList) {
        // A null result leaves the shown list untouched, while an empty list clears it.
        if (fileItemList!=null){
            fileItems.clear();
            fileItems.addAll(fileItemList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void initData() {


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initViews, so the bus stops delivering events to a fragment
        // whose views are unbound.
        EventBus.getDefault().unregister(this);
        viewUnbinder.unbind();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        // EventBus throws on a second registration of the same subscriber, so the check keeps a
        // repeated setup from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        presenter = new HistoryFilePresenter(this);
        adapter = new FileAdapter(2131493001,fileItems);
        rvList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvList.setLayoutManager(manager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes fileItems directly, which matches the rows because the
                // adapter displays this same list.
                EegFileActions.openFile(getContext(),fileItems.get(position).getFile());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EegFileActions.shareFile(getContext(),fileItems.get(position).getFile());
            }
        });

        // Runs last because the results call notifyDataSetChanged on the adapter created above.
        refreshFiles();
    }


    public void refreshFiles(){
        presenter.loadFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHardDiskExported(HardDiskExportedEvent event){
        // Skips reloading when no presenter has been created yet.
        if (presenter!=null){
            presenter.loadFiles();
        }
    }

    @Override
    public void initObservers() {

    }
}
