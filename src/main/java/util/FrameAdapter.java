/*
 * Binds a list of bitmaps to image items inflated from frame_item, one item per bitmap. When
 * markSelected is on, it paints the background of the item at Constant.selected_frame. That index
 * is read only at bind time, so a new choice shows only once the items are bound again.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnetec.modernhijab.R;

import java.util.ArrayList;

/**
 * Thumbnails for a horizontal picker; with markSelected the item at Constant.selected_frame is
 * marked as the chosen one.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

    private final Context context;
    private final ArrayList<Bitmap> images;
    private final boolean markSelected;

    public FrameAdapter(Context context, ArrayList<Bitmap> images, boolean markSelected) {
        this.context = context;
        this.images = images;
        this.markSelected = markSelected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageBitmap(images.get(position));
        boolean chosen = markSelected && position == Constant.selected_frame;
        // Opaque orange marks the chosen item, and 0 is transparent, which also clears a mark that
        // a recycled view carried from another position.
        holder.image.setBackgroundColor(chosen ? 0xFFFF9800 : 0);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
