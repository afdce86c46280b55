package com.selrafen.service_context;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.service_context.view._1_ticket_list.ServiceTicketListFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.ServiceMoreInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.location.ServiceLocationFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.package_info.ServicePackageInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.service_info.ServiceInfoFragment;
import com.selrafen.service_context.view._10_reserve.ServiceShowInfoFragment;
import com.selrafen.service_context.view._2_detail.ServiceDetailFragment;
import com.selrafen.service_context.view._2_detail.package_info.PackageInfoFragment;
import com.selrafen.service_context.view._2_detail.package_info.package_detail.PackageDetailFragment;
import com.selrafen.service_context.view._2_detail.service_info.ServiceDetailInfoFragment;
import com.selrafen.service_context.view._2_detail.service_info.service_gallery.ServiceGalleryFragment;
import com.selrafen.tourgardan.InfoPagesTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ServiceTest extends ServerTest {

    private AppCompatActivity main;

    /** From the app's start, the main menu's "خدمات". */
    private void open() throws Exception {
        main = (AppCompatActivity) startApp();
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 5);
    }

    /** The view of the shown step or sheet of that class. */
    private View find(Class<? extends Fragment> type) {
        Fragment fragment = find(main.getSupportFragmentManager(), type);
        return fragment == null ? null : fragment.getView();
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text1 of each row. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text1));
        }
        return titles;
    }

    @Test
    public void aCategorysCityListsItsServicesToSortFilterAndQuickLookAt() throws Exception {
        open();
        RecyclerView categories = main.findViewById(R.id.recycler_view_category);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        tapRow(categories, 0);
        assertEquals("/ ایران", text(main.findViewById(R.id.area_header), R.id.header_text));
        tapRow(categories, 0);

        RecyclerView list = find(ServiceTicketListFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("جرم گیری و سفید کردن دندان", "گشت شهری مشهد با راهنما", "چکاپ کامل در بیمارستان رضوی"), titles(list));

        main.findViewById(R.id.sorting).performClick();
        waitUntil(() -> find(OptionSelectedFragment.class) != null);
        tapRow(find(OptionSelectedFragment.class).findViewById(R.id.recycler_view), 1);
        assertEquals(List.of("گشت شهری مشهد با راهنما", "جرم گیری و سفید کردن دندان", "چکاپ کامل در بیمارستان رضوی"), titles(list));

        main.findViewById(R.id.filtering).performClick();
        waitUntil(() -> find(FilterOptionFragment.class) != null);
        View filters = find(FilterOptionFragment.class);
        RecyclerView types = ((RecyclerView) filters.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        assertEquals("گشت شهری", text(types.findViewHolderForAdapterPosition(1).itemView, R.id.show_title));
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox_filter_children).performClick();
        filters.findViewById(R.id.btn_filter_done).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // the filtered rows keep the chosen sort, service type; the two medical ones in the search's order
        assertEquals(List.of("چکاپ کامل در بیمارستان رضوی", "جرم گیری و سفید کردن دندان"), titles(list));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_info).performClick();
        waitUntil(() -> find(ServiceMoreInfoFragment.class) != null);
        View sheet = find(ServiceMoreInfoFragment.class);
        assertEquals("02188001234", text(sheet, R.id.text2));
        View info = find(ServiceInfoFragment.class), location = find(ServiceLocationFragment.class);
        assertEquals("بازه سنی 18 تا 70 سال", text(info, R.id.text3));
        assertEquals("تعداد جلسات 1", text(info, R.id.text7));
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.recycler_view_equipment)).getAdapter().getItemCount());
        assertEquals("مشهد، بزرگراه کلانتری، بیمارستان رضوی", text(location, R.id.text2));
        RecyclerView packages = find(ServicePackageInfoFragment.class).findViewById(R.id.recycler_view);
        assertEquals(List.of("چکاپ پایه", "چکاپ ویژه با مشاوره متخصص", "جراحی بینی"), titles(packages));
        assertEquals(View.GONE, packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text3).getVisibility());
        sheet.findViewById(R.id.selected).performClick();
        waitUntil(() -> find(ServiceMoreInfoFragment.class) == null && find(ServiceDetailFragment.class).isShown());
    }

    @Test
    public void aServicesPageShowsItsAgencyGalleryInfoSheetAndPackages() throws Exception {
        open();
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.search_button).performClick();
        RecyclerView list = find(ServiceTicketListFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer).performClick();
        View detail = find(ServiceDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        assertEquals("چکاپ کامل در بیمارستان رضوی", text(detail, R.id.text3));
        assertEquals("مشهد", text(detail, R.id.text6));
        assertEquals("12,000,000", text(detail, R.id.text7));
        assertEquals("آژانس مسافرتی آسمان سیر", text(detail, R.id.text1));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list)).getAdapter().getItemCount());

        detail.findViewById(R.id.more_detail).performClick();
        waitUntil(() -> find(ServiceDetailInfoFragment.class) != null);
        assertEquals("2 دیدگاه", text(find(ShowCommentFragment.class), R.id.text1));
        assertEquals("36.3295,59.5412", location().lat + "," + location().lng);
        // the gallery shows the picture itself large (640 pixels wide), its thumbnails in the strip
        InfoPagesTest.waitForPicture(find(ServiceGalleryFragment.class).findViewById(R.id.image_view), 640);
        find(ServiceDetailInfoFragment.class).findViewById(R.id.close_icon).performClick();

        RecyclerView packages = detail.findViewById(R.id.recycler_view);
        assertEquals(List.of("چکاپ پایه  (هر نفر)", "چکاپ ویژه با مشاوره متخصص  (هر نفر)", "جراحی بینی  (هر نفر)"), titles(packages));
        tapRow(packages, 0);
        waitUntil(() -> find(PackageDetailFragment.class) != null);
        assertEquals("10,000,000 هزینه خدمات + 2,000,000 ترانسفر", text(find(PackageDetailFragment.class), R.id.text6));
        assertEquals(2, ((RecyclerView) find(ServiceGalleryFragment.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        find(PackageInfoFragment.class).findViewById(R.id.close_icon).performClick();

        tapRow(packages, 2);
        waitUntil(() -> find(PackageInfoFragment.class) != null);
        find(PackageInfoFragment.class).findViewById(R.id.selected).performClick();
        View offline = find(ServiceShowInfoFragment.class);
        waitUntil(offline::isShown);
        assertEquals("جراحی بینی", text(offline, R.id.text1));
        assertEquals("02188001234", text(offline, R.id.text3));
    }

    /** What the location tab's map is given (it does not render here). */
    private static Service location() throws Exception {
        Field data = ServiceLocationFragment.class.getDeclaredField("this_data");
        data.setAccessible(true);
        return (Service) data.get(null);
    }
}
