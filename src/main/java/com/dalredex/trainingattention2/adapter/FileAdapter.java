package com.dalredex.trainingattention2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.bean.FileItem;

import java.util.List;

/**
 * Shows each file name with a delete icon; addOnClickListener is applied to iv_delete on every bind.
 */
public class FileAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public FileAdapter(int layoutResId, List<FileItem> items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        helper.setText(R.id.tv_name, item.getFileName());
        helper.addOnClickListener(R.id.iv_delete);
    }

}
