// Stand-in for PictureSelector: opens the system image picker (or camera) and turns the returned Uri(s) into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    final Activity activity;
    static List<LocalMedia> preselected = new ArrayList<>();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    // Each picked Uri becomes one LocalMedia; path and compressPath are the file path (file:) or the Uri text.
    // A camera thumbnail (extra "data", no Uri) is saved as a JPEG in the temp dir first.
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) return new ArrayList<>();
        List<LocalMedia> result = new ArrayList<>(preselected);
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(result, clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            add(result, data.getData());
        } else if (data.getParcelableExtra("data") instanceof Bitmap) {
            File file = new File(System.getProperty("java.io.tmpdir"), "camera_" + System.currentTimeMillis() + ".jpg");
            // If saving fails the shot is dropped silently and only the preselected items come
            // back.
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                add(result, Uri.fromFile(file));
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private static void add(List<LocalMedia> list, Uri uri) {
        if (uri == null) return;
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        LocalMedia media = new LocalMedia(path, 0, 1, "image/*");
        media.setCompressPath(path);
        list.add(media);
    }
}
