/*
 * Lets the user pick images from the device's media store and returns the chosen ones to the
 * caller. onCreate reads the limits and any preselected items from the intent. Once read
 * permission is granted, either at once or after the prompt, it loads the image list on a
 * background thread. Taps in the grid go through toggleSelect, which updates the shared selects
 * list, refreshes the done label and redraws the grid. The adapter marks each cell by looking it
 * up in that same list. Done returns selects with the custom result code, and back closes with no
 * result set.
 */
package com.prireren.xhxappshop.view.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.ToastView;
import com.prireren.xhxappshop.view.mediapicker.entity.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器：列出媒体库中的图片（新的在前），点击选中或取消，点“完成”返回。
 * 传入：max_select_count 最多选几张，max_select_size 选中图片的总大小上限（字节），
 * default_list 默认选中的图片（Media 列表），select_mode 选择模式（100 为图片）。
 * 返回：结果码 19901026，select_result 为选中的 Media 列表。
 */
public class PickerActivity extends Activity implements View.OnClickListener {

    /**
     * Callers must put these extras with matching types: int for the count, long for the size, and
     * a Parcelable ArrayList of Media for the defaults.
     */
    public static final String MAX_SELECT_SIZE = "max_select_size";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    /**
     * 选择完成的结果码
     */
    public static final int RESULT_CODE = 19901026;

    private static final int REQUEST_READ_MEDIA = 1;
    private static final int DEFAULT_MAX_COUNT = 9;
    private static final long DEFAULT_MAX_SIZE = 188743680L;// 180MB

    private TextView tvDone;
    private TextView tvEmpty;
    private PickerAdapter pickerAdapter;

    private int maxSelectCount;
    private long maxSelectSize;
    /**
     * Holds the selection in tap order. Items are matched by file path rather than by object, so
     * preselected items still show as chosen when the same paths appear in the grid.
     */
    private ArrayList<Media> selects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);

        maxSelectCount = getIntent().getIntExtra(MAX_SELECT_COUNT, DEFAULT_MAX_COUNT);
        maxSelectSize = getIntent().getLongExtra(MAX_SELECT_SIZE, DEFAULT_MAX_SIZE);
        // Preselected items are copied in before the first grid draw, so their marks and the done
        // count are right from the start.
        ArrayList<Media> defaultList = getIntent().getParcelableArrayListExtra(DEFAULT_SELECTED_LIST);
        if (defaultList != null) {
            selects.addAll(defaultList);
        }

        findViewById(R.id.picker_back).setOnClickListener(this);
        tvDone = findViewById(R.id.picker_done);
        tvDone.setOnClickListener(this);
        tvEmpty = findViewById(R.id.picker_empty);
        GridView gvGrid = findViewById(R.id.picker_grid);
        pickerAdapter = new PickerAdapter(this, null);
        gvGrid.setAdapter(pickerAdapter);
        updateDoneText();

        // Android 13 起、且应用面向13及以上时，读图片用 READ_MEDIA_IMAGES，否则用 READ_EXTERNAL_STORAGE
        String permission = Build.VERSION.SDK_INT >= 33 && getApplicationInfo().targetSdkVersion >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_MEDIA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_MEDIA) {
            // An empty grantResults array means the prompt was interrupted, and it is treated like
            // a denial: the user is told and the screen closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMedia();
            } else {
                ToastView.showToast("没有读取相册的权限", this);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_back:
                // Back finishes without setResult, so the caller gets the default canceled result
                // and no list.
                finish();
                break;
            case R.id.picker_done:
                done();
                break;
        }
    }

    // 在子线程查询媒体库，查完回到主线程显示
    private void loadMedia() {
        new Thread() {
            @Override
            public void run() {
                final List<Media> medias = queryImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query can outlast the screen. Once the screen is finishing, the
                        // result is dropped instead of being written into closing views.
                        if (isFinishing()) {
                            return;
                        }
                        pickerAdapter.setData(medias);
                        if (medias.isEmpty()) {
                            tvEmpty.setText("没有找到图片");
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    private List<Media> queryImages() {
        List<Media> medias = new ArrayList<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };
        // There is no selection filter, so every image the resolver returns is listed, newest
        // added first. A null cursor gives an empty list, which shows the empty message.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return medias;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            // Rows without a path are skipped, because selection matching and thumbnail loading
            // both need it.
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                if (path == null) {
                    continue;
                }
                medias.add(new Media(path, cursor.getString(nameIndex), cursor.getLong(sizeIndex),
                        cursor.getLong(idIndex)));
            }
        } finally {
            cursor.close();
        }
        return medias;
    }

    private int indexOfSelect(Media media) {
        for (int i = 0; i < selects.size(); i++) {
            if (selects.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    // 选中或取消一张图片，超过数量或总大小时提示
    private void toggleSelect(Media media) {
        // Tapping a selected image always removes it without any checks. Only additions are
        // checked, count first and then total size.
        int index = indexOfSelect(media);
        if (index >= 0) {
            selects.remove(index);
        } else if (selects.size() >= maxSelectCount) {
            ToastView.showToast("最多只能选择" + maxSelectCount + "张图片", this);
            return;
        } else {
            // The total includes the candidate. Example with the 180 MB default: 100 MB and 70 MB
            // already chosen plus a 15 MB image gives 185 MB, which is over the limit, so only a
            // toast appears.
            long totalSize = media.size;
            for (Media select : selects) {
                totalSize += select.size;
            }
            if (totalSize > maxSelectSize) {
                ToastView.showToast("选择的图片超出大小限制", this);
                return;
            }
            selects.add(media);
        }
        updateDoneText();
        pickerAdapter.notifyDataSetChanged();
    }

    private void updateDoneText() {
        tvDone.setText("完成(" + selects.size() + "/" + maxSelectCount + ")");
    }

    private void done() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_RESULT, selects);
        // RESULT_CODE is not RESULT_OK, so callers must compare against this constant. The live
        // selects list is returned even when it is empty.
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * 图片网格的适配器，选中的图片右上角显示“✓”
     */
    private class PickerAdapter extends SimpleAdapter<Media> {

        PickerAdapter(Context context, List<Media> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new cell stores its ViewHolder as its tag and recycled cells reuse it, so
                // every bind below must reset all cell state.
                convertView = LayoutInflater.from(context).inflate(R.layout.picker_item, parent, false);
                holder = new ViewHolder();
                holder.ivImage = findViewById(convertView, R.id.picker_image, true);
                holder.tvCheck = findViewById(convertView, R.id.picker_check, false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Media media = data.get(position);
            // onClick reads this position back to find the tapped item, so it is rewritten on each
            // bind for recycled cells.
            holder.ivImage.setTag(position);
            PicLoadingUtils.initImageLoader("file://" + media.path, holder.ivImage);
            // Both branches set text and color, so a recycled cell never keeps the mark of its
            // previous item.
            if (indexOfSelect(media) >= 0) {
                holder.tvCheck.setText("✓");
                holder.tvCheck.setBackgroundColor(0xFF4CAF50);
            } else {
                holder.tvCheck.setText("");
                holder.tvCheck.setBackgroundColor(0x80000000);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be the Integer position that getView stores.
            toggleSelect(data.get((Integer) v.getTag()));
        }

        private class ViewHolder {
            private ImageView ivImage;
            private TextView tvCheck;
        }
    }
}
