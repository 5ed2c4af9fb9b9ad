package cn.calvitec.photo.export;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.PhotoActivity;

public class ImageChoiceListener implements ChoiceListener {

    public final PhotoActivity.NavigationListener owner;

    public ImageChoiceListener(PhotoActivity.NavigationListener target) {
        owner = target;
    }

    @Override
    public void onItemSelected(int index) {
        String url = null;
        switch (index) {
            case 0:
                url = CalviTec.outputDir;
                CalviTec.selectedIndex = 0;
                break;
            case 1:
                url = CalviTec.feedbackUrl;
                CalviTec.selectedIndex = 1;
                break;
            case 2:
                url = CalviTec.shareText;
                CalviTec.selectedIndex = 2;
                break;
            case 3:
                url = CalviTec.cacheDir;
                CalviTec.selectedIndex = 3;
                break;
            case 4:
                url = CalviTec.photoPath;
                CalviTec.selectedIndex = 4;
                break;
            case 5:
                url = CalviTec.languageTag;
                CalviTec.selectedIndex = 5;
                break;
            case 6:
                url = CalviTec.tempDir;
                CalviTec.selectedIndex = 6;
                break;
            case 7:
                url = CalviTec.videoPath;
                CalviTec.selectedIndex = 7;
                break;
            case 8:
                CalviTec.selectedIndex = 8;
                PhotoActivity.showConfirmDialog(owner.activity);
                break;
            default:
                // unknown index: use the first image without changing the selection
                url = CalviTec.outputDir;
                break;
        }
        if (url != null) {
            CalviTec.lastUrl = url;
            final String finalUrl = url;
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.d.a.b_2
                        .a(owner.activity)
                        .e()
                        .a(finalUrl)
                        .a(new e.d.a.t.k.b_2(owner.activity.previewImageView) {
                            @Override
                            public void a(Object resource, e.d.a.t.l.b_2 transition) {
                                a((Bitmap) resource);
                                owner.activity.previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        });
                }
            });
        }
    }
}
