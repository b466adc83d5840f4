package imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** ImageLoader.with(context).load(path).into(view) shows that picture file in the view. */
public class ImageLoader {

    private String path;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public void into(ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
