/*
 * Feeds a RecyclerView with one cell per photo, plus a trailing add cell while the count is below
 * the maximum. Both cell types use the same photo_item layout. Binding decides by position whether
 * a cell shows the add icon with a click handler, or a bitmap with a delete control. The photos
 * list is the caller's own list held by reference, so outside changes show up after a notify call.
 */
package com.example.zyghfeedback.commits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;
import com.example.zyghfeedback.util.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    protected PhotoAdapter.OnItemClickListener itemClickListener;
    List<Photo> photos = new ArrayList<>();
    /**
     * Default 4; the activity overrides it through setMaxCount.
     */
    private int max = 4;
    OnAddClickListener addListener;
    private Context context;
    private LayoutInflater inflater;



    @Override
    public int getItemCount() {
        // With max 3: two photos give 3 items, the last being the add cell; three photos give 3
        // items and no add cell.
        return photos.size() < max ? photos.size() + 1 : photos.size();

    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        if (getItemViewType(position) == PhotoAdapter.TYPE_ADD) {
            holder.photoView.setImageResource(R.mipmap.group);
            // A new listener is created on every bind of the add cell.
            holder.photoView.setOnClickListener(new AddButtonClickListener(this));

            holder.deleteLayout.setVisibility(View.INVISIBLE);
        }else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            // Gets the holder rather than the position, so the delete reads the row's current
            // position when clicked.
            holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, holder));
            Photo photo = photos.get(position);
            holder.photoView.setImageBitmap(photo.getBitmap());
            // Item clicks are attached only if a listener was set before this bind.
            if (itemClickListener!=null){

                holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            }

        }
    }

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    private boolean isAddPosition(int position) {

        // Both branches yield photos.size(), so the add cell sits just past the last photo; when
        // the list is full no position reaches that index, so every cell is a photo.
        int index = photos.size() == 0 ? 0 : photos.size();
        return position == index;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because both cell types share this layout.
        final View view = inflater.inflate(R.layout.photo_item, parent, false);

        return new PhotoViewHolder(view);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView durationView;
        LinearLayout deleteLayout;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.fiv);
            deleteLayout = itemView.findViewById(R.id.ll_del);
            durationView = itemView.findViewById(R.id.iv_duration);
        }
    }

    public void setOnItemClickListener(PhotoAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }



    public PhotoAdapter(Context context, OnAddClickListener addListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    /**
     * Keeps the given list itself, so the caller and the adapter share it.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setMaxCount(int max) {
        this.max = max;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
