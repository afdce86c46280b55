/*
 * Bundles one Service with its package list, comments and image gallery into a single detail
 * record.
 */
package com.selrafen.common_context.models.service.detail;

import com.selrafen.common_context.models.comment.CommenType;
import com.selrafen.common_context.models.hotel.detail.Galleries;

import java.io.Serializable;
import java.util.List;

public class ServiceDataDetail implements Serializable{
    public Service service;
    public List<ServicePackage> service_packages;
    public CommenType comments;
    public List<Galleries> gallery;
}
