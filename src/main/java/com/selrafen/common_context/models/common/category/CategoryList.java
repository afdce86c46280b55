/*
 * Serializable, cloneable category node; children links nodes into a tree, and copy() duplicates
 * the whole tree by cloning each node and recursing into its children.
 */
package com.selrafen.common_context.models.common.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable ,Cloneable {

    public List<CategoryList> children;

    public String category_type_name_en;

    public String category_type_source_name_en;

    public String name_en;

    public String meta_keyword;

    public String category_type_source;

    public String category_type_source_name;

    public String travel_type;

    public String category_top;

    public String logo;

    public String category_type_name;

    public String my_root = "";

    public String menu;

    public String description;

    public Integer category_id;

    public String tour_category_right;

    public String type;

    public String title_url_fa;

    public String status;

    public String category_type_source_id;

    public String level;

    public String updated_at;

    /**
     * Package-private, unlike the other fields, so only code in this package can reach it; clone
     * still copies it.
     */
    String redirect_link;

    public String category_type_id;

    public String tour_category_left;

    public String image_tumb;

    public String image_big;

    public String name;

    public Integer tour_category_id;

    public Integer parents_id;

    public String created_at;

    public String landing_page_name;

    public String logo_thimb;

    public String category_type;

    public String row_show;

    public String name_fa;

    public int list_level = 0;

    public CategoryList copy()
    {
        // Returned only if clone throws, which Object.clone does not do for a class that
        // implements Cloneable.
        CategoryList ret = new CategoryList();
        try {
            ret = (CategoryList) this.clone();
            // A fresh list is needed because clone shares the original's children list; children
            // must be non-null at every node, since new ArrayList<>(null) throws
            // NullPointerException, which this catch does not handle.
            ret.children = new ArrayList<>(this.children);
            // For a root with children A and B, the copy's list ends up holding A.copy() and
            // B.copy(), so editing nodes in the copy leaves the original tree untouched.
            for (int i =0 ; i < ret.children.size() ; i++)
                ret.children.set(i , ret.children.get(i).copy());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
