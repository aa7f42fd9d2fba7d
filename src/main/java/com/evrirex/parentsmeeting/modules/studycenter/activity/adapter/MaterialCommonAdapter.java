/*
 * Binds a list of material entities into rows, all drawn by one delegate with a single layout.
 * Each row is one of three kinds: an end marker, a folder showing how many children it has, or a
 * file showing its formatted size plus a downloaded suffix. The info line hides whenever that text
 * comes out empty. The list starts empty, and row taps go to the listener passed to
 * setItemClickedListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * Rows of the materials centre: a folder or a file, with its name and (for files) its size and
 * whether it is already on the device.
 */
public class MaterialCommonAdapter extends RCommonAdapter<MaterialsFileEntity> {

    /** Type of a folder row. */
    public static final String TYPE_FOLDER = "100";

    public MaterialCommonAdapter(Context context) {
        // Starts from an empty list held by the base adapter.
        super(context, new ArrayList<MaterialsFileEntity>());
        addItemViewDelegate(new FileItem());
    }

    /** Listener of row taps (the screen). */
    public void setItemClickedListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * The only delegate, so isShowView returns true for every item, the end marker included.
     */
    private static class FileItem implements RItemViewInterface<MaterialsFileEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_materials_file;
        }

        @Override
        public boolean isShowView(MaterialsFileEntity item, int position) {
            return true;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, MaterialsFileEntity item, int position) {
            View root = holder.getConvertView();
            TextView tvName = root.findViewById(R.id.tv_material_name);
            TextView tvInfo = root.findViewById(R.id.tv_material_info);
            ImageView ivIcon = root.findViewById(R.id.iv_material_icon);
            // An end-marker item shows a fixed message and hides the icon and info. Because row
            // views are reused, the code below must set the icon visibility and the info
            // visibility back explicitly.
            if (item.getNoMoreData()) {
                tvName.setText("没有更多资料了");
                tvInfo.setVisibility(View.GONE);
                ivIcon.setVisibility(View.GONE);
                return;
            }
            ivIcon.setVisibility(View.VISIBLE);
            tvName.setText(item.getName());
            // A row is a folder only when its type equals TYPE_FOLDER; any other type, null
            // included, is drawn as a file.
            boolean folder = TYPE_FOLDER.equals(item.getType());
            ivIcon.setImageResource(folder ? R.drawable.sc_material_folder_icon : R.drawable.sc_material_file_icon);
            if (folder) {
                // A null or empty child list shows no count; 3 children show 3 followed by the
                // unit suffix.
                int count = item.getFiles() == null ? 0 : item.getFiles().size();
                tvInfo.setText(count > 0 ? count + "项" : "");
            } else {
                // A size of zero or below shows nothing; a positive size is formatted into a short
                // human-readable form for the device's locale.
                String size = item.getFileSize() > 0 ? Formatter.formatShortFileSize(root.getContext(), item.getFileSize()) : "";
                // Any non-empty local path counts as downloaded here; whether the file exists is
                // not checked.
                String local = TextUtils.isEmpty(item.getLocalPath()) ? "" : "  已下载";
                tvInfo.setText(size + local);
            }
            // Decided from the text just set, so a folder without children, or a file with no size
            // and no local path, hides the line.
            tvInfo.setVisibility(TextUtils.isEmpty(tvInfo.getText()) ? View.GONE : View.VISIBLE);
        }
    }
}
