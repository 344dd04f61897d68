/*
 * A RecyclerView adapter that shows a list of strings, one row each, with a check or uncheck image
 * taken from the selection state kept by SelectableAdapter. A row click is passed to the
 * OnViewClickListener given at construction, with the row's current adapter position. The listener
 * decides what a click does; this class only draws the state it finds.
 */
package com.valletia.DRS.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.DRS.R;
import com.valletia.DRS.adapters.support.SelectableAdapter;

import java.util.ArrayList;

public class DiseaseListingAdapter extends SelectableAdapter<DiseaseListingAdapter.ViewHolder> {

    /**
     * These hold the last inflated row and holder; each call to onCreateViewHolder overwrites
     * them.
     */
    View view;
    ViewHolder viewHolder;
    ArrayList<String> item;
    Context context;
    private OnViewClickListener onViewClickListener;
    boolean isFromDetailScreen;
    boolean  isSelectedAll;

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public DiseaseListingAdapter(Context context, ArrayList<String> item, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.item = item;
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.disease_item_layout, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder( final ViewHolder holder, final int position) {

        // Both branches set a background, so a recycled row never keeps the image from its last
        // position.
        if (isSelected(position)){
            holder.ivDisease.setBackground(ContextCompat.getDrawable(context,R.drawable.check));
        }else{
            holder.ivDisease.setBackground(ContextCompat.getDrawable(context,R.drawable.uncheck));
        }

        // Leading and trailing spaces are trimmed off before display; the stored string is not
        // changed.
        String title_name = item.get(position).trim();

        holder.textViewTitle.setText(title_name);

        // The listener is set again on every bind. It reads getAdapterPosition at click time
        // rather than the bound position, so a row that has moved still reports its current index;
        // a row being removed can report -1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClickListener.onViewClick(view, holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the list passed to the constructor.
        return item.size();
    }

    /**
     * Implemented by the screen that owns the list; it receives the clicked row view and its
     * adapter position.
     */
    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private ImageView ivDisease;
        private LinearLayout llMainLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            llMainLayout = (LinearLayout)itemView.findViewById(R.id.llMain);
            textViewTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivDisease = (ImageView) itemView.findViewById(R.id.ivDisease);

        }
    }
}
