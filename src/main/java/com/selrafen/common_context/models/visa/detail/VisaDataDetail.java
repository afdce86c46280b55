/*
 * Visa detail response combining one Visa, its VisaPackage list in detail, and the comments
 * attached to it.
 */
package com.selrafen.common_context.models.visa.detail;

import com.selrafen.common_context.models.comment.CommenType;

import java.io.Serializable;
import java.util.List;

public class VisaDataDetail implements Serializable {
    public Visa visa;
    public List<VisaPackage> detail;
    public CommenType comments;
}
