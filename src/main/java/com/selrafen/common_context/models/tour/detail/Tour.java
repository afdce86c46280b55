/*
 * Holds the full detail of one tour, reached through TourDataDetail.tour. Beside flat text fields
 * it carries the agent contact, a list of TourPackages, comment data, linked cities and a gallery.
 * Required documents and terms appear twice, as one string and as a list. Covered items come only
 * as a list.
 */
package com.selrafen.common_context.models.tour.detail;

import com.selrafen.common_context.models.comment.Comment;
import com.selrafen.common_context.models.comment.CommentMaster;
import com.selrafen.common_context.models.hotel.detail.Galleries;

import java.io.Serializable;
import java.util.List;

public class Tour implements Serializable {

    public String agent_id;
    public String agent_name;
    public String TourNumber;
    public String show_agent;
    public String NotShowAgentInsertTour;
    public String thumbnail;
    public String image_big;
    public String title;
    public String title_fa;
    public String title_en;
    public String source_city;
    public String dest_city;
    public String tour_type;
    public String tour_class;
    public String from_date;
    /**
     * Both minimum-night counts are strings here, while TourPackages holds nights_count as an
     * Integer.
     */
    public String min_stay_night;
    public String min_nights_count;
    public String to_date;
    public String owner;
    public String link;
    /**
     * Strings here but Integer in DataList, so moving values between the two needs conversion and
     * a null check.
     */
    public String min_price;
    public String max_price;
    public String displayTour;
    public List<String> covered_items_list;
    public String require_documents;
    public List<String> require_documents_list;
    public String terms_and_conditions;
    public List<String> terms_and_conditions_list;
    public String save_type;
    public String season_name;

    public String short_desc;

    public String long_desc;
    public AgentDetail agent_detail;
    /**
     * Each package carries its own services, prices, transport and program lists.
     */
    public List<TourPackages> packages;
    public CommentMaster comment_master;
    public List<Comment> comment;
    public List<CityConnect> tour_cities_connect;
    public List<Galleries> gallery;
    public String source_country;
    public String dest_country;
    public String telephone;
}
