package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A text sticker (setText from TextView); in edit mode it shows a shaded background. */
public class TextSticker extends TextView {

    public TextSticker(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundColor(inEdit ? 0x40000000 : Color.TRANSPARENT);
    }
}
