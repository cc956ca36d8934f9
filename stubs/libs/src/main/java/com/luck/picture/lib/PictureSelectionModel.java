// Stand-in for PictureSelector's selection options; forResult starts the system picker (ACTION_GET_CONTENT image/*) or camera.
package com.luck.picture.lib;

import android.content.Intent;
import android.provider.MediaStore;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final boolean camera;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private List<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    /**
     * Ignored here; PictureSelector applies the crop grid, crop frame, preview and camera-tile
     * options in its own picker.
     */
    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        this.selected = new ArrayList<>(selected);
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        return this;
    }

    // The system picker does no compressing: compressPath is the picked path.
    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public void forResult(int requestCode) {
        // The gallery keeps what was already chosen: the result is those first, then the new picks.
        PictureSelector.preselected = camera ? new ArrayList<LocalMedia>() : selected;
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // maxSelectNum only turns multi-select on or off here; PictureSelector stops the user
            // at that count.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        }
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
