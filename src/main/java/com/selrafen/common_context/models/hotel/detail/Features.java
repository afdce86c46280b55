/*
 * One hotel feature, with an id, names in several forms, an icon and a description.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;

public class Features implements Serializable {
  public   String feature_id, name, name_fa, name_en, icon, desc;

}
