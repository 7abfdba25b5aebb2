/*
 * RecyclerView adapter that shows IdName entries as plain text rows and passes the tapped entry to
 * a callback. The list is held by reference, so the owner must call a notify method for changes to
 * appear.
 */
package com.calvorio.movies7.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.model.IdName;

import java.util.List;

public class IdNameAdapter extends RecyclerView.Adapter<IdNameAdapter.IdNameViewHolder> {

    private List<IdName> idNames;
    private Callback callback;

    public IdNameAdapter(List<IdName> idNames, Callback callback) {
        this.idNames = idNames;
        this.callback = callback;
    }

    @Override
    public IdNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple, parent, false);
        return new IdNameViewHolder(view);
    }


    @Override
    public void onBindViewHolder(IdNameViewHolder holder, int position) {
        holder.bind(idNames.get(position), callback);
    }

    @Override
    public int getItemCount() {
        return idNames.size();
    }


    public static class IdNameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Callback callback;
        private IdName idName;
        private TextView title;

        public IdNameViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_simple_textView);
            // The click listener is set once per holder. bind swaps in the current entry and
            // callback, so a recycled row reports the entry it shows now.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            callback.onResult(idName);
        }

        public void bind(IdName idName, Callback callback) {
            this.title.setText(idName.getName());
            this.callback = callback;
            this.idName = idName;
        }
    }
}
