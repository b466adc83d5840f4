package textsticker;

import android.content.Context;
import android.view.View;

/** Holds how a typed text is put on a text sticker view. */
public class TextStickerHost {

    public interface TextBinder {
        void bind(View sticker, String text);
    }

    private TextBinder binder;

    public TextStickerHost(Context context) {
    }

    public void setTextBinder(TextBinder binder) {
        this.binder = binder;
    }
}
