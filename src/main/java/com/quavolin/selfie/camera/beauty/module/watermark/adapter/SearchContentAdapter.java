/*
 * Lists GeoResponse addresses by place name and reports a tap on a row, with its position and
 * address, to an OnAddressClickListener. While the address list is null the list is empty.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.GeoResponse;

import java.util.ArrayList;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentHolder> {

    private ArrayList<GeoResponse.Address> addresses;
    private OnAddressClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull SearchContentHolder holder, int position) {
        GeoResponse.Address address = addresses.get(position);
        // Text is only set when the address and its place name are present; otherwise the view
        // keeps whatever text it had.
        if(address!=null && !TextUtils.isEmpty(address.placeName)){
            holder.addressText.setText(address.placeName);
        }
        // A new listener is attached on each bind; the listener field is checked at click time, so
        // a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAddressClick(position,address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(addresses==null){
            return 0;
        }
        return addresses.size();
    }

    @NonNull
    @Override
    public SearchContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_search_item,parent,false);


        return new SearchContentHolder(itemView);
    }

    public interface OnAddressClickListener{
        void onAddressClick(int position, GeoResponse.Address address);
    }
}
