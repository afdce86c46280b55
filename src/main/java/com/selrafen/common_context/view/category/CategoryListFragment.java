/*
 * Bottom sheet that hosts a CategoryFragment for browsing categories and relays its results back
 * to the caller. newInstance stores the caller's callback, list and URL in static fields that
 * onCreateView reads to build the child fragment, so it must run before the sheet is shown, and
 * the latest call applies to every instance. The sheet acts as the child's CategoryAction: a
 * selection is forwarded and closes the sheet, while a loaded list is only forwarded.
 */
package com.selrafen.common_context.view.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;

import java.util.List;

public class CategoryListFragment extends BottomSheetDialogFragment implements MainPresenterInterface.CategoryAction{

    /**
     * Static, so these values are shared across instances and survive only as long as the class
     * stays loaded.
     */
    static List<CategoryList> this_data_list;
    static MainPresenterInterface.CategoryAction this_views;
    static String this_url_address;

    ImageView close_icon;
    TextView text_title;

    Context context;

    CategoryFragment category_fragment;

    public static CategoryListFragment newInstance(
            MainPresenterInterface.CategoryAction views,
            List<CategoryList> data_list,
            String url_address) {

        // Only the static fields carry the arguments; the returned fragment holds no arguments
        // bundle of its own.
        this_data_list = data_list;
        this_views = views;
        this_url_address = url_address;
        return new CategoryListFragment();
    }

    public void find_view(View view) {
        close_icon = (ImageView) view.findViewById(R.id.close_icon);
        text_title = (TextView) view.findViewById(R.id.text_title);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        context = getContext();

        find_view(view);

        // The close icon just dismisses the sheet, without reporting any category.
        close_icon.setOnClickListener((_view) -> {

            dismiss();

        });

        category_fragment = new CategoryFragment();

        // Passes this sheet as the callback, so the child's selections come back through
        // selected_category below.
        category_fragment = CategoryFragment.newInstance(this ,
                this_url_address, this_data_list);
        // The child fragment manager ties the nested CategoryFragment to this sheet's lifecycle
        // and places it in category_area.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.category_area, category_fragment)
                .commit();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void selected_category(CategoryList item) {

        // The caller is told of the choice first, then the sheet closes; this_views must have been
        // set by newInstance.
        this_views.selected_category(item);

        dismiss();
    }

    @Override
    public void get_category_list(List<CategoryList> _list) {

        // Unlike a selection, a loaded list is passed on and the sheet stays open.
        this_views.get_category_list(_list);

    }
}
