/*
 * A bottom dialog fragment that lists strings in a RecyclerView and returns the one the user
 * tapped when confirm is pressed. The constructor copies the list, and onCreateDialog builds the
 * window, inflates the binding, wires the two buttons and attaches the adapter. A row tap stores
 * its string in selectValue and rebinds every row, so rows equal to it show as selected. Confirm
 * passes selectValue to the listener. setTitle uses the binding and so works only once
 * onCreateDialog has run.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogBottomSelectPickerBinding;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectPickerDialog extends DialogFragment {

    private OnItemSelectedListener listener;
    private DialogBottomSelectPickerBinding binding;
    /**
     * Filled only by the list constructor; adding to a new list means later additions or removals
     * in the caller's list are not seen here.
     */
    private final List<String> dataList = new ArrayList<>();
    /**
     * Empty means nothing is chosen yet; the confirm handler treats it that way.
     */
    private String selectValue = "";

    public BottomSelectPickerDialog(List<String> list){
        dataList.clear();
        dataList.addAll(list);
    }

    /**
     * An instance made this way shows an empty list, because nothing else fills dataList.
     */
    public BottomSelectPickerDialog(){
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The binding exists only from here on; setTitle before this point dereferences a null
        // field.
        binding = DialogBottomSelectPickerBinding.inflate(getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(R.color.trans);
            window.getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
        }

        binding.tvCancel.setOnClickListener(v->{
            dismiss();
        });

        binding.tvConfirm.setOnClickListener(v->{
            // With a listener set and nothing chosen, confirm returns without closing; with no
            // listener it always closes.
            if (null != listener){
                if (selectValue.isEmpty()){
                    return;
                }
                listener.onSelectItem(selectValue);
            }
            dismiss();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        return dialog;
    }

    /**
     * Needs the binding created in onCreateDialog.
     */
    public void setTitle(String title){
        binding.tvTitle.setText(title);
    }

    /**
     * Holds no data of its own; it reads dataList for rows and selectValue for highlighting.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter(){
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_layout, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final String item = dataList.get(position);
            itemViewHolder.tv_title.setText(item);
            // Only the title text is clickable, not the whole row; notifyDataSetChanged rebinds
            // all rows so the old highlight is cleared.
            itemViewHolder.tv_title.setOnClickListener(v->{
                selectValue = item;
                notifyDataSetChanged();
            });
            // Selection is by string equality, so duplicate entries are all highlighted together.
            boolean isSelected = selectValue.equals(item);
            itemViewHolder.itemView.setSelected(isSelected);
            // Reset to visible first because recycled holders may carry the hidden state. With 3
            // items, only position 2 hides its divider.
            itemViewHolder.v_line.setVisibility(View.VISIBLE);
            if (position == dataList.size() - 1){
                itemViewHolder.v_line.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{
            public View v_line;
            public TextView tv_title;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                v_line = itemView.findViewById(R.id.v_line);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    };


    public interface OnItemSelectedListener{
        void onSelectItem(String value);
    }

}
