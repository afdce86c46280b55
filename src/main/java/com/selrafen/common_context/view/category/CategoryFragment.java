/*
 * Browses a nested category tree one level at a time and reports the category the user picks. The
 * full tree sits in a static list that is filled either through `newInstance` or by the
 * presenter's callback. `refreshList` picks an adapter and layout from the shown items'
 * `list_level`. It also calls `findParent` to set the header, title and the id that Back should
 * return to. `backToParent` and `backPressAction` use that id to walk up one level, and
 * pull-to-refresh asks the presenter to load the tree again.
 */
package com.selrafen.common_context.view.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.my_class.PublicFunction;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements MainPresenterInterface.CategoryFragment {

    /**
     * Created once and reused. `refreshList` only swaps which one is attached and hands it new
     * data.
     */
    CategoryListAdapter list_category_adapter = new CategoryListAdapter();
    CategoryChildListAdapter list_child_category_adapter = new CategoryChildListAdapter();
    CategoryLeafListAdapter list_leaf_category_adapter = new CategoryLeafListAdapter();

    private SwipeRefreshLayout swipe_refresh_layout;

    RecyclerView recycler_view_category;
    LinearLayout layer_error;
    LinearLayout main_layer;

    LinearLayout area_header;
    ImageView header_icon;
    TextView header_text;
    RelativeLayout main_header;
    TextView title_category;
    ImageView back_category_icon;

    Context context;

    /**
     * Id of the parent of the level currently shown. 0 means that Back returns to the top of the
     * tree.
     */
    Integer parent_id_category = 0;

    private CategoryPresenter presenter;

    /**
     * The whole tree, shared by every instance because it is static. A new instance reuses it
     * without loading again.
     */
    private static List<CategoryList> category_list = new ArrayList<>();
    static MainPresenterInterface.CategoryAction this_views;
    static String this_url_address;

    public CategoryFragment() {
        // Required empty public constructor
    }

    public static CategoryFragment newInstance(MainPresenterInterface.CategoryAction this_views,
                                               String this_url_address,
                                               List<CategoryList> category_list) {
        CategoryFragment.this_views = this_views;
        CategoryFragment.this_url_address = this_url_address;
        CategoryFragment.category_list = category_list;
        return new CategoryFragment();
    }

    public void find_view(View view) {

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view_category = view.findViewById(R.id.recycler_view_category);
        title_category = view.findViewById(R.id.title_category);
        back_category_icon = view.findViewById(R.id.back_category_icon);
        layer_error = view.findViewById(R.id.layer_error);
        main_layer = view.findViewById(R.id.main_layer);

        area_header = view.findViewById(R.id.area_header);
        header_icon = view.findViewById(R.id.header_icon);
        header_text = view.findViewById(R.id.header_text);

        main_header = view.findViewById(R.id.main_header);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        context = getContext();
        find_view(view);

        presenter = new CategoryPresenter(this, context, this_url_address);

        // A cached tree is shown at once. Otherwise both layers stay hidden while the spinner runs
        // and the presenter loads the tree.
        if (category_list.size() > 0) {
            layer_error.setVisibility(View.GONE);
            main_layer.setVisibility(View.VISIBLE);
            refreshList(category_list);
        } else {
            layer_error.setVisibility(View.GONE);
            main_layer.setVisibility(View.GONE);

            swipe_refresh_layout.setRefreshing(true);
            presenter.CategoryList();
        }

        back_category_icon.setOnClickListener(view1 -> backPressAction());

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        // Keeps ancestors from intercepting gestures and consumes them after the list handles
        // them, so the list scrolls inside a scrolling parent.
        recycler_view_category.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void set_data_receive_category(List<CategoryList> category_list) {
        // Replaces the static tree first, because `refreshList` and `backToParent` search that
        // tree rather than the list passed in.
        CategoryFragment.category_list = category_list;
        this_views.get_category_list(category_list);
        refreshList(category_list);
    }

    @Override
    public void set_data_children_category(List<CategoryList> category_list) {
        // Shows a sub-list only. The stored full tree is left as is.
        refreshList(category_list);
    }


    private void refreshList(List<CategoryList> category_list) {

        // Level and parent id come from the second item when there are at least two, otherwise
        // from the first. An empty list keeps level 0 and parent 0, which selects the top-level
        // layout.
        int list_level = 0;
        int parents_id = 0;
        if (category_list.size() > 1) {
            list_level = category_list.get(1).list_level;
            parents_id = category_list.get(1).parents_id;
        } else if (category_list.size() > 0) {
            list_level = category_list.get(0).list_level;
            parents_id = category_list.get(0).parents_id;
        }

        area_header.setVisibility(View.GONE);

        // `findParent` also sets the title and header as a side effect. For an empty list it is
        // skipped, so the title keeps its previous text.
        if (category_list.size() > 0) {
            // search the full category tree, not the list being shown
            CategoryList find_list = findParent(CategoryFragment.category_list, parents_id);
            // Stores the grandparent id for Back. For example, showing the children of node 5,
            // whose parent is 1, sets this to 1. When no match is found, the previous value stays.
            if (find_list != null)
                this.parent_id_category = find_list.parents_id;
        }

        // Level 0 uses a single-column list with no header. Level 1 uses a three-column grid.
        // Every other level uses a two-column grid.
        if (list_level == 0) {
            main_header.setVisibility(View.GONE);

            recycler_view_category.setLayoutManager(new LinearLayoutManager(context));
            list_category_adapter.setDataList(this, this_views, context, category_list);
            recycler_view_category.setAdapter(list_category_adapter);

        } else if (list_level == 1) {
            main_header.setVisibility(View.VISIBLE);

            recycler_view_category.setLayoutManager(new GridLayoutManager(context, 3));
            list_child_category_adapter.setDataList(this, this_views, context, category_list);
            recycler_view_category.setAdapter(list_child_category_adapter);

        } else {
            main_header.setVisibility(View.VISIBLE);

            recycler_view_category.setLayoutManager(new GridLayoutManager(context, 2));
            list_leaf_category_adapter.setDataList(this, this_views, context, category_list);
            recycler_view_category.setAdapter(list_leaf_category_adapter);
        }

    }

    /**
     * Depth-first search for the node whose `tour_category_id` or `category_id` equals
     * `parent_id_category`, returning that node's children. With no match the result is an empty
     * list. A match with no children also returns empty, so it is treated like no match and the
     * search continues in later siblings.
     */
    private List<CategoryList> backToParent(List<CategoryList> category_list) {
        List<CategoryList> childCategoryList = new ArrayList<>();
        for (CategoryList category : category_list) {
            if (category.tour_category_id == parent_id_category
                    || category.category_id == parent_id_category) {
                childCategoryList = category.children;
                break;
            }
            childCategoryList = backToParent(category.children);
            if (childCategoryList.size() > 0)
                break;
        }
        return childCategoryList;
    }

    /**
     * Depth-first search for the node whose id matches `parents_id`. Every call, recursive ones
     * included, first clears the title and hides the header, so only the node finally matched
     * decides what they show.
     */
    private CategoryList findParent(List<CategoryList> category_list, Integer parents_id) {
        CategoryList parentsCategory = null;
        title_category.setText("");
        area_header.setVisibility(View.GONE);

        for (CategoryList category : category_list) {
            if (category.tour_category_id == parents_id || category.category_id == parents_id) {
                title_category.setText(category.name);

                // Only "city" or "country" parents get the clickable breadcrumb header. For those
                // the plain title is cleared, so the header replaces it.
                if (!PublicFunction.isNullOrEmpty(category.category_type)
                        && category.category_type.equals("city") ||
                        !PublicFunction.isNullOrEmpty(category.category_type)
                                && category.category_type.equals("country")) {

                    // Builds "root / name" as HTML, with the name in a span coloured from
                    // `color6`.
                    header_text.setText(Html.fromHtml(category.my_root + " / " + "<span style='color:" + context.getResources().getColor(R.color.color6) + "'>" + category.name + "</span>"));

                    area_header.setVisibility(View.VISIBLE);
                    area_header.setOnClickListener(view -> {
                        // Tapping the breadcrumb selects the parent category itself instead of one
                        // of its children.
                        this_views.selected_category(category);
                    });
                    title_category.setText("");

                }

                parentsCategory = category;

                break;
            }
            parentsCategory = findParent(category.children, parents_id);
            if (parentsCategory != null)
                break;
        }
        return parentsCategory;
    }

    @Override
    public void result_get(boolean isResult, String error) {
        // Always stops the spinner, then shows either the list or the error layer.
        swipe_refresh_layout.setRefreshing(false);
        if (isResult) {
            layer_error.setVisibility(View.GONE);
            main_layer.setVisibility(View.VISIBLE);
        } else {
            layer_error.setVisibility(View.VISIBLE);
            main_layer.setVisibility(View.GONE);
        }
    }

    public boolean backPressAction() {
        // Captured before moving up. It is true when a level below the top was on screen, because
        // only level 0 hides `main_header`.
        boolean has_header = main_header.getVisibility() == View.VISIBLE;

        // Example: with the cities of country 5 on screen, this id is 1. `backToParent` returns
        // the children of node 1, and the refresh then sets the id to node 1's parent, 0. The next
        // Back redraws the full tree.
        if (parent_id_category != 0)
            refreshList(backToParent(category_list));
        else
            refreshList(category_list);

        return has_header;
    }

    /**
     * Hides both layers and shows the spinner, then asks the presenter to reload. `result_get`
     * later decides which layer reappears.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            layer_error.setVisibility(View.GONE);
            main_layer.setVisibility(View.GONE);

            swipe_refresh_layout.setRefreshing(true);
            presenter.CategoryList();
        }
    };


}
