/*
 * Wraps a list of ServiceType entries as one serializable result object.
 */
package com.selrafen.common_context.models.service_type;

import java.io.Serializable;
import java.util.List;

public class ServiceResult implements Serializable {

    public List<ServiceType> results;
}
