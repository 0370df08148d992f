package unnamed;

import android.content.Context;

/**
 * A sticker over the photo: the picture of setImageResource, moved, turned, scaled and deleted as
 * InEditBaseView describes.
 */
public class InEditStickerView extends InEditBaseView {
    private OperationListener listener;

    public InEditStickerView(Context context) {
        super(context, false);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void notifyRemove() {
        listener.onRemove();
    }

    @Override
    protected void notifySelect() {
        listener.onSelect(this);
        listener.onBringToFront(this);
    }

    public interface OperationListener {
        void onRemove();

        void onSelect(InEditStickerView sticker);

        void onBringToFront(InEditStickerView sticker);
    }
}
