// Stand-in for lib_zxing CaptureFragment: there is no camera, so a frame arrives through analyze(Bitmap), which decodes it with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {

    public interface CameraInitCallBack {
        void callBack(Exception e);
    }

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack cameraInitCallBack;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        cameraInitCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    // The frame source (analyze) is ready once the view exists: reported as a camera without error.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (cameraInitCallBack != null) cameraInitCallBack.callBack(null);
    }

    // Stands in for a camera frame: reports the decoded text, or a failure if the frame holds no readable code.
    public void analyze(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        String text;
        try {
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            text = null;
        }
        if (analyzeCallback == null) return;
        if (text != null) analyzeCallback.onAnalyzeSuccess(frame, text);
        else analyzeCallback.onAnalyzeFailed();
    }
}
