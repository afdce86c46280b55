/*
 * A full-screen chooser of booking services, shown as a two-column right-to-left grid. onCreate
 * builds the list, adding each service only when access to its page id is allowed, so both the
 * entries and their order depend on those checks. Tapping a tile returns that page id to the
 * caller as the result and closes the screen, while the close icon finishes without setting a
 * result. The saved language, defaulting to fa, is reapplied on start, restart and resume.
 */
package com.selrafen.tourgardan.view.bottom_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.common.BottomMenu;
import com.selrafen.common_context.my_class.PublicFunction;
import com.tourgardan.android.R;

import java.util.ArrayList;
import java.util.List;

// منوی سمت پایین برای خدمات ترور گردان
public class BottomMenuActivity extends AppCompatActivity implements MainPresenterInterface.RecyclerView {

    Context context = this;

    RecyclerView recycler_view;
    ImageView close_icon;

    /**
     * The adapter receives this same list object, so a tile's position indexes data_list directly.
     */
    BottomMenuAdapter list_menu = new BottomMenuAdapter();
    List<BottomMenu> data_list = new ArrayList<>();

    public void find_view() {
        // The layout is set here, so find_view must run before any view lookup or listener setup.
        setContentView(R.layout.activity_bottom_menu);

        recycler_view = findViewById(R.id.recycler_view);
        close_icon = findViewById(R.id.close_icon);
    }


    @Override
    protected void onResume() {
        super.onResume();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        find_view();
        getWindow().setBackgroundDrawableResource(R.color.gray_90);




        // Finishing without setResult leaves the default canceled result for the caller.
        close_icon.setOnClickListener(view -> finish());


        // تور های گردشگری
        if (PublicFunction.allowAccessToPage(context, 6)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 6;
            bottomMenu.name = "تورهای گردشگری";
            bottomMenu.image = R.drawable.ic_016_trip_4;
            data_list.add(bottomMenu);
        }

        // رزرو هتل
        if (PublicFunction.allowAccessToPage(context, 3)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 3;
            bottomMenu.name = "رزرو هتل";
            bottomMenu.image = R.drawable.ic_trip_5;
            data_list.add(bottomMenu);
        }

        // پروازهای داخلی
        if (PublicFunction.allowAccessToPage(context, 4)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 4;
            bottomMenu.name = "پرواز داخلی";
            bottomMenu.image = R.drawable.ic_011_plane_1;
            data_list.add(bottomMenu);
        }

        // پروازهای خارجی
        if (PublicFunction.allowAccessToPage(context, 5)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 5;
            bottomMenu.name = "پرواز خارجی";
            bottomMenu.image = R.drawable.ic_011_plane_1;
            data_list.add(bottomMenu);
        }

        // بلیط اتوبوس
        if (PublicFunction.allowAccessToPage(context, 1)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 1;
            bottomMenu.name = "بلیط اتوبوس";
            bottomMenu.image = R.drawable.ic_026_school_bus;
            data_list.add(bottomMenu);
        }

        // درخواست خدمات
        if (PublicFunction.allowAccessToPage(context, 14)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 14;
            bottomMenu.name = "خدمات";
            bottomMenu.image = R.drawable.ic_038_board_games;
            data_list.add(bottomMenu);
        }

        // بلیط قطار
        if (PublicFunction.allowAccessToPage(context, 2)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 2;
            bottomMenu.name = "بلیط قطار";
            bottomMenu.image = R.drawable.ic_020_train;
            data_list.add(bottomMenu);
        }

        // ویزا
        if (PublicFunction.allowAccessToPage(context, 15)){
            BottomMenu bottomMenu = new BottomMenu();
            bottomMenu.id = 15;
            bottomMenu.name = "ویزا";
            bottomMenu.image = R.drawable.ic_036_passport;
            data_list.add(bottomMenu);
        }


        // The activity itself is passed as the click callback; selectedItem below receives the
        // tapped position.
        list_menu.setDataList(this, context, data_list);

        // Recycler View
        recycler_view.setLayoutManager(new RtlGridLayoutManager(context, 2));
        recycler_view.setAdapter(list_menu);

    }


    @Override
    public void selectedItem(int position) {

        Intent returnIntent = new Intent();
        // Example: if only pages 3 and 2 are allowed, data_list holds ids [3, 2], and tapping
        // position 1 returns 2 under the key selected.
        returnIntent.putExtra("selected", data_list.get(position).id);
        setResult(RESULT_OK, returnIntent);
        finish();

    }
}
