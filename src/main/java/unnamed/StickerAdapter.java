/*
 * Fills a RecyclerView grid with one image cell per drawable id and reports a tap on a cell as its
 * adapter position. The listener must be set before any cell can be tapped, because the click
 * handler calls it directly.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The sticker grid: one cell per drawable id, in the order given. A tap on a cell tells the
 * listener its position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final int[] ids;
    private OnItemClickListener listener;

    public StickerAdapter(int[] ids) {
        this.ids = ids;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 100 dp tall; the density turns dp into pixels, so a density of 2.0 gives 200
        // px and padding of 20 px on each side.
        int size = (int) (100 * parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(size / 10, size / 10, size / 10, size / 10);
        // The holder is final so the click handler can ask it for the position at tap time. Cells
        // are reused for other positions, so the position a cell was created for can be stale by
        // then.
        final StickerHolder holder = new StickerHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // Each bind sets the picture again, since a reused cell still shows the picture of its
        // previous position.
        holder.imageView.setImageResource(ids[position]);
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        StickerHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
